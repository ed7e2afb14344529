/*
 * Pairs a directory path with a selection flag in public, mutable fields; the no-arg constructor
 * leaves the path null and the flag false.
 */
package cn.sylatec.idxyer.model;

public class CustomGallery  {
 
	
	
    public CustomGallery() {
	}
    public CustomGallery(String sdCardPath,boolean isSeleted) {
    	this.sdcardPath=sdCardPath;
    	this.isSeleted=isSeleted;
	}

    /**
     * 目录路径
     */
    public String sdcardPath;

    /**
     * 是否选中
     */
    public boolean isSeleted = false;
}
