/*
 * Checks that the shared WeChatSender refuses to send while its api field is null, and that after
 * registerApp it still refuses empty or null text but sends non-empty text.
 */
package com.lorrelix.nbox.notify;

import static com.lorrelix.nbox.TestApps.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatSenderTest {

    @Test
    public void sendTextNeedsTextAndRegistration() {
        WeChatSender sender = WeChatSender.getInstance();
        sender.api = null;
        assertFalse(sender.sendText("hello"));

        sender.registerApp(app());
        assertFalse(sender.sendText(""));
        assertFalse(sender.sendText(null));
        assertTrue(sender.sendText("hello"));
    }
}
