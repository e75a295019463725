/*
 * Drives the catalogue screens under Robolectric against the rule's backend, from MainActivity's
 * categories tab and home lists through SubCategoryActivity and AllProductOfCategoryActivity to
 * ProductListActivity, plus SearchActivity. Each test launches a screen, waits for its
 * RecyclerView to get an adapter from the server reply, clicks a row or button, and pulls the
 * intent that the click started with Views.next to build the next activity. The products helper
 * opens a ProductListActivity from such an intent and reads back its names. The scroll helper
 * checks that only one category stays highlighted as recycled rows are rebound, and searchField
 * finds the SearchView in a screen's window.
 */
package com.jalrimex.user.Activities;

import static com.jalrimex.user.Views.next;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;
import com.jalrimex.user.Views;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Category to sub-category to product list, all products of a home row, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Views.TALL)
public class CatalogueScreensTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void categoriesTabLeadsThroughSubCategoriesToTheirProducts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_categories).performClick();
        // The categories fragment's views exist only after the tab click is handled, so the list
        // is checked for null before the cast and before its adapter is read.
        ServerRule.waitFor(() -> main.findViewById(R.id.recycle_category) != null
                && ((RecyclerView) main.findViewById(R.id.recycle_category)).getAdapter() != null);
        RecyclerView categories = main.findViewById(R.id.recycle_category);
        RecyclerView subCategories = main.findViewById(R.id.recycle_sub_category);
        // The expected names follow the order of the backend's category rows.
        assertEquals(asList("Groceries", "Electronics", "Medicines", "Laundry"), Views.texts(categories, R.id.tv_category_title));
        // the first category is chosen to begin with
        assertEquals(asList("Fruits & Vegetables", "Dairy"), Views.texts(subCategories, R.id.tv_sub_category_title));

        // Child 1 is Electronics, and the click refills the same sub-category RecyclerView in
        // place, so the reference taken above still reads the new rows.
        categories.getChildAt(1).performClick();
        assertEquals(asList("Mobile Accessories", "Audio"), Views.texts(subCategories, R.id.tv_sub_category_title));
        // The click goes to the title inside the first sub-category row, Mobile Accessories.
        subCategories.getChildAt(0).findViewById(R.id.tv_sub_category_title).performClick();

        // next returns the intent the click started, and products opens a ProductListActivity from
        // it.
        assertEquals(asList("USB-C Charger", "Braided Cable"), products(next(main, ProductListActivity.class)));
    }

    /**
     * A 240dp screen height replaces the tall qualifier, so only part of the category list fits
     * and scrolling must recycle rows.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void chosenCategoryStaysChosenAndAloneHighlightedWhileTheListScrolls() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_categories).performClick();
        ServerRule.waitFor(() -> main.findViewById(R.id.recycle_category) != null
                && ((RecyclerView) main.findViewById(R.id.recycle_category)).getAdapter() != null);
        RecyclerView categories = main.findViewById(R.id.recycle_category);
        // rows scrolled out of sight go straight back to the pool, as in a longer list
        categories.setItemViewCacheSize(0);
        // Scrolls 400 px down in ten 40 px steps while Groceries, the category chosen at start,
        // must be the only highlighted title.
        scroll(categories, 400, "Groceries");
        // After the scroll down, the last attached child is Laundry, which becomes the chosen
        // category.
        categories.getChildAt(categories.getChildCount() - 1).performClick();
        // Scrolling back up rebinds pooled rows, and each one must show the highlight only for
        // Laundry.
        scroll(categories, -400, "Laundry");
        assertEquals(asList("Wash & Iron", "Dry Clean"),
                Views.texts(main.findViewById(R.id.recycle_sub_category), R.id.tv_sub_category_title));
    }

    /** Scrolls in steps, checking at each that only the chosen category is highlighted. */
    private static void scroll(RecyclerView categories, int dy, String chosen) {
        // Ten steps of dy / 10 each; integer division drops any remainder, so a dy of 405 still
        // moves 400 px.
        for (int i = 0; i < 10; i++) {
            Views.settle();
            for (int j = 0; j < categories.getChildCount(); j++) {
                TextView title = categories.getChildAt(j).findViewById(R.id.tv_category_title);
                // The title text is the failure message, and the check is that the text colour
                // equals colorTextBlack exactly when the title is the chosen one, so a rebound row
                // that keeps a stale highlight fails.
                assertEquals(title.getText().toString(), chosen.equals(title.getText().toString()),
                        title.getCurrentTextColor() == categories.getContext().getColor(R.color.colorTextBlack));
            }
            categories.scrollBy(0, dy / 10);
        }
        // A last settle lets the final step's layout finish before the caller clicks or reads the
        // rows.
        Views.settle();
    }

    @Test
    public void homeCategoryLeadsThroughItsSubCategoriesToTheirProducts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.category_recycle);
        ServerRule.waitFor(() -> categories.getAdapter() != null);
        // Settling lays the list out, so getChildAt(0) returns the first category row instead of
        // null.
        Views.settle();
        categories.getChildAt(0).findViewById(R.id.main_ll).performClick();

        // The intent started by the click is fed to a new SubCategoryActivity, whose action bar
        // title comes from it.
        SubCategoryActivity groceries = Robolectric.buildActivity(SubCategoryActivity.class,
                next(main, SubCategoryActivity.class)).setup().get();
        assertEquals("Groceries", groceries.getSupportActionBar().getTitle());
        RecyclerView subCategories = groceries.findViewById(R.id.recycle_sub_cat);
        assertEquals(asList("Fruits & Vegetables", "Dairy"), Views.texts(subCategories, R.id.name));
        // Child 1 is Dairy, whose products are Toned Milk and Fresh Paneer.
        subCategories.getChildAt(1).findViewById(R.id.main_ll).performClick();

        assertEquals(asList("Toned Milk", "Fresh Paneer"), products(next(groceries, ProductListActivity.class)));
    }

    @Test
    public void homeRowMoreShowsAllProductsOfItsCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.findViewById(R.id.recycler_category_product);
        ServerRule.waitFor(() -> rows.getAdapter() != null);
        Views.settle();
        // btnMore of the first home row, which is Groceries, as the opened screen's title shows.
        rows.getChildAt(0).findViewById(R.id.btnMore).performClick();

        AllProductOfCategoryActivity all = Robolectric.buildActivity(AllProductOfCategoryActivity.class,
                next(main, AllProductOfCategoryActivity.class)).setup().get();
        assertEquals("Groceries", all.getSupportActionBar().getTitle());
        // All four Groceries products appear, across both of its sub-categories.
        assertEquals(asList("Fresh Apples", "Bananas", "Toned Milk", "Fresh Paneer"),
                Views.texts(all.findViewById(R.id.recycle_view_All_pro), R.id.tv_name));
    }

    @Test
    public void searchShowsTheMatchingProductsOrTheEmptyView() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView field = searchField(search);
        RecyclerView results = search.findViewById(R.id.recycler_view);

        // setQuery with submit false only changes the text, so the search runs on the text change
        // and not on a submit.
        field.setQuery("ban", false);
        ServerRule.waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(asList("Bananas"), Views.texts(results, R.id.tv_name));

        // A query with no match must show the no-items view and hide the results list.
        field.setQuery("pizza", false);
        ServerRule.waitFor(() -> search.findViewById(R.id.tv_no_items).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void productListFilterNarrowsTheRowsByTitle() {
        // The extras are those of the sub-category path, sub_cat_id 1 being Fruits & Vegetables
        // with its two products.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, new Intent()
                .putExtra("Come_from", "SubAdapter").putExtra("sub_cat_id", "1").putExtra("cat_name", "Fruits & Vegetables"))
                .setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> rows.getAdapter() != null);
        assertEquals(asList("Fresh Apples", "Bananas"), Views.texts(rows, R.id.tv_name));

        // The upper-case query still matches Fresh Apples, so the filter ignores case, and it is
        // checked at once with no wait.
        searchField(list).setQuery("APPLE", false);
        assertEquals(asList("Fresh Apples"), Views.texts(rows, R.id.tv_name));
    }

    @Test
    public void leavingTheProductListBeforeItsReplyClosesTheProgressDialog() {
        // Only create() runs, so the screen is not resumed and no reply has been handled while the
        // progress dialog is up.
        ActivityController<ProductListActivity> list = Robolectric.buildActivity(ProductListActivity.class, new Intent()
                .putExtra("Come_from", "SubAdapter").putExtra("sub_cat_id", "1").putExtra("cat_name", "Fruits & Vegetables")).create();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The activity is destroyed before the server reply arrives, and the dialog must not
        // outlive it.
        list.destroy();
        assertFalse(progress.isShowing());
    }

    private static List<String> products(Intent toList) {
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> rows.getAdapter() != null);
        return Views.texts(rows, R.id.tv_name);
    }

    /**
     * Settling first lets the SearchView be inflated before the decor view tree is searched.
     */
    private static SearchView searchField(Activity screen) {
        Views.settle();
        return Views.find(screen.getWindow().getDecorView(), SearchView.class);
    }
}
