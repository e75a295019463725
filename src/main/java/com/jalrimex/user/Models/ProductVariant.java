package com.jalrimex.user.Models;

import java.io.Serializable;

/**
 * One variant of a product (e.g. "1 kg") with its price; selected marks the chosen chip.
 */
public class ProductVariant implements Serializable {

    private String variant;
    private String price;
    private boolean selected;

    public ProductVariant(String variant, String price) {
        this.variant = variant;
        this.price = price;
    }

    public String getVariant() {
        return variant;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
