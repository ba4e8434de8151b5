package torvanor.funnyvideomaker.Videolist;

/**
 * Root url of the video server. By default the stand-in in stubs/video-server on this machine.
 */
public class constant {
    /**
     * Not final. Tests point it at a local server and restore it afterwards.
     */
    public static String gif_image_root = "http://localhost:8000";
}
