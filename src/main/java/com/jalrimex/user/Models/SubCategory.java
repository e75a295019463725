/*
 * Value holder for a sub-category that its constructor fills. The imageurl argument is stored in
 * the field image.
 */
package com.jalrimex.user.Models;

import java.io.Serializable;

/**
 * A sub-category. Only one URL arrives, so image, getImage() and getImageurl() all give it.
 */
public class SubCategory implements Serializable {

    /**
     * subcatname and image are public and can be changed, so any change through the field shows in
     * the getters too.
     */
    public String subcatname;
    public String image;
    private int subcatid;
    private int catid;

    public SubCategory(String subcatname, String imageurl, int subcatid, int catid) {
        this.subcatname = subcatname;
        this.image = imageurl;
        this.subcatid = subcatid;
        this.catid = catid;
    }

    public String getSubcatname() {
        return subcatname;
    }

    public String getImage() {
        return image;
    }

    public String getImageurl() {
        return image;
    }

    public int getSubcatid() {
        return subcatid;
    }
}
