/*
 * Pairs a video path with a display name as two mutable public strings; the getters and setters
 * read and write those same fields without any checks.
 */
package torvanor.funnyvideomaker.Videolist;

public class ModelClassForVideoList {
    public String strVideoPath;
    public String strVideoName;


    public ModelClassForVideoList(String strVideoPath, String strVideoName) {
        this.strVideoPath = strVideoPath;
        this.strVideoName = strVideoName;

    }

    public String getStrVideoPath() {
        return strVideoPath;
    }

    public void setStrVideoPath(String strVideoPath) {
        this.strVideoPath = strVideoPath;
    }

    public String getStrVideoName() {
        return strVideoName;
    }

    public void setStrVideoName(String strVideoName) {
        this.strVideoName = strVideoName;
    }

}
