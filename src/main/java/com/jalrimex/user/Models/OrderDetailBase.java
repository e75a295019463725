/*
 * Gson maps the shared keys of one order-detail object onto these fields. Each subclass adds its
 * own OrderDetails list and partner list, so a caller can read the common getters through any of
 * the three roots. Only getters exist, so the values come from deserialisation alone.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the three order-detail roots (OrderDetailModel, OrderDetailModel2, OrderDetailModel3)
 * share: one Data[] element of Order_history_Dtl, filled by Gson. deliverycharge and
 * IsReviewCustomer arrive as text ("0" when none); OrderCancel is an empty array when the order
 * was never cancelled.
 */
public class OrderDetailBase {

    @SerializedName("orderid")
    @Expose
    private String orderid;

    /**
     * Boxed Integer: if the key is absent Gson leaves null, and unboxing it into an int at the
     * caller throws a NullPointerException.
     */
    @SerializedName("partnerid")
    @Expose
    private Integer partnerid;

    @SerializedName("price")
    @Expose
    private Integer price;

    @SerializedName("discount")
    @Expose
    private Integer discount;

    /**
     * Arrives as text, unlike price and discount, so callers must parse it before doing any
     * arithmetic.
     */
    @SerializedName("deliverycharge")
    @Expose
    private String deliverycharge;

    @SerializedName("totalamount")
    @Expose
    private Integer totalamount;

    /**
     * Primitive int: a missing key reads as 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("ispayment")
    @Expose
    private int ispayment;

    /**
     * Kept as a string flag, not a boolean, so callers compare it as text.
     */
    @SerializedName("isstarted")
    @Expose
    private String isstarted;

    @SerializedName("orderdate1")
    @Expose
    private String orderdate1;

    @SerializedName("servicedate1")
    @Expose
    private String servicedate1;

    @SerializedName("servicetime1")
    @Expose
    private String servicetime1;

    @SerializedName("completedate")
    @Expose
    private String completedate;

    @SerializedName("status1")
    @Expose
    private String status1;

    @SerializedName("remark")
    @Expose
    private String remark;

    /**
     * The key is capitalised and must match the JSON exactly, and the field keeps that spelling.
     */
    @SerializedName("IsReviewCustomer")
    @Expose
    private String IsReviewCustomer;

    @SerializedName("OrderAddress")
    @Expose
    private List<AddressModel> orderAddress;

    /**
     * Gson only sets keys that are present, so if the key is missing this list is null rather than
     * empty.
     */
    @SerializedName("OrderCancel")
    @Expose
    private List<OrderCancel> orderCancel;

    public String getOrderid() {
        return orderid;
    }

    public Integer getPartnerid() {
        return partnerid;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getDiscount() {
        return discount;
    }

    public String getDeliverycharge() {
        return deliverycharge;
    }

    public Integer getTotalamount() {
        return totalamount;
    }

    public int getIspayment() {
        return ispayment;
    }

    public String getIsstarted() {
        return isstarted;
    }

    public String getOrderdate1() {
        return orderdate1;
    }

    public String getServicedate1() {
        return servicedate1;
    }

    public String getServicetime1() {
        return servicetime1;
    }

    public String getCompletedate() {
        return completedate;
    }

    public String getStatus1() {
        return status1;
    }

    public String getRemark() {
        return remark;
    }

    public String getIsReviewCustomer() {
        return IsReviewCustomer;
    }

    public List<AddressModel> getOrderAddress() {
        return orderAddress;
    }

    public List<OrderCancel> getOrderCancel() {
        return orderCancel;
    }
}
