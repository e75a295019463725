/*
 * Holds one product entry that Gson builds from JSON. Each field is filled from the key named in
 * its SerializedName. Expose marks every field for inclusion when Gson is configured to skip
 * fields without that annotation. The class is Serializable, so whole instances can be put in a
 * Bundle or Intent extra.
 */
package com.jalrimex.user.Adapters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealListModel implements Serializable {
    /**
     * A fixed id keeps earlier serialized instances readable after changes to the class that keep
     * the fields compatible.
     */
    private final static long serialVersionUID = -4354347596602160583L;
    /**
     * JSON keys are case-sensitive. Here the key "PrdId" differs in case from the field name, so
     * the annotation is required.
     */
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
     * Price is kept as the text received, not as a number.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("smlimageurl")
    @Expose
    private String smlimageurl;
    /**
     * Boxed Integer fields stay null when the key is absent, instead of defaulting to 0.
     */
    @SerializedName("parentid")
    @Expose
    private Integer parentid;
    @SerializedName("brand")
    @Expose
    private String brand;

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

}
