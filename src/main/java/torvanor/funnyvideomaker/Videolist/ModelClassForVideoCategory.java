/*
 * Holds one category entry as a label string paired with an int; the public fields and the getters
 * and setters read and write the same two values.
 */
package torvanor.funnyvideomaker.Videolist;

public class ModelClassForVideoCategory {
    public String strVideoCategoryListItem;
    public int intCategoryItem;

    /**
     * Stores both values exactly as given, with no checks, so a null label stays null.
     */
    public ModelClassForVideoCategory(String strVideoCategoryListItem, int intCategoryItem) {
        this.strVideoCategoryListItem = strVideoCategoryListItem;
        this.intCategoryItem = intCategoryItem;
    }

    public String getStrVideoCategoryListItem() {
        return strVideoCategoryListItem;
    }

    public void setStrVideoCategoryListItem(String strVideoCategoryListItem) {
        this.strVideoCategoryListItem = strVideoCategoryListItem;
    }

    public int getIntCategoryItem() {
        return intCategoryItem;
    }

    public void setIntCategoryItem(int intCategoryItem) {
        this.intCategoryItem = intCategoryItem;
    }
}
