/*
 * Holds one review entry as four strings: partner name, partner id, partner image and order id.
 * Gson maps it through @SerializedName keys equal to the field names, and ReviewDb uses it as its
 * row type. Serializable lets the whole object be passed wherever Java serialization is used.
 */
package com.jalrimex.user.DataBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Review  implements Serializable {

    @SerializedName("partner_name")
    @Expose
    String partner_name ;
    @SerializedName("partner_id")
    @Expose
    String partner_id ;
    @SerializedName("partner_image")
    @Expose
    String partner_image;
    @SerializedName("order_id")
    @Expose
    String order_id;

    public Review() {
    }

    public Review(String partner_name, String partner_id, String partner_image, String order_id) {
        this.partner_name = partner_name;
        this.partner_id = partner_id;
        this.partner_image = partner_image;
        this.order_id = order_id;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getPartner_image() {
        return partner_image;
    }

    public void setPartner_image(String partner_image) {
        this.partner_image = partner_image;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
