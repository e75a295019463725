/*
 * Callback that hands over the new list of SubCategory items when a category changes.
 */
package com.jalrimex.user.Utils;

import com.jalrimex.user.Models.SubCategory;

import java.util.List;

public interface CategoryListener {
    void onCategoryChange(List<SubCategory> sub_categories);
}
