/*
 * GalleryFinal (repackaged as com.picasso.gallery.model) plain stand-in: a picked photo, known by
 * its file path.
 */
package com.picasso.gallery.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
