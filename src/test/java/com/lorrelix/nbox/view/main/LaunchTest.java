package com.lorrelix.nbox.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallLaunchGoesToGuideWithViewsBound() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, next).setup();
        GuideActivity activity = guide.get();
        assertNotNull(activity.guideButton);
        assertNotNull(activity.page4TitleLayout);
        assertNotNull(activity.dotImage4);
    }
}
