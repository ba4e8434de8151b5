package torvanor.funnyvideomaker;

import android.os.Environment;

/**
 * App-wide values: the folder on external storage that downloads are saved into, and the app's
 * name and store link used in share texts.
 */
public class Glob {
    public static String app_name = "Funny Video Maker";
    public static String app_link = "https://play.google.com/store/apps/details?id=torvanor.funnyvideomaker";
    /**
     * Read once when the class loads. Tests assign a temporary folder before any activity uses it.
     */
    public static String strAppFolder =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + app_name;
}
