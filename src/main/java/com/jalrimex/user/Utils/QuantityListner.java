/*
 * Callback for an item's quantity change or for a delete click at a position.
 */
package com.jalrimex.user.Utils;

public interface QuantityListner {
    void onQuantityChanged();
    void onDeleteClick(int position);

}
