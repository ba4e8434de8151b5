/*
 * Plays the local video whose path arrives in the video_path extra, starting at once in onCreate
 * with a MediaController for the controls, and the back icon takes the normal back step.
 */
package torvanor.funnyvideomaker.Videolist;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import torvanor.funnyvideomaker.R;

/**
 * Plays a saved video, the file at the "video_path" extra.
 */
public class PlayVideoFromMyCreationActivity extends AppCompatActivity implements View.OnClickListener {
    private VideoView vvPlayVideo;
    private ImageView ivBack;
    private MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_from_my_creation);

        bindView();
    }

    private void bindView() {
        vvPlayVideo = findViewById(R.id.vvPlayVideo);
        // The path is used exactly as passed; MyDownloadsActivityTest checks that a saved file's
        // absolute path reaches this VideoView unchanged.
        vvPlayVideo.setVideoPath(getIntent().getStringExtra("video_path"));
        mediaController = new MediaController(this);
        // Anchoring to the VideoView positions the controls over the video when they are shown.
        mediaController.setAnchorView(vvPlayVideo);
        vvPlayVideo.setMediaController(mediaController);
        // Calling start before preparation finishes is allowed; VideoView begins playing once the
        // video is prepared.
        vvPlayVideo.start();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Uses the standard back handling, so this activity finishes and the screen that
                // opened it shows again.
                onBackPressed();
                break;
        }
    }
}
