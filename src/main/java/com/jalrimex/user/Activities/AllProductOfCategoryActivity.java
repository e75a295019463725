/*
 * Shows every product of one category from a list the caller passes in. onCreate reads a Bundle
 * stored under BUNDLE, taking the category name for the action-bar title and a serialized ListItem
 * list. It then either shows the no-record layout or hands the list to MyRecyclerAdapter. The up
 * button reuses the back behaviour.
 */
package com.jalrimex.user.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.Models.MyRecyclerAdapter;
import com.jalrimex.user.R;

import java.util.ArrayList;
import java.util.List;

public class AllProductOfCategoryActivity extends AppCompatActivity {

    RecyclerView jrecycle_view_All_pro;
    MyRecyclerAdapter recyclerAdapter;
    List<ListItem> listItems = new ArrayList<>();
    String cat_name = "";
    LinearLayout norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_product_of_category);
        jrecycle_view_All_pro = (RecyclerView) findViewById(R.id.recycle_view_All_pro);
        jrecycle_view_All_pro.setHasFixedSize(true);
        jrecycle_view_All_pro.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        norecord = (LinearLayout) findViewById(R.id.norecord);
        Intent i = getIntent();
        if (i != null) {
            // The intent must carry this Bundle, and the Bundle must hold listitem, because the
            // list replaces the empty default and is read at once by isEmpty.
            Bundle bundle = i.getBundleExtra("BUNDLE");
            cat_name = bundle.getString("cat_name");
            listItems = (List<ListItem>) bundle.getSerializable("listitem");
        }
        getSupportActionBar().setTitle(cat_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Exactly one of the list and the no-record layout is visible.
        if (listItems.isEmpty()) {
            jrecycle_view_All_pro.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
        } else {
            jrecycle_view_All_pro.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
            showAllProducts();
        }
    }

    private void showAllProducts() {
        recyclerAdapter = new MyRecyclerAdapter(this, listItems);
        jrecycle_view_All_pro.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning true marks the up press as handled so the superclass does not act on
                // it.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
