package com.weltazo.app.bean;

/**
 * One row of the photo album list: the album's folder path (or its title), how many images it
 * holds and the path of the image shown as its cover.
 */
public class PhotoAlbumLVItem {

    private String pathName;
    private int fileCount;
    private String firstImagePath;

    public PhotoAlbumLVItem(String pathName, int fileCount, String firstImagePath) {
        this.pathName = pathName;
        this.fileCount = fileCount;
        this.firstImagePath = firstImagePath;
    }

    public String getPathName() {
        return pathName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }
}
