/*
 * Extends OrderDetailBase with a prescription list under OrderDetails and the shared partner type
 * under PartnerDetails. Each OrderDetail nests its medicines, so the tree goes root, then
 * prescriptions, then medicines. Only the medicine type is Serializable.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Details of a medicine order: one OrderDetail per prescription, each with the medicines the
 * partner priced for it.
 */
public class OrderDetailModel2 extends OrderDetailBase {

    @SerializedName("OrderDetails")
    @Expose
    private List<OrderDetail> orderDetails;

    /**
     * Reuses OrderDetailModel.PartnerDetails with the same key, so partner handling is identical
     * across both order kinds.
     */
    @SerializedName("PartnerDetails")
    @Expose
    private List<OrderDetailModel.PartnerDetails> partnerDetails;

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public List<OrderDetailModel.PartnerDetails> getPartnerDetails() {
        return partnerDetails;
    }

    /**
     * One prescription image. Its medicine list is put in an Intent, so Gson's ArrayList is kept.
     */
    public static class OrderDetail {

        /**
         * Boxed, so it is null when the key is absent.
         */
        @SerializedName("tcomid")
        @Expose
        private Integer tcomid;

        @SerializedName("imageurl")
        @Expose
        private String imageurl;

        @SerializedName("remark")
        @Expose
        private String remark;

        /**
         * Declared as List, but the value Gson puts here is an ArrayList, which a caller can pass
         * on as Serializable.
         */
        @SerializedName("OrderDetailMedicines")
        @Expose
        private List<OrderDetailMedicine> orderDetailMedicines;

        public Integer getTcomid() {
            return tcomid;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getRemark() {
            return remark;
        }

        public List<OrderDetailMedicine> getOrderDetailMedicines() {
            return orderDetailMedicines;
        }
    }

    /**
     * One medicine of a prescription. price "0" means it is not priced yet.
     */
    public static class OrderDetailMedicine implements Serializable {

        @SerializedName("medicinename")
        @Expose
        private String medicinename;

        /**
         * Text, unlike totalprice, so the unpriced check is a string comparison against "0", not a
         * number test.
         */
        @SerializedName("price")
        @Expose
        private String price;

        @SerializedName("quanitity")
        @Expose
        private Integer quanitity;

        @SerializedName("remark")
        @Expose
        private String remark;

        /**
         * Boxed Integer, so it is null if the server omits it; callers should not unbox it
         * blindly.
         */
        @SerializedName("totalprice")
        @Expose
        private Integer totalprice;

        public String getMedicinename() {
            return medicinename;
        }

        public String getPrice() {
            return price;
        }

        public Integer getQuanitity() {
            return quanitity;
        }

        public String getRemark() {
            return remark;
        }

        public Integer getTotalprice() {
            return totalprice;
        }
    }
}
