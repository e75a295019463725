/*
 * Carries one category's id, page type, title, image url and three instant-service strings, plus
 * its product and sub-category lists. The three-argument constructor sets only the instant
 * strings; CategoryFragment sets id, page type, title, image url and sub-categories through
 * setters afterwards. Both lists start as empty ArrayLists.
 */
package com.jalrimex.user.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A home category. It travels in a Bundle, so its lists must hold Serializable ArrayLists.
 * The product list is never null.
 */
public class Category implements Serializable {

    /**
     * CategoryFragment fills this with optInt, so it is 0 when the reply lacks catid.
     */
    private int catid;
    private int PageType;
    private String title;
    private String imageurl;
    /**
     * The three instant strings are stored as received, with no parsing of the times.
     */
    private String InstantStatus;
    private String InstantTimeFrom;
    private String InstantTimeTo;
    private List<ListItem> productslist = new ArrayList<>();
    /**
     * Replaced wholesale by setSubCategories when CategoryFragment parses a reply.
     */
    private List<SubCategory> subCategories = new ArrayList<>();

    public Category() {
    }

    /**
     * Only the instant strings are set here; every other field keeps its default until a setter
     * runs.
     */
    public Category(String InstantStatus, String InstantTimeFrom, String InstantTimeTo) {
        this.InstantStatus = InstantStatus;
        this.InstantTimeFrom = InstantTimeFrom;
        this.InstantTimeTo = InstantTimeTo;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getPageType() {
        return PageType;
    }

    public void setPageType(int pageType) {
        PageType = pageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getInstantStatus() {
        return InstantStatus;
    }

    public void setInstantStatus(String instantStatus) {
        InstantStatus = instantStatus;
    }

    public String getInstantTimeFrom() {
        return InstantTimeFrom;
    }

    public void setInstantTimeFrom(String instantTimeFrom) {
        InstantTimeFrom = instantTimeFrom;
    }

    public String getInstantTimeTo() {
        return InstantTimeTo;
    }

    public void setInstantTimeTo(String instantTimeTo) {
        InstantTimeTo = instantTimeTo;
    }

    public List<ListItem> getProductslist() {
        return productslist;
    }

    /**
     * Stores the given list reference as is, so later changes by the caller show up here.
     */
    public void setProductslist(List<ListItem> productslist) {
        this.productslist = productslist;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    /**
     * Like setProductslist, this keeps the caller's list reference.
     */
    public void setSubCategories(List<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }
}
