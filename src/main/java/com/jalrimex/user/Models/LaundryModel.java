/*
 * Mutable bean for one laundry line, built empty and filled through setters. Ids, price and
 * quantity are ints, so amounts are whole units; the names and remark are free text.
 */
package com.jalrimex.user.Models;

/**
 * One laundry item picked for an order: product, category, unit price, quantity and remark.
 */
public class LaundryModel {

    private int pro_id;
    private int cat_id;
    private int sub_cat_id;
    /**
     * Unit price, kept apart from quantity.
     */
    private int price;
    private int quantity;
    private String proname;
    private String catname;
    /**
     * Free text; null until setRemark is called.
     */
    private String remark;

    /**
     * The only constructor; ints start at 0 and strings at null until set.
     */
    public LaundryModel() {
    }

    public int getPro_id() {
        return pro_id;
    }

    public void setPro_id(int pro_id) {
        this.pro_id = pro_id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(int sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
