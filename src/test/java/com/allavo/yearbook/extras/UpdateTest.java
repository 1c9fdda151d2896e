/*
 * Covers the settings update check and UpdateAppActivity against the local API server. Where a
 * test needs a step done before the download finishes, it holds the server's monitor, which keeps
 * the server's file answer waiting. Those steps are starting the screen and telling the host's
 * package manager which archive lies at the screen's target file. The tests check a full download
 * ending in 100% progress and an install intent, the up-to-date toast for version code 0, the
 * retry dialog after a failed or foreign-package download, and that leaving mid-download ends it
 * with nothing opening.
 */
package com.allavo.yearbook.extras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.R;
import com.allavo.yearbook.stubserver.ApiServer;
import com.allavo.yearbook.ui.activities.SettingActivity;
import com.allavo.yearbook.ui.activities.UpdateAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The settings' update check, the download of an offered update and its hand-over to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Every test instance gets the one server AppHost keeps for the whole run.
     */
    private final ApiServer server = AppHost.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the host's package manager reads from the archive at the screen's file, and the app's own signature. */
    private String archiveOf(Activity update, String packageName) {
        // The screen's fileName field is read by reflection, so this can only run once the screen
        // has been created.
        String file = ReflectionHelpers.getField(update, "fileName");
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file, archive);
        // The archive and the installed app get the same signature bytes, so any comparison of the
        // two matches; the package name is the only thing the tests vary.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
        return file;
    }

    private void clickSettingsCheck(SettingActivity settings) {
        settings.findViewById(R.id.backupApp).performClick();
        // The check ends either in a dialog (update offered) or a toast (already up to date), so
        // the wait accepts either one.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void offeredUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // A fixed seed gives the same 300000 bytes on every run, and they are compared byte for
        // byte with the saved file.
        byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        server.setDownload("yearbook-21.apk", apk);
        server.setLatestVersion(21, "2.1.0", "yearbook", "files/yearbook-21.apk");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickSettingsCheck(settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity update;
        String file;
        // The server's file answer waits until the host's package manager knows the archive.
        synchronized (server) {
            // AppHost.next turns the looper while the lock is held, so the screen starts and asks
            // for its file. The answer can't arrive until archiveOf has registered the archive and
            // the block ends.
            update = AppHost.next(settings);
            file = archiveOf(update, app.getPackageName());
        }
        assertEquals("files/yearbook-21.apk", update.getIntent().getStringExtra("path"));
        Intent[] install = new Intent[1];
        // The next started activity is the install hand-over; once it appears, the lines below
        // check the saved bytes and the 100% progress.
        AppHost.waitFor(() -> (install[0] = shadowOf(update).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        // The installer gets a file Uri built from the same path the screen held in fileName.
        assertEquals(Uri.fromFile(new File(file)), install[0].getData());
        assertArrayEquals(apk, Files.readAllBytes(new File(file).toPath()));
        assertEquals("100%", ((TextView) update.findViewById(R.id.textViewProgress)).getText().toString());
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar2)).getProgress());
    }

    @Test
    public void versionCodeZeroIsUpToDate() {
        // Version code 0 with empty strings must end the check in the up-to-date toast, not an
        // update dialog.
        server.setLatestVersion(0, "", "", "");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickSettingsCheck(settings);
        assertEquals("نسخه شما بروز است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedOrForeignDownloadOffersRetry() {
        // The screen is started directly with a path the server has no file for yet, so its first
        // download fails and the retry dialog appears.
        Intent intent = new Intent(app, UpdateAppActivity.class).putExtra("path", "files/missing.apk");
        Activity update = Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog retry = ShadowDialog.getLatestDialog();

        // Before the retry, the server gets a 1000-byte file and the archive is registered under
        // another package name. The second download therefore reaches 100%, but the file is
        // deleted, nothing is started and a new dialog shows.
        server.setDownload("missing.apk", new byte[1000]);
        String file = archiveOf(update, "com.example.other");
        retry.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The wait needs a dialog different from the retry dialog and showing, because the old one
        // stays the latest until another appears.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != retry && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("100%", ((TextView) update.findViewById(R.id.textViewProgress)).getText().toString());
        assertFalse(new File(file).exists());
        assertEquals(null, shadowOf(update).getNextStartedActivity());
    }

    // Leaving the update screen during the download ends it: nothing opens for the closed screen later
    @Test
    public void leavingTheUpdateScreenEndsTheDownload() {
        server.setDownload("yearbook-22.apk", new byte[300000]);
        Intent intent = new Intent(app, UpdateAppActivity.class).putExtra("path", "files/yearbook-22.apk");
        ActivityController<UpdateAppActivity> update;
        // The server's file answer waits until the screen is gone.
        synchronized (server) {
            // Setup, the back click and destroy all happen under the lock, so the server's file
            // answer can only come after the screen is gone.
            update = Robolectric.buildActivity(UpdateAppActivity.class, intent).setup();
            archiveOf(update.get(), app.getPackageName());
            update.get().findViewById(R.id.back_btn).performClick();
            update.pause().stop().destroy();
        }
        // The looper keeps turning for a second after the lock is released, giving the late answer
        // time to reach the destroyed screen; afterwards no activity may have started and no
        // dialog may exist.
        long until = System.currentTimeMillis() + 1000;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(update.get()).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
