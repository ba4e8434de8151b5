/*
 * Shows the names from the video_names string array as a one-line-per-entry list. Tapping a row
 * starts PlayVideoActivity with that name joined onto the server root, and tapping the My
 * Downloads label starts MyDownloadsActivity. onCreate loads the names before bindView, because
 * both the adapter and the item click handler index into strVideoNames.
 */
package torvanor.funnyvideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import torvanor.funnyvideomaker.Videolist.MyDownloadsActivity;
import torvanor.funnyvideomaker.Videolist.PlayVideoActivity;
import torvanor.funnyvideomaker.Videolist.constant;

/**
 * The launcher: lists the video server's files by name. A tap plays one, and "My Downloads" opens
 * the saved copies.
 */
public class Splashactivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lvVideos;
    private TextView tvMyDownloads;
    /**
     * Kept for the activity's life so onItemClick can turn a row position back into its name; the
     * adapter shows this same array, so positions match one to one.
     */
    private String[] strVideoNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        strVideoNames = getResources().getStringArray(R.array.video_names);
        bindView();
    }

    private void bindView() {
        lvVideos = findViewById(R.id.lvVideos);
        lvVideos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strVideoNames));
        lvVideos.setOnItemClickListener(this);
        tvMyDownloads = findViewById(R.id.tvMyDownloads);
        tvMyDownloads.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(Splashactivity.this, PlayVideoActivity.class)
                .putExtra("video_path", constant.gif_image_root + "/" + strVideoNames[position])
                .putExtra("video_name", strVideoNames[position]));
    }

    @Override
    public void onClick(View v) {
        // Only the My Downloads label is registered with this listener, so any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.tvMyDownloads:
                startActivity(new Intent(Splashactivity.this, MyDownloadsActivity.class));
                break;
        }
    }
}
