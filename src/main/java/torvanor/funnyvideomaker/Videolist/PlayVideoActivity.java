/*
 * Plays a video from the "video_path" extra and lets the user save it and share the saved copy.
 * The download target is fixed in onCreate from the "video_name" extra, and its existence is the
 * one flag the screen checks: download is refused when it exists, every share action needs it, and
 * a failed download deletes it. A network receiver resumes or pauses playback as connectivity
 * changes. An interstitial ad is reloaded on each resume and shown when a download starts.
 * onDestroy unregisters the receiver and closes any download dialog.
 */
package torvanor.funnyvideomaker.Videolist;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import torvanor.funnyvideomaker.Glob;
import torvanor.funnyvideomaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener {
    private VideoView vvPlayVideo;
    private String strVideoPath, strVideoName;
    private ImageView ivBack, ivWhatsApp, ivHike, ivFacebook, ivMore;
    private TextView tvMessage, tvDownload, tvMyDownloads;
    private MediaController mediaController;
    /**
     * Local file that the download writes to and the share actions read; set once in onCreate
     * under Glob.strAppFolder.
     */
    private File outputFile;

    private ProgressBar progressBar;
    private int progressStatus = 0;
    int progress_bar_type = 0;

    private IntentFilter filter;
    private static final String TAG = "vadfbadfbdafvb";
    /**
     * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Replaced by a new ad on every onResume, and null until the first resume.
     */
    private InterstitialAd interstitialAdFB;
    /**
     * Null until the first download tap; only the most recent task is kept, and onDestroy uses it
     * to close that task's dialog.
     */
    private DownloadingTask downloadingTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        strVideoPath = getIntent().getStringExtra("video_path");
        strVideoName = getIntent().getStringExtra("video_name");

        // Every click branch except back and My Downloads reads outputFile, so it is resolved once
        // here.
        outputFile = resolveOutputFile(strVideoName);

        // The two wifi actions and the connectivity action all reach the same receiver, which only
        // rechecks isOnline, so several broadcasts for one change just repeat the same check.
        filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, filter);

        bindView();
        vvPlayVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("onPrepared", "onPrepared");
                // tvMessage stays visible until the player reports it is prepared.
                tvMessage.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Keeps the target inside the app folder. The joined path is accepted only if its canonical
     * form starts with the folder's canonical path plus a separator. Otherwise, or if
     * canonicalising throws, only the last name segment is kept under the folder. With folder
     * /x/App, "clip.mp4" gives /x/App/clip.mp4, while "../clip.mp4" resolves to /x/clip.mp4, fails
     * the test and becomes /x/App/clip.mp4.
     */
    private File resolveOutputFile(String name) {
        File base = new File(Glob.strAppFolder);
        File target = new File(Glob.strAppFolder + "/" + name);
        try {
            String basePath = base.getCanonicalPath();
            if (target.getCanonicalPath().startsWith(basePath + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(base, new File(String.valueOf(name)).getName());
    }

    private void bindView() {
        vvPlayVideo = findViewById(R.id.vvPlayVideo);

        // Starts playback of the extra's path at once; the MediaController is anchored to the
        // VideoView so its controls show over it.
        vvPlayVideo.setVideoURI(Uri.parse(strVideoPath));
        mediaController = new MediaController(this);
        mediaController.setAnchorView(vvPlayVideo);
        mediaController.setMediaPlayer(vvPlayVideo);
        vvPlayVideo.setMediaController(mediaController);
        vvPlayVideo.start();


        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvDownload = findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(this);
        ivWhatsApp = findViewById(R.id.ivWhatsApp);
        ivWhatsApp.setOnClickListener(this);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(this);
        ivHike = findViewById(R.id.ivHike);
        ivHike.setOnClickListener(this);
        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        tvMyDownloads = findViewById(R.id.tvMyDownloads);
        tvMyDownloads.setOnClickListener(this);
        tvMessage = findViewById(R.id.tvMessage);

    }

    @Override
    public void onClick(View v) {

        // One ACTION_SEND intent is built up front and filled in only by the share branches.
        Intent share = new Intent(Intent.ACTION_SEND);

        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tvDownload:
                // An existing file counts as a finished download, since a failed download deletes
                // its file, so a repeat tap only shows a toast.
                if (outputFile.exists()) {
                    Toast.makeText(this, "File Already downloaded...", Toast.LENGTH_SHORT).show();
                } else {
                    // Pauses playback, shows the interstitial only if one has loaded, then starts
                    // the download in the background.
                    vvPlayVideo.pause();
                    showFBInterstitial();
                    downloadingTask = new DownloadingTask();
                    downloadingTask.execute();
                }
                break;

            case R.id.ivWhatsApp:
                if (outputFile.exists()) {
                    // The installed-package check comes before setPackage, so a missing app gets a
                    // toast instead of a launch; ActivityNotFoundException is still caught in case
                    // nothing there handles a video send.
                    if (appInstalledOrNot("com.whatsapp")) {
                        share.setPackage("com.whatsapp");
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_TEXT,
                                Glob.app_name + " Created By :" + Glob.app_link);
                        // Sends a file Uri of the saved copy, with the app name and link as
                        // EXTRA_TEXT.
                        share.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(outputFile));
                        try {
                            startActivity(share);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please Download Video First", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ivFacebook:
                if (outputFile.exists()) {
                    if (appInstalledOrNot("com.facebook.katana")) {
                        share.setPackage("com.facebook.katana");
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_TEXT,
                                Glob.app_name + " Created By :" + Glob.app_link);
                        share.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(outputFile));
                        // This branch and the next also set NEW_TASK and grant read access to the
                        // Uri; the first app branch does not.
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(share);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, "Install Facebook first", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Install Facebook first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please Download Video First", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ivHike:
                if (outputFile.exists()) {
                    if (appInstalledOrNot("com.bsb.hike")) {
                        share.setPackage("com.bsb.hike");
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_TEXT,
                                Glob.app_name + " Created By :" + Glob.app_link);
                        share.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(outputFile));
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(share);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, "Install Hike first", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Install Hike first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please Download Video First", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ivMore:
                if (outputFile.exists()) {
                    // No package is set here, so the chooser lists every app that accepts a video
                    // send.
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Create By : " + Glob.app_link);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
                    startActivity(Intent.createChooser(share, "Share Video using"));
                } else {
                    Toast.makeText(this, "Please Download Video First", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tvMyDownloads:
                Intent intent = new Intent(PlayVideoActivity.this, MyDownloadsActivity.class);
                // CLEAR_TASK together with NEW_TASK drops the task's current activities, so My
                // Downloads becomes its root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Rechecks isOnline on each connectivity or wifi broadcast: online resumes the VideoView,
     * offline shows a toast and pauses only if the video is playing.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (isOnline()) {

                vvPlayVideo.resume();

            } else {

                Toast.makeText(context, "Please Enable your network connnection to Play Video...", Toast.LENGTH_SHORT).show();

                if (vvPlayVideo.isPlaying()) {
                    vvPlayVideo.pause();
                }
            }


        }

    }

    /**
     * True only when an active network exists and is connected or connecting; a null active
     * network means offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Shows a non-cancelable dialog, streams the remote file named by strVideoName into outputFile
     * on a background thread, then reports the result by checking whether outputFile exists.
     */
    private class DownloadingTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PlayVideoActivity.this);
            progressDialog.setTitle("Downloading");
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A failed download has removed its file in doInBackground.
            if (outputFile.exists()) {
                Toast.makeText(PlayVideoActivity.this, "Video Saved to " + Glob.strAppFolder, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PlayVideoActivity.this, "Download Failed, Please Try Again", Toast.LENGTH_SHORT).show();
            }

            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The remote URL uses the raw extra, while the local file uses the name
            // resolveOutputFile checked; e.g. clip.mp4 fetches the root followed by "/clip.mp4".
            String strVideoUrl = constant.gif_image_root + "/" + strVideoName;
            try {
                URL url = new URL(strVideoUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();

                // A non-200 status is only logged. An error status then fails at getInputStream,
                // and the catch removes the file.
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());

                }

                if (!outputFile.exists()) {
                    // Creates the app folder if it is absent; the new empty file is then truncated
                    // and filled by the stream below.
                    outputFile.getParentFile().mkdirs();
                    outputFile.createNewFile();
                }

                try (FileOutputStream fos = new FileOutputStream(outputFile);
                     InputStream is = c.getInputStream()) {

                    // Copies in 1024-byte chunks until read returns -1; try-with-resources closes
                    // both streams even when a read throws.
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                // An empty or partial file must not count as downloaded.
                outputFile.delete();
            }
            return null;
        }

    }

    /**
     * Asks PackageManager for the package; NameNotFoundException means it is not installed, so the
     * result is false.
     */
    private boolean appInstalledOrNot(String packageName) {

        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Builds a fresh interstitial with the placement id from string resources and starts loading
     * it; every listener callback is empty, so nothing reacts to load, error or dismissal.
     */
    private void loadFBInterstitialAd() {

        // Instantiate an InterstitialAd object.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));

        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }


            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Without a loaded ad this does nothing, and the download starts without one.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume creates and loads a new ad, so one can be ready again after returning from
        // an ad or a share target.
        loadFBInterstitialAd();
    }

    /**
     * Unregisters the network receiver. A download still running goes on and saves its file, but
     * its dialog closes with this screen.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        if (downloadingTask != null) {
            // progressDialog is set in onPreExecute, which execute() runs on the main thread, so
            // it is non-null whenever downloadingTask is.
            downloadingTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
