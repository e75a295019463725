/*
 * Adds the two lists that the product-order detail response carries under OrderDetails and
 * PartnerDetails on top of OrderDetailBase. Gson fills the inherited fields and these from the
 * same JSON object.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Details of a normal (product) order: product lines and the allotted partner.
 */
public class OrderDetailModel extends OrderDetailBase {

    @SerializedName("OrderDetails")
    @Expose
    private List<OrderDetailView> orderDetails;

    /**
     * Arrives as an array, so reading the partner means taking an element, and that fails on an
     * empty or null list.
     */
    @SerializedName("PartnerDetails")
    @Expose
    private List<PartnerDetails> partnerDetails;

    public List<OrderDetailView> getOrderDetails() {
        return orderDetails;
    }

    public List<PartnerDetails> getPartnerDetails() {
        return partnerDetails;
    }

    /**
     * The partner allotted to an order; AToken is the partner's push token.
     */
    public static class PartnerDetails {

        /**
         * Being a static nested class lets Gson create it without an enclosing OrderDetailModel.
         * OrderDetailModel2 reuses it and OrderDetailModel3 subclasses it.
         */
        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("mobile")
        @Expose
        private String mobile;

        @SerializedName("emailid")
        @Expose
        private String emailid;

        @SerializedName("imageurl")
        @Expose
        private String imageurl;

        @SerializedName("AToken")
        @Expose
        private String AToken;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmailid() {
            return emailid;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getAToken() {
            return AToken;
        }
    }
}
