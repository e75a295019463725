/*
 * Maps one search result from JSON through Gson, binding each field by @SerializedName. The key
 * "PrdId" maps to prdId and "ProductVariant" maps to productVariant. Every field is exposed and
 * accessed through a getter and setter pair. SearchAdapter reads the image URL, title, description
 * and id from instances of this type.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A fixed serialVersionUID is declared, so Java serialization uses that constant instead of
 * computing one from the class shape. The annotation silences the serial lint warning.
 */
@SuppressWarnings("serial")
public class SearchProduct implements Serializable
{

    @SerializedName("PrdId")
    @Expose
    private Integer prdId;
    @SerializedName("prdcode")
    @Expose
    private String prdcode;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The price is kept as the raw JSON string and is not parsed.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("smlimageurl")
    @Expose
    private String smlimageurl;
    @SerializedName("parentid")
    @Expose
    private Integer parentid;
    @SerializedName("brand")
    @Expose
    private String brand;
    /**
     * Because the list is typed as List<Object>, Gson fills each element in its generic form, such
     * as a map for a JSON object. The field stays null when the key is absent.
     */
    @SerializedName("ProductVariant")
    @Expose
    private List<Object> productVariant = null;
    private final static long serialVersionUID = 4064456212639965821L;

    public Integer getPrdId() {
        return prdId;
    }

    public void setPrdId(Integer prdId) {
        this.prdId = prdId;
    }

    public String getPrdcode() {
        return prdcode;
    }

    public void setPrdcode(String prdcode) {
        this.prdcode = prdcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSmlimageurl() {
        return smlimageurl;
    }

    public void setSmlimageurl(String smlimageurl) {
        this.smlimageurl = smlimageurl;
    }

    public Integer getParentid() {
        return parentid;
    }

    public void setParentid(Integer parentid) {
        this.parentid = parentid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<Object> getProductVariant() {
        return productVariant;
    }

    public void setProductVariant(List<Object> productVariant) {
        this.productVariant = productVariant;
    }

}
