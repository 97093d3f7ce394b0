/*
 * Exercises the details screen's install, play and recovery buttons from end to end. Setup wipes
 * the game's folder tree two levels above the global pack list, recreates the list's folder and
 * grants storage permission. open starts the app, taps the first pack and keeps the install
 * button. install taps that button and runs the main looper until its text reads Play. Each test
 * changes the served content, the permission or the connection, then checks the unpacked files,
 * the global list's JSON and the toasts and dialogs shown.
 */
package ixsaza.cu.texturemine.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import datahost.ContentServer;
import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.help_class.Constant;
import ixsaza.cu.texturemine.help_class.LauncherStart;

/** Install, play and recovery from a pack's details, with the game's folders made as the game would. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    /**
     * The global-list entry expected for the sample pack. Tests compare the whole list file to
     * strings built from it, so its key order and spacing must match what the app writes byte for
     * byte.
     */
    static final String ENTRY = "{\"pack_id\":\"56732e4e-37bf-5854-90fb-f53698d453fe\",\"version\":[1,2,0]}";
    static final File GLOBAL = new File(Constant.PATH_GLOBAL_RESOURCE_PACK);
    /**
     * Install unpacks into a folder named after the pack's title, under the resource path.
     */
    static final File PACK = new File(Constant.PATH_RESOURCE + "Clear Water");

    MainActivity activity;
    Button button;

    @Before
    public void openClearWater() throws Exception {
        ContentServer.serve(ContentServer.SAMPLE);
        // Deleting the grandparent of the list file removes anything an earlier run left behind,
        // so each test begins with no pack folder and no list.
        new LauncherStart(RuntimeEnvironment.getApplication()).deleteRecursive(GLOBAL.getParentFile().getParentFile());
        // mkdirs returns false when the folder already exists, so this assert also proves that the
        // delete above worked.
        assertTrue(GLOBAL.getParentFile().mkdirs());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void open() throws Exception {
        activity = App.start();
        // Position 1 is the first pack, because position 0 of the All tab is a hidden ad slot.
        App.row(activity, 1).performClick();
        App.idle();
        button = (Button) activity.findViewById(R.id.install_b);
    }

    void install() throws Exception {
        button.performClick();
        // The download runs off the main thread, so the looper is driven until the button
        // switches. idleUntil gives up after about ten seconds, which leaves the assertions that
        // follow to fail.
        App.idleUntil(() -> button.getText().toString().equals("Play"));
    }

    @Test
    public void installUnzipsThePackAndPutsItFirstInTheGlobalList() throws Exception {
        // A list entry written beforehand shows that the new entry is put in front of the existing
        // ones rather than after them.
        Files.write(GLOBAL.toPath(), "[{\"pack_id\":\"old\",\"version\":[1]}]".getBytes());
        open();
        install();
        assertTrue(new File(PACK, "manifest.json").isFile() && new File(PACK, "pack_icon.png").isFile());
        assertEquals("[" + ENTRY + ",{\"pack_id\":\"old\",\"version\":[1]}]", new String(Files.readAllBytes(GLOBAL.toPath())));
        assertEquals("Play", button.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.playP), ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(activity.getString(R.string.loading_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermissionNothingIsDownloaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        button.performClick();
        App.idle();
        assertEquals(activity.getString(R.string.permission_ask), ShadowToast.getTextOfLatestToast());
        assertFalse(PACK.exists());
    }

    @Test
    public void aZipWithoutManifestOrFolderEntriesUnpacksAndShowsTheInstruction() throws Exception {
        // Replaces the served pack with a zip holding a single file entry, with no folder entries
        // and no manifest.json.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(App.serveCopy(), "packs/clear_water.zip")))) {
            zip.putNextEntry(new ZipEntry("textures/blocks/stone.png"));
            zip.write(new byte[]{1, 2, 3});
        }
        open();
        install();
        assertTrue(new File(PACK, "textures/blocks/stone.png").isFile());
        // Without a manifest there is no pack id to record, so no global list file is created.
        assertFalse(GLOBAL.exists());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.load_successfully), dialog.getTitleView().getText().toString());
    }

    @Test
    public void destroyingWhileDownloadingEndsTheDownloadAndItsDialog() throws Exception {
        open();
        Dialog progress;
        // While the socket is held, the server cannot answer the download, so the activity is
        // destroyed with the download still running.
        try (Socket hold = App.holdServer()) {
            button.performClick();
            // More than one shown dialog means the download's progress dialog has appeared after
            // the catalogue's loading dialog.
            App.idleUntil(() -> ShadowDialog.getShownDialogs().size() > 1);
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            App.controller.destroy();
        }
        // A fresh start after the hold is released lets the server answer again; the old download
        // must have left no pack folder behind.
        App.start();
        assertFalse(PACK.exists());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aFailedDownloadRetriesThenTakesTheBackupThenGivesUp() throws Exception {
        // The primary zip is removed from the copy while the backup zip stays, so a successful
        // install here can only come from the backup.
        File content = App.serveCopy();
        assertTrue(new File(content, "packs/clear_water.zip").delete());
        open();
        install();
        assertTrue(ShadowToast.showedToast("Download Error! Please try later..."));
        // Installing from the backup records the same entry as a normal install would.
        assertEquals("[" + ENTRY + "]", new String(Files.readAllBytes(GLOBAL.toPath())));

        // With the backup removed too, the second attempt fails on both sources, toasts with the
        // pack's title and leaves the button on Install.
        assertTrue(new File(content, "backup/clear_water.zip").delete());
        open();
        button.performClick();
        App.idleUntil(() -> ShadowToast.showedToast("Failed to download file: Clear Water"));
        assertTrue(ShadowToast.showedToast("Failed to download file: Clear Water"));
        assertEquals("Install", button.getText().toString());
    }

    @Test
    public void playStartsTheGameOrAsksToDownloadIt() throws Exception {
        open();
        install();
        // Drains any intent the install started, so the next read returns the one from the play
        // click.
        shadowOf(activity).getNextStartedActivity();
        button.performClick();
        // Once installed, the button launches the game's main activity by its component class
        // name.
        assertEquals("com.mojang.minecraftpe.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Now nothing resolves the game's activity, so play shows a toast asking the user to
        // download the game instead of launching it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        button.performClick();
        assertEquals(activity.getString(R.string.download_mcpe), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoveryDeletesTheGlobalListOnOkOnly() throws Exception {
        Files.write(GLOBAL.toPath(), ("[" + ENTRY + "]").getBytes());
        open();
        // The first recovery is cancelled with the negative button, and the list file must survive
        // it.
        activity.findViewById(R.id.recovery_b).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        App.idle();
        assertTrue(GLOBAL.exists());

        // The second recovery is confirmed, which deletes the list file and opens a dialog titled
        // with the success string.
        activity.findViewById(R.id.recovery_b).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        App.idle();
        assertFalse(GLOBAL.exists());
        MaterialDialog success = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.success), success.getTitleView().getText().toString());
    }
}
