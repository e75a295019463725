/*
 * Holds one cancellation record as Gson fills it from five keys; getters only. Being Serializable
 * lets it be written into an Intent or Bundle.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cancellation of an order. cancelbycustomer is "" when the partner cancelled.
 */
public class OrderCancel implements Serializable {

    /**
     * Read together with cancelbypartner to tell which side cancelled; neither field is checked
     * here.
     */
    @SerializedName("cancelbycustomer")
    @Expose
    private String cancelbycustomer;

    @SerializedName("cancelbypartner")
    @Expose
    private String cancelbypartner;

    @SerializedName("mydate")
    @Expose
    private String mydate;

    /**
     * Free text from the server; remark is a separate note.
     */
    @SerializedName("cancelreason")
    @Expose
    private String cancelreason;

    @SerializedName("remark")
    @Expose
    private String remark;

    public String getCancelbycustomer() {
        return cancelbycustomer;
    }

    public String getCancelbypartner() {
        return cancelbypartner;
    }

    public String getMydate() {
        return mydate;
    }

    public String getCancelreason() {
        return cancelreason;
    }

    public String getRemark() {
        return remark;
    }
}
