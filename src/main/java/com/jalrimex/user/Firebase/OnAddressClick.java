package com.jalrimex.user.Firebase;

/**
 * Told which saved address (its tcdid) the user picked in the address list.
 */
public interface OnAddressClick {
    void onAddressClick(String tcdid);
}
