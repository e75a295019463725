/*
 * Holder for one complaint: eight String fields set once by the constructor, with no setters. Only
 * title, description, complaint date and status have getters.
 */
package com.jalrimex.user.Models;

/**
 * One complaint of the customer as Complain_Customer_Fetch returns it.
 */
public class Complain {

    private String name;
    private String adminname;
    private String complainno;
    private String title;
    private String description;
    private String complaindate;
    private String modifydate;
    private String status1;

    /**
     * All eight parameters are Strings, so swapped arguments compile but land in the wrong fields;
     * the order is name, admin name, number, title, description, complaint date, modify date,
     * status.
     */
    public Complain(String name, String adminname, String complainno, String title, String description,
                    String complaindate, String modifydate, String status1) {
        this.name = name;
        this.adminname = adminname;
        this.complainno = complainno;
        this.title = title;
        this.description = description;
        this.complaindate = complaindate;
        this.modifydate = modifydate;
        this.status1 = status1;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getComplaindate() {
        return complaindate;
    }

    /**
     * Status text as the server sent it; nothing here maps it to fixed values.
     */
    public String getStatus1() {
        return status1;
    }
}
