/*
 * Drives the app's update check end to end. One test asks for a newer version from the More page,
 * accepts the prompt and follows the download. The other first checks that the installed version
 * only gets the no-update toast, then lets the launcher start UpdateService for a forced version.
 * Both mount external storage first. Both end by checking that exactly one download happened, that
 * the download folder is left empty and that no install activity was started.
 */
package com.weltazo.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import com.weltazo.app.R;
import com.weltazo.app.activity.LauncherActivity;
import com.weltazo.app.activity.MoreFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.bean.AppVersion;
import com.weltazo.app.service.AppUpdater;
import com.weltazo.app.service.UpdateService;
import com.weltazo.app.safety.Steps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UpdateTest extends Steps {

    @Test
    public void aNewerVersionOnTheStandInIsOfferedAndDownloaded() {
        // Storage is mounted before the page opens, so the download has the external storage
        // directory whose download folder the later assertion lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setAppVersion("9.9.0", "0");
        Activity more = openPage(MoreFragment.class, null);
        click(more, R.id.rl_version_update);
        waitFor("the prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(more.getString(R.string.soft_update_info), shadowOf(prompt).getMessage());
        // Accepting the prompt starts the download; idle runs the posted work so the progress
        // dialog becomes the latest dialog.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        waitFor("downloaded", () -> !progress.isShowing());
        // The counter reaching 100% shows the whole file arrived, even though it is refused and
        // deleted afterwards.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.update_progress_number)).getText().toString());
        assertEquals(1, server.downloads());
        // The stand-in's file is no APK: the install check refuses it, deletes it and installs nothing.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "download").list().length);
        assertNull(shadowOf(more).getNextStartedActivity());
        assertEquals("9.9.0", AppConfig.getLatestVersion());
    }

    @Test
    public void theSameVersionIsNotOfferedAndAForcedOneDownloadsFromTheLauncher() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Offering exactly the installed version as the latest must end in the no-update toast
        // rather than a prompt.
        server.setAppVersion(AppUpdater.getInstalledVersion(), "0");
        Activity more = openPage(MoreFragment.class, null);
        click(more, R.id.rl_version_update);
        waitFor("the answer", () -> more.getString(R.string.soft_update_no).equals(ShadowToast.getTextOfLatestToast()));

        server.setAppVersion("9.9.0", "9.0.0");
        // The launcher is built with Wi-Fi reported connected, and the test then waits for it to
        // start the update service for the forced 9.9.0.
        MessagesTest.network(ConnectivityManager.TYPE_WIFI, true);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        waitFor("the update service", () -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("9.9.0", ((AppVersion) start.getSerializableExtra("appVersion")).getVersion());
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs(); // as a device's storage has it
        // The service is built from the very intent the launcher sent, so it works on the
        // AppVersion in its appVersion extra; startCommand(0, 1) passes no flags and start id 1.
        ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // stopSelf marks the end of the whole run: download, refusal and deletion, so the counts
        // below are final.
        waitFor("downloaded and refused", () -> shadowOf(update.get()).isStoppedBySelf());
        assertEquals(1, server.downloads());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "download").list().length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
