/*
 * Laundry variant of OrderDetailBase. Its lines are OrderDetailView3 items, and its partner list
 * uses its own PartnerDetails subtype.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Details of a laundry order. Its partner list comes under the key "Partner".
 */
public class OrderDetailModel3 extends OrderDetailBase {

    @SerializedName("OrderDetails")
    @Expose
    private List<OrderDetailView3> orderDetails;

    @SerializedName("Partner")
    @Expose
    private List<PartnerDetails> partner;

    public List<OrderDetailView3> getOrderDetails() {
        return orderDetails;
    }

    public List<PartnerDetails> getPartner() {
        return partner;
    }

    /**
     * Adds no fields, so it deserialises exactly like OrderDetailModel.PartnerDetails, yet lists
     * of the two are distinct generic types.
     */
    public static class PartnerDetails extends OrderDetailModel.PartnerDetails {
    }
}
