/*
 * Shows the sub-categories of one category in a three-column grid. Before anything is drawn,
 * onCreate copies the category name, its time window and its active flag from the "BUNDLE" extra
 * into YourPreference, where the product screens can read them later. An empty list swaps the grid
 * for the norecord view.
 */
package com.jalrimex.user.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Adapters.SubAdapter;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.YourPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-categories of one home category (extra "BUNDLE" from HomeCatAdapter); tapping one opens
 * its product list. The category name and its instant-service window are kept for the product
 * screens.
 */
public class SubCategoryActivity extends AppCompatActivity {

    RecyclerView jrecycle_sub_cat;
    LinearLayout norecord;
    List<SubCategory> subCategories = new ArrayList<>();
    String cat_id, cat_name;
    YourPreference yourPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        cat_id = bundle.getString("catid");
        cat_name = bundle.getString("cat_name");
        subCategories = (List<SubCategory>) bundle.getSerializable("listitem");

        yourPreference = new YourPreference(this);
        YourPreference.saveData("catnames", cat_name);
        // The stored keys differ from the bundle keys: "fromtime" is saved as "timefroms" and
        // "fromto" as "timeto".
        YourPreference.saveData("timefroms", bundle.getString("fromtime"));
        YourPreference.saveData("timeto", bundle.getString("fromto"));
        YourPreference.saveData("active", bundle.getString("statusactive"));

        getSupportActionBar().setTitle(cat_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        jrecycle_sub_cat = findViewById(R.id.recycle_sub_cat);
        jrecycle_sub_cat.setLayoutManager(new GridLayoutManager(this, 3));
        norecord = findViewById(R.id.norecord);

        // The "listitem" list must not be null. When it is empty, no adapter is set at all, and
        // only the norecord view is shown.
        if (subCategories.isEmpty()) {
            jrecycle_sub_cat.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
        } else {
            jrecycle_sub_cat.setAdapter(new SubAdapter(subCategories, this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts exactly like the back button and consumes the item.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
