// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.model.PhotoInfo (not served here).
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/**
 * A picked photo: the path of its file.
 */
public class PhotoInfo implements Serializable {
    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
