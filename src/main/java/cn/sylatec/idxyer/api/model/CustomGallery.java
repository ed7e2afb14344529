/*
 * Holds a path on external storage and a selected flag, both public fields, with selection false
 * by default.
 */
package cn.sylatec.idxyer.api.model;

public class CustomGallery {
    public boolean isSeleted;
    public String sdcardPath;

    public CustomGallery() {
        this.isSeleted = false;
    }

    public CustomGallery(String sdcardPath, boolean isSeleted) {
        this.isSeleted = false;
        this.sdcardPath = sdcardPath;
        this.isSeleted = isSeleted;
    }
}
