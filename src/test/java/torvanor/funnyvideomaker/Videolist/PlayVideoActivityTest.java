/*
 * Exercises PlayVideoActivity under Robolectric: playback of the video_path url, downloading into
 * Glob.strAppFolder from a local HttpServer, sharing the saved copy, reacting to connectivity
 * broadcasts, navigation and the interstitial ad. Before each test a player is built for clip.mp4
 * under the current root with the app folder set to a temp subfolder. serve() starts a server on a
 * free port and repoints constant.gif_image_root at it, and stopServer() stops it and restores the
 * root, since that static is shared with every other test. idleUntil() is shared with
 * MyDownloadsActivityTest for waiting on AsyncTask work that runs on a real thread.
 */
package torvanor.funnyvideomaker.Videolist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import torvanor.funnyvideomaker.Glob;
import torvanor.funnyvideomaker.R;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<PlayVideoActivity> controller;
    private PlayVideoActivity activity;
    private HttpServer server;
    /**
     * The root as the class first reads it, kept so stopServer can put it back after serve()
     * changes it.
     */
    private static final String ROOT = constant.gif_image_root;

    @Before
    public void startPlayer() {
        // A subfolder that does not exist yet, so a successful download shows the folder is
        // created before saving.
        Glob.strAppFolder = temp.getRoot() + "/app";
        controller = Robolectric.buildActivity(PlayVideoActivity.class, new Intent()
                .putExtra("video_path", constant.gif_image_root + "/clip.mp4")
                .putExtra("video_name", "clip.mp4"));
        activity = controller.setup().get();
    }

    private ShadowVideoView video() {
        return shadowOf((android.widget.VideoView) activity.findViewById(R.id.vvPlayVideo));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the test looks at toasts or
        // started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the AsyncTask's background part runs on its own thread. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 100 ms looper time and a 10 ms real sleep: about 50 simulated
        // seconds and at least 5 real ones before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void playsTheVideoPathAndHidesTheMessageOncePrepared() {
        assertEquals(constant.gif_image_root + "/clip.mp4", video().getVideoURIString());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        View tvMessage = activity.findViewById(R.id.tvMessage);
        assertEquals(View.VISIBLE, tvMessage.getVisibility());

        // Robolectric does not play media, so the test fires the prepared callback itself; it must
        // hide tvMessage.
        video().getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, tvMessage.getVisibility());
    }

    /** Answers clip.mp4 with this status and body at constant.gif_image_root until the test ends. */
    private AtomicInteger serve(int status, byte[] body) throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, read back through getAddress; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; the root is set to .../videos so root plus "/clip.mp4" lands
        // here.
        server.createContext("/videos/clip.mp4", exchange -> {
            requests.incrementAndGet();
            // Every request gets the same status and body, and the count lets tests check how many
            // times the server was asked.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        constant.gif_image_root = "http://127.0.0.1:" + server.getAddress().getPort() + "/videos";
        return requests;
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes at once without waiting for open exchanges.
            server.stop(0);
        }
        constant.gif_image_root = ROOT;
    }

    @Test
    public void downloadSavesTheServersBytesOnceIntoTheAppFolder() throws Exception {
        byte[] body = {9, 8, 7, 6, 5};
        AtomicInteger requests = serve(200, body);
        // serve() ran after the player was built, so a hit on this server shows the download url
        // comes from the current root, not the video_path extra.
        click(R.id.tvDownload);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Downloading", shadowOf(dialog).getTitle());
        // The first toast marks the end of the background download, after which the dialog must be
        // closed and the file must hold the served bytes.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Video Saved to " + Glob.strAppFolder, ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertArrayEquals(body, Files.readAllBytes(new File(Glob.strAppFolder, "clip.mp4").toPath()));

        // The copy now exists, so a second click only toasts and the request count stays at 1.
        click(R.id.tvDownload);
        assertEquals("File Already downloaded...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests.get());
    }

    @Test
    public void aFailedDownloadKeepsNoFileSaysSoAndCanBeTriedAgain() throws Exception {
        // Status 500 must count as a failure: no file is left, sharing still finds nothing to
        // share, and a retry asks the server again, making 2 requests.
        AtomicInteger requests = serve(500, new byte[]{1, 2});
        click(R.id.tvDownload);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Download Failed, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Glob.strAppFolder, "clip.mp4").exists());

        click(R.id.ivMore);
        assertEquals("Please Download Video First", ShadowToast.getTextOfLatestToast());
        click(R.id.tvDownload);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, requests.get());
    }

    @Test
    public void closingThePlayerMidDownloadUnregistersItsReceiverAndClosesTheDialog() throws Exception {
        // Background work runs inline, so what it posts waits on the main looper until the final
        // idle, after destroy, which must not throw.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        serve(200, new byte[]{1});
        activity.findViewById(R.id.tvDownload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        // No receiver for CONNECTIVITY_ACTION may stay registered once the activity is destroyed.
        assertTrue(shadowOf(activity.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharesTheSavedCopyToEachInstalledAppAndThroughAChooser() throws Exception {
        File file = MyDownloadsActivityTest.saved("clip.mp4");
        // Each pair is a package name and its share icon's id as a string, parsed back with
        // Integer.parseInt.
        String[][] apps = {{"com.whatsapp", "" + R.id.ivWhatsApp}, {"com.facebook.katana", "" + R.id.ivFacebook},
                {"com.bsb.hike", "" + R.id.ivHike}};
        for (String[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            // With the package installed before its click, the send intent must be aimed at that
            // package and carry a file uri of the saved copy plus the app's name and link.
            shadowOf(activity.getPackageManager()).installPackage(info);
            click(Integer.parseInt(app[1]));
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(app[0], share.getPackage());
            assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(Glob.app_name + " Created By :" + Glob.app_link, share.getStringExtra(Intent.EXTRA_TEXT));
        }

        // The more icon goes through a chooser whose inner intent carries the same file uri,
        // unlike My Downloads, which shares the scanner's content uri.
        click(R.id.ivMore);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharingBeforeTheDownloadOrToAnAppNotInstalledOnlyToasts() throws Exception {
        // Without a saved copy every share icon only toasts; once the file exists, each of the
        // three app icons asks for its app to be installed, and no activity starts.
        for (int id : new int[]{R.id.ivWhatsApp, R.id.ivFacebook, R.id.ivHike, R.id.ivMore}) {
            click(id);
            assertEquals("Please Download Video First", ShadowToast.getTextOfLatestToast());
        }

        MyDownloadsActivityTest.saved("clip.mp4");
        click(R.id.ivWhatsApp);
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        click(R.id.ivFacebook);
        assertEquals("Install Facebook first", ShadowToast.getTextOfLatestToast());
        click(R.id.ivHike);
        assertEquals("Install Hike first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineBroadcastPausesThePlayingVideoAndOnlineResumesIt() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // A DISCONNECTED active network plus the connectivity broadcast must toast and pause the
        // video.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Enable your network connnection to Play Video...", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The online case arrives as the wifi STATE_CHANGE action, so the receiver must handle
        // that action too; with a connected network playback resumes.
        activity.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.RESUME, video().getCurrentVideoState());
    }

    @Test
    public void myDownloadsReplacesTheTaskAndBackFinishes() {
        click(R.id.tvMyDownloads);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDownloadsActivity.class.getName(), intent.getComponent().getClassName());
        // The intent must carry exactly these two flags, so My Downloads starts in a new task with
        // the player's task cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(activity.isFinishing());

        // Builds a fresh player, since the first is already finishing, to check that back also
        // finishes.
        startPlayer();
        click(R.id.ivBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyResumeLoadsANewInterstitialThatNeverFills() {
        // The private field is read by reflection and compared by identity to show each resume
        // creates a new ad; with the ad library used in these tests every load reports an error,
        // so isAdLoaded stays false.
        InterstitialAd first = ReflectionHelpers.getField(activity, "interstitialAdFB");
        controller.pause().resume();
        InterstitialAd second = ReflectionHelpers.getField(activity, "interstitialAdFB");
        assertNotSame(first, second);
        assertFalse(second.isAdLoaded());
    }
}
