/*
 * Product value object filled almost entirely by one sixteen-argument constructor. Afterwards only
 * brandid, subcatid, InstantStatus and the variant list can change. Prices and variant texts stay
 * Strings as received, and being Serializable lets a Category holding these items be serialized
 * with them.
 */
package com.jalrimex.user.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One product. MyRecyclerAdapter reads title, description, variantvar, pricevar, imageurl and
 * PrdId directly, so those fields stay package-visible. InstantStatus and the variant list are
 * not part of the constructor; the variant list is never null.
 */
public class ListItem implements Serializable {

    String title;
    String description;
    /**
     * A String, so any arithmetic needs parsing first.
     */
    String price;
    String imageurl;
    String brand;
    String prdcode;
    String catname;
    String subcatname;
    /**
     * Variant price and name texts have no getters.
     */
    String pricevar;
    String variantvar;
    String issupercart_str;
    int PrdId;
    int brandid;
    int catid;
    int subcatid;
    String VideoUrl;
    /**
     * Null after construction until setInstantStatus is called.
     */
    String InstantStatus;
    List<ProductVariant> productVariants = new ArrayList<>();

    /**
     * Order is title, description, price, image url, brand, code, category name, sub-category
     * name, variant price, variant text, super-cart string, then the four int ids and finally the
     * video url. With eleven Strings in a row, swapped arguments compile silently.
     */
    public ListItem(String title, String description, String price, String imageurl, String brand,
                    String prdcode, String catname, String subcatname, String pricevar, String variantvar,
                    String issupercart_str, int PrdId, int brandid, int catid, int subcatid, String VideoUrl) {
        this.title = title;
        this.description = description;
        this.price = price;
        this.imageurl = imageurl;
        this.brand = brand;
        this.prdcode = prdcode;
        this.catname = catname;
        this.subcatname = subcatname;
        this.pricevar = pricevar;
        this.variantvar = variantvar;
        this.issupercart_str = issupercart_str;
        this.PrdId = PrdId;
        this.brandid = brandid;
        this.catid = catid;
        this.subcatid = subcatid;
        this.VideoUrl = VideoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getPrdcode() {
        return prdcode;
    }

    public String getCatname() {
        return catname;
    }

    public String getSubcatname() {
        return subcatname;
    }

    public String getIssupercart_str() {
        return issupercart_str;
    }

    public int getPrdId() {
        return PrdId;
    }

    public int getBrandid() {
        return brandid;
    }

    /**
     * Among the ids only brandid and subcatid have setters; PrdId and catid are fixed by the
     * constructor.
     */
    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    public int getCatid() {
        return catid;
    }

    public int getSubcatid() {
        return subcatid;
    }

    public void setSubcatid(int subcatid) {
        this.subcatid = subcatid;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public String getInstantStatus() {
        return InstantStatus;
    }

    public void setInstantStatus(String instantStatus) {
        InstantStatus = instantStatus;
    }

    public List<ProductVariant> getProductVariants() {
        return productVariants;
    }

    /**
     * Keeps the given list reference instead of copying it.
     */
    public void setProductVariants(List<ProductVariant> productVariants) {
        this.productVariants = productVariants;
    }
}
