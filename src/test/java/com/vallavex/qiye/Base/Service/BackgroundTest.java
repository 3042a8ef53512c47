/*
 * Robolectric tests of the background features. The JUDGE broadcast starts AdvertisePullService,
 * which puts new advertisements into one notification and records their ids so they are not shown
 * again. The notification's tap target depends on whether the shell is open, and alarm and boot
 * act only under the startService setting. The update path runs from AboutUI through UpdateService
 * to an install intent. The helpers chain: alarm sends the broadcast and returns the started
 * service intent, pull runs that service until it stops itself, and pullOneNotification does both
 * with the setting on.
 */
package com.vallavex.qiye.Base.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.Model.ApkUpdateInfo;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Module.About.UI.AboutUI;
import com.vallavex.qiye.Module.Common.UI.LoadImage;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        Stubs.server();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the stored advertisement id history, so each test sees the advertisements as new.
        AdvertiseDataProcess.deleteHistroyTxt(app);
    }

    /** JUDGE alarm as the manifest delivers it; returns the service it started, or null. */
    private Intent alarm() {
        app.sendBroadcast(new Intent(Constant.HD_MSG_ACTION_JUDGE_NAME));
        // The broadcast is delivered on the main looper, which must idle before the service the
        // receiver started can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private void pull(Intent service) throws Exception {
        ServiceController<AdvertisePullService> c = Robolectric.buildService(AdvertisePullService.class, service);
        // The service's work can finish after startCommand returns, so the wait lasts until the
        // service stops itself.
        c.create().startCommand(0, 1);
        Stubs.waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
    }

    private Notification pullOneNotification() throws Exception {
        // startService "1" in the service group lets the alarm start the pull; without it, alarm()
        // returns null.
        CommonTool.setGlobal("service", "startService", "1", app);
        pull(alarm());
        assertEquals(1, shadowOf(nm).size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void judgeAlarmPullsNewAdvertisementsIntoOneNotificationOnce() throws Exception {
        Notification n = pullOneNotification();
        // Both advertisements share one notification whose title gives the count 2, and the
        // history then holds both ids.
        assertEquals("您有2条新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("9001,9002", AdvertiseDataProcess.getHistroyIdFromLocal(app));

        // With the ids stored, a second pull finds nothing new, so it posts no notification and
        // leaves the history unchanged.
        nm.cancelAll();
        pull(alarm());
        assertEquals(0, shadowOf(nm).size());
        assertEquals("9001,9002", AdvertiseDataProcess.getHistroyIdFromLocal(app));
    }

    @Test
    public void tappingTheNotificationOpensTheApp() throws Exception {
        PendingIntent tap = pullOneNotification().contentIntent;

        // the shell is open (TabActivity.onCreate tells the receiver so): the shell, on offers
        app.sendBroadcast(exit(false));
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), open.getComponent().getClassName());
        // The started shell intent carries notify set to true.
        assertTrue(open.getBooleanExtra("notify", false));

        // after the shell closed: the app from its start page
        app.sendBroadcast(exit(true));
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadImage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The appExit broadcast tells the receiver whether the app has closed, which decides the tap
     * target.
     */
    private Intent exit(boolean closed) {
        return new Intent(Constant.RECEIVE_CLICK_ADVERTISE_NOTICE).putExtra("appExit", "appExit")
                .putExtra(Constant.IS_APPLICATION_HAVE_CLOSED, closed);
    }

    @Test
    public void alarmAndBootActOnlyWithTheStartServiceSetting() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // With the setting unset, boot schedules nothing and the JUDGE broadcast starts no
        // service.
        app.sendBroadcast(boot);
        assertNull(alarm());
        assertNull(shadowOf(am).getNextScheduledAlarm());

        CommonTool.setGlobal("service", "startService", "1", app);
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(am).getNextScheduledAlarm();
        // Repeats every 10 minutes, that is 600000 ms.
        assertEquals(10 * 60 * 1000, scheduled.interval);
        // Firing the scheduled PendingIntent must lead to AdvertisePullService.
        scheduled.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdvertisePullService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void updateOfferedInAboutIsDownloadedAndOfferedForInstalling() throws Exception {
        AboutUI about = Robolectric.buildActivity(AboutUI.class).setup().get();
        // The right menu button starts the update check.
        about.findViewById(R.id.btn_plug_rightmenu).performClick();
        // the "新版提示" answer, after the check's ProgressDialog
        Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // Accepting the offer must start UpdateService.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, start);
        c.create().startCommand(0, 1);
        // Stopping itself marks the end of the download.
        Stubs.waitFor(() -> shadowOf(c.get()).isStoppedBySelf());

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served;
        // The bytes are fetched straight from downloadURL and compared with the file the install
        // intent points to, so the whole package must have been saved.
        try (InputStream in = new URL(ApkUpdateInfo.downloadURL).openStream()) {
            served = in.readAllBytes();
        }
        assertTrue(served.length > 0);
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
