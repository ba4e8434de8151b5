/*
 * Drives MyDownloadsActivity under Robolectric against files written into a JUnit temporary
 * folder, which each test makes the app folder by assigning Glob.strAppFolder. Every test opens
 * the screen through open(), which waits until the "Please Wait" dialog closes, and then inspects
 * the two-column grid: which files get thumbnails, what the row, play, more and delete controls
 * start, and where back goes. One test replaces MediaScannerConnection with ScannerThatAnswers so
 * the share has a content uri to send. saved() is static so PlayVideoActivityTest can place a
 * downloaded copy the same way.
 */
package torvanor.funnyvideomaker.Videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.bumptech.glide.request.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import torvanor.funnyvideomaker.Glob;
import torvanor.funnyvideomaker.R;
import torvanor.funnyvideomaker.Splashactivity;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadsActivityTest {
    /**
     * The one uri ScannerThatAnswers reports; the share test expects exactly this value in
     * EXTRA_STREAM.
     */
    static final Uri SCANNED = Uri.parse("content://media/external/video/media/7");

    /** Stands in for the device's media scanner, which answers each scan with a content uri. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerThatAnswers {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers at once on the calling thread and only for the first path, so paths must
            // hold at least one entry.
            callback.onScanCompleted(paths[0], SCANNED);
        }
    }

    /**
     * Gives every test a fresh directory and deletes it afterwards, so saved files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MyDownloadsActivity activity;
    private GridView grid;

    @Before
    public void useTheTemporaryFolder() {
        // Runs before each test, so each starts with the app folder pointing at its own empty temp
        // root instead of external storage.
        Glob.strAppFolder = temp.getRoot().getPath();
    }

    /**
     * Writes three bytes to name under the app folder as it stands at call time, creating parent
     * folders first so a name like sub/b.mp4 works.
     */
    static File saved(String name) throws Exception {
        File file = new File(Glob.strAppFolder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /** Opens My Downloads and waits out the walk and the dialog's two seconds. */
    private void open() throws Exception {
        // setup() runs create, start and resume, and the wait dialog is fetched straight after,
        // before anything else can open a newer one.
        activity = Robolectric.buildActivity(MyDownloadsActivity.class).setup().get();
        grid = activity.findViewById(R.id.rvMyDownloads);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please Wait", shadowOf(dialog).getTitle());
        // Keeps the looper and real time moving until the folder walk and the two-second delay are
        // done and the dialog has closed.
        PlayVideoActivityTest.idleUntil(() -> !dialog.isShowing());
    }

    private View row(int position) {
        // The laid-out child view at this index, which the tests treat as the row for that
        // position.
        return grid.getChildAt(position);
    }

    @Test
    public void gridShowsEveryFileInTheFolderAndItsSubfoldersInTwoColumns() throws Exception {
        File a = saved("a.mp4");
        // One file sits in a subfolder, so two rows show the walk goes below the top folder.
        File b = saved("sub/b.mp4");
        open();
        assertEquals(2, grid.getNumColumns());
        assertEquals(2, grid.getChildCount());
        Set<Object> thumbnails = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Glide keeps its request as the image view's tag; its model field, read by
            // reflection, is the File being loaded, and a set makes the check ignore row order.
            Request glide = (Request) row(i).findViewById(R.id.ivMyDownloadItem).getTag();
            thumbnails.add(ReflectionHelpers.getField(glide, "model"));
        }
        assertEquals(new HashSet<>(Arrays.asList(a, b)), thumbnails);
    }

    @Test
    public void missingOrEmptyFolderGivesAnEmptyGrid() throws Exception {
        // A folder that does not exist must give an adapter with zero rows; the same path is then
        // created empty and opened again.
        Glob.strAppFolder = temp.getRoot() + "/missing";
        open();
        assertEquals(0, grid.getAdapter().getCount());

        new File(Glob.strAppFolder).mkdirs();
        open();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void rowAndPlayIconOpenTheSavedVideoPlayer() throws Exception {
        String path = saved("a.mp4").getAbsolutePath();
        open();
        // Both the whole row and the play icon must start the saved-video player with the file's
        // absolute path.
        for (int id : new int[]{R.id.llMyDownloadItemContainer, R.id.ivPlay}) {
            row(0).findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PlayVideoFromMyCreationActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(path, intent.getStringExtra("video_path"));

            // Builds the player from that very intent to check the path reaches its VideoView
            // unchanged.
            PlayVideoFromMyCreationActivity player =
                    Robolectric.buildActivity(PlayVideoFromMyCreationActivity.class, intent).setup().get();
            assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.vvPlayVideo)).getVideoPath());
        }
    }

    @Test
    @Config(shadows = ScannerThatAnswers.class)
    public void moreIconSharesTheScannedUriUnderTheFilesName() throws Exception {
        // Placed in a subfolder so the shared text, clip.mp4, shows that only the file name is
        // sent, not the relative path.
        saved("sub/clip.mp4");
        open();
        row(0).findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("clip.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(SCANNED, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Opens the delete confirmation on row 0, checks its message, presses the given button and
     * idles the looper so the click's work and the dismissal run before the dialog is checked
     * closed.
     */
    private void answerDelete(int button) {
        row(0).findViewById(R.id.ivDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this file ?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksFirstThenYesRemovesTheFileAndItsRowAndNoKeepsBoth() throws Exception {
        File file = saved("a.mp4");
        open();
        // No must keep both the file and its row; Yes then removes the file, the adapter's entry
        // and the grid's child view.
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertEquals(1, grid.getAdapter().getCount());

        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void yesOnAFileThatVanishedKeepsItsRow() throws Exception {
        File file = saved("a.mp4");
        open();
        // Removing the file underneath the screen makes the delete on Yes find nothing, and the
        // row must then stay.
        file.delete();
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void leavingWithinTheTwoSecondsClosesTheDialogAndAttachesNothing() throws Exception {
        // Runs AsyncTask background work inline on the test thread, so no second thread races the
        // teardown below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        saved("a.mp4");
        ActivityController<MyDownloadsActivity> controller = Robolectric.buildActivity(MyDownloadsActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One second in, still within the two seconds, the activity is torn down; the dialog must
        // close on destroy and, after the rest of the time passes, no adapter may be attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, ((GridView) controller.get().findViewById(R.id.rvMyDownloads)).getAdapter());
    }

    @Test
    public void backOpensTheLauncherAndFinishes() throws Exception {
        open();
        // Back must start Splashactivity and also finish this activity.
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(Splashactivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
