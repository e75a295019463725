/*
 * Maps one order line from JSON through Gson. Each private field is bound by @SerializedName to
 * the key of the same spelling, including "quanitity" and "tcodlid", and is read or set through
 * its getter and setter. The amounts are boxed Integers while price is a String, so a key missing
 * from the JSON leaves its field null, and unboxing that null throws.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance be written by Java serialization.
 */
public class OrderDetailView3 implements Serializable {

    @SerializedName("productname")
    @Expose
    private String productname;
    @SerializedName("quanitity")
    @Expose
    private Integer quanitity;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("totalprice")
    @Expose
    private Integer totalprice;

    @SerializedName("discount")
    @Expose
    private Integer discount;

    @SerializedName("discountedprice")
    @Expose
    private Integer discountedprice;

    @SerializedName("remark")
    @Expose
    private String remark;

    public String getSubcatname() {
        return subcatname;
    }

    public void setSubcatname(String subcatname) {
        this.subcatname = subcatname;
    }

    /**
     * This field is declared after its accessors; field order in the class does not affect how
     * Gson binds it.
     */
    @SerializedName("subcatname")
    @Expose
    private String subcatname;

    @SerializedName("tcodlid")
    @Expose
    private Integer tcodlid;

    public Integer getTcodlid() {
        return tcodlid;
    }

    public void setTcodlid(Integer tcodlid) {
        this.tcodlid = tcodlid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public Integer getQuanitity() {
        return quanitity;
    }

    public void setQuanitity(Integer quanitity) {
        this.quanitity = quanitity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(Integer totalprice) {
        this.totalprice = totalprice;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getDiscountedprice() {
        return discountedprice;
    }

    public void setDiscountedprice(Integer discountedprice) {
        this.discountedprice = discountedprice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
