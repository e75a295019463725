/*
 * Plain value holder for one order-history row, built once by its constructor and then read
 * through getters. All eight values are kept as the strings passed in; nothing is parsed or
 * checked.
 */
package com.jalrimex.user.Models;

/**
 * One row of the order history; totalamount is shown as the price.
 */
public class Order {

    private String orderid;
    private String title;
    private String orderdate1;
    private String status1;
    private String smlimageurl;
    private String totalamount;
    private String ordertype;
    private String awaitingconfirmation;

    /**
     * Every parameter is a String, so swapping two arguments still compiles and silently puts
     * values in the wrong fields; callers must keep this exact order.
     */
    public Order(String orderid, String title, String orderdate1, String status1, String smlimageurl,
                 String totalamount, String ordertype, String awaitingconfirmation) {
        this.orderid = orderid;
        this.title = title;
        this.orderdate1 = orderdate1;
        this.status1 = status1;
        this.smlimageurl = smlimageurl;
        this.totalamount = totalamount;
        this.ordertype = ordertype;
        this.awaitingconfirmation = awaitingconfirmation;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderdate1() {
        return orderdate1;
    }

    public String getStatus1() {
        return status1;
    }

    public String getSmlimageurl() {
        return smlimageurl;
    }

    /**
     * Returns totalamount, the order's whole amount, because there is no separate price field.
     */
    public String getPrice() {
        return totalamount;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getAwaitingconfirmation() {
        return awaitingconfirmation;
    }
}
