/*
 * Product line filled by Gson from seven keys. Serializable so it can be put into an Intent or
 * Bundle. Getters only.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product line of a normal order. price arrives as integer text; remark and productvariant
 * must not be null.
 */
public class OrderDetailView implements Serializable {

    @SerializedName("productname")
    @Expose
    private String productname;

    @SerializedName("prdcode")
    @Expose
    private String prdcode;

    @SerializedName("smallurl")
    @Expose
    private String smallurl;

    /**
     * The key's spelling quanitity must match the JSON; it is boxed, so it is null when absent.
     */
    @SerializedName("quanitity")
    @Expose
    private Integer quanitity;

    /**
     * Text while the quantity is a number, so a line total needs parsing first: price "60" with
     * quantity 2 gives 120.
     */
    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("remark")
    @Expose
    private String remark;

    /**
     * Kept as plain text such as a variant label; nothing here splits or checks it.
     */
    @SerializedName("productvariant")
    @Expose
    private String productvariant;

    public String getProductname() {
        return productname;
    }

    public String getPrdcode() {
        return prdcode;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public Integer getQuanitity() {
        return quanitity;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getProductvariant() {
        return productvariant;
    }
}
