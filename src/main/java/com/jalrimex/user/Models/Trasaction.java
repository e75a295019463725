/*
 * Wallet entry filled by Gson, with date and remark as text and the amounts as whole numbers.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One wallet transaction, filled by Gson: either credit or debit is non-zero.
 */
public class Trasaction {

    @SerializedName("mydate")
    @Expose
    private String mydate;

    @SerializedName("remark")
    @Expose
    private String remark;

    /**
     * Primitive ints: an absent key reads as 0, which matches the unused side of an entry.
     */
    @SerializedName("credit")
    @Expose
    private int credit;

    @SerializedName("debit")
    @Expose
    private int debit;

    public String getMydate() {
        return mydate;
    }

    public String getRemark() {
        return remark;
    }

    public int getCredit() {
        return credit;
    }

    public int getDebit() {
        return debit;
    }
}
