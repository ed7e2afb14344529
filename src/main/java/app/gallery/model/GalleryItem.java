/*
 * A grid entry that is either a photo at a path with a selection flag, or a placeholder whose path
 * stays null.
 */
package app.gallery.model;

public class GalleryItem {
    public String path;
    public boolean selected = false;
    public boolean placeholder = false;

    public GalleryItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public GalleryItem(boolean placeholder) {
        this.placeholder = placeholder;
    }
}
