/*
 * Checks the periodic app rescan: a package installed after NLService has started is missing from
 * AppDataManager's list until the looper behind TimerManager's handler is advanced four hours,
 * after which it appears.
 */
package com.lorrelix.nbox.timer;

import static com.lorrelix.nbox.TestApps.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.service.NLService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

    @Test
    public void theRecordStoreStartsTheTimerAndItsTaskReadsTheAppsAgain() {
        // the service starts the record store, which starts the timer every 4 hours
        Robolectric.setupService(NLService.class);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.late";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.late";
        info.applicationInfo.uid = 10200;
        shadowOf(app().getPackageManager()).installPackage(info);
        assertFalse(AppDataManager.getInstance().getAppPackages().contains("com.example.late"));

        // idleFor runs every task due within four hours of simulated time on that looper, which
        // includes the scheduled rescan.
        shadowOf(TimerManager.getInstance().handler.getLooper()).idleFor(Duration.ofHours(4));

        assertTrue(AppDataManager.getInstance().getAppPackages().contains("com.example.late"));
    }
}
