/*
 * Launches Splashactivity as the launcher under Robolectric and checks in one test that the list
 * holds two names, a tap on the second row starts PlayVideoActivity with its server url and name,
 * and the My Downloads label starts MyDownloadsActivity.
 */
package torvanor.funnyvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torvanor.funnyvideomaker.Videolist.MyDownloadsActivity;
import torvanor.funnyvideomaker.Videolist.PlayVideoActivity;
import torvanor.funnyvideomaker.Videolist.constant;

@RunWith(RobolectricTestRunner.class)
public class SplashactivityTest {

    @Test
    public void listsTheServersVideosAndOpensThePlayerAndMyDownloads() {
        Splashactivity activity = Robolectric.buildActivity(Splashactivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ListView lvVideos = activity.findViewById(R.id.lvVideos);
        // Two entries are expected, so this breaks if the video_names array changes size or order.
        assertEquals(2, lvVideos.getAdapter().getCount());
        assertEquals("funny2.mp4", lvVideos.getAdapter().getItem(1));

        // Row 1 is funny2.mp4, so video_path must be the current root plus "/funny2.mp4".
        shadowOf(lvVideos).performItemClick(1);
        // getNextStartedActivity removes intents in order, so the My Downloads check below sees
        // only the intent its own click started.
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(constant.gif_image_root + "/funny2.mp4", played.getStringExtra("video_path"));
        assertEquals("funny2.mp4", played.getStringExtra("video_name"));

        activity.findViewById(R.id.tvMyDownloads).performClick();
        assertEquals(MyDownloadsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
