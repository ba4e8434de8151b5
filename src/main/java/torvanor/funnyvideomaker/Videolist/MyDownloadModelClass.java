/*
 * Wraps one saved file's path in a mutable public field with a getter and setter; nothing is
 * checked.
 */
package torvanor.funnyvideomaker.Videolist;

public class MyDownloadModelClass {

    public String strVideoDownloadPath;

    public MyDownloadModelClass(String strVideoDownloadPath) {
        this.strVideoDownloadPath = strVideoDownloadPath;
    }

    public String getStrVideoDownloadPath() {
        return strVideoDownloadPath;
    }

    public void setStrVideoDownloadPath(String strVideoDownloadPath) {
        this.strVideoDownloadPath = strVideoDownloadPath;
    }
}
