/*
 * Holds one notification's title, description and date as Gson fills them from the keys title,
 * description and mydate. The class has getters only, so every value comes from deserialisation.
 */
package com.jalrimex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification of the customer, filled by Gson.
 */
public class NotiModel {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * The date stays as the server's text; nothing here parses it.
     */
    @SerializedName("mydate")
    @Expose
    private String mydate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMydate() {
        return mydate;
    }
}
