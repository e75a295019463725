/*
 * Plain holder for one cart line: product, category, sub-category and brand ids, base price and
 * quantity, display texts, and the chosen variant with its price. It can be built empty and filled
 * field by field, or in one step through the twelve-argument constructor, which leaves id at 0.
 * Every amount is an int, so prices carry no fractional part.
 */
package com.jalrimex.user.Models;

/**
 * One row of the cart table in CartDB.
 */
public class CartModel {

    /**
     * Not set by the twelve-argument constructor; stays 0 until setId is called.
     */
    private int id;
    private int pro_id;
    private int cat_id;
    private int sub_cat_id;
    private int brandid;
    /**
     * The base price, kept apart from v_price so both remain available.
     */
    private int price;
    /**
     * Plain int; nothing here limits it to positive values.
     */
    private int quantity;
    private String image;
    private String name;
    private String brand;
    private String desc;
    /**
     * The chosen variant's text, paired with v_price below.
     */
    private String variant;
    private int v_price;

    public CartModel() {
    }

    /**
     * Argument order matters: price comes before quantity and variant before v_price, and since
     * several neighbours share a type, swapped arguments compile but land in the wrong fields.
     */
    public CartModel(int pro_id, int cat_id, int sub_cat_id, int brandid, int price, int quantity, String image, String name, String brand, String desc, String variant, int v_price) {
        this.pro_id = pro_id;
        this.cat_id = cat_id;
        this.sub_cat_id = sub_cat_id;
        this.brandid = brandid;
        this.price = price;
        this.quantity = quantity;
        this.image = image;
        this.name = name;
        this.brand = brand;
        this.desc = desc;
        this.variant = variant;
        this.v_price = v_price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getBrandid() {
        return brandid;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public int getV_price() {
        return v_price;
    }

    public void setV_price(int v_price) {
        this.v_price = v_price;
    }
}
