/*
 * Holds three public strings, type, value and key_value, all set once by the constructor and left
 * mutable.
 */
package com.jalrimex.user.Models;

public class BookTimeModel {

     public String type;
     public String value;
    public String key_value;

    public BookTimeModel(String type, String value, String key_value) {
        this.type = type;
        this.value = value;
        this.key_value = key_value;
    }


}
