/*
 * Callback that reports the position of a clicked variant.
 */
package com.jalrimex.user.Utils;

public interface VariantListner {
    void onVariantClick(int position);
}
