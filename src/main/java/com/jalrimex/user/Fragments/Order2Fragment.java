/*
 * Builds a two-page tab screen: a ViewPager fed by OrderPagerAdapter with the labels Booking and
 * Subscription, and a TabLayout linked to it so tapping a tab and swiping a page stay in step.
 */
package com.jalrimex.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrimex.user.Adapters.OrderPagerAdapter;
import com.jalrimex.user.R;

/**
 * The Orders tab: the customer's bookings and the deals, one page each.
 */
public class Order2Fragment extends Fragment {
    private static final String ARG_PARAM = "param";

    View view;
    TabLayout jtabs;
    ViewPager jviewpager;

    public static Order2Fragment newInstance(String param) {
        Order2Fragment fragment = new Order2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order2, container, false);
        jtabs = view.findViewById(R.id.tabs);
        jviewpager = view.findViewById(R.id.viewpager);
        // The child fragment manager makes the page fragments belong to this fragment, so they
        // follow its lifecycle rather than the activity's. The label order sets the page order.
        jviewpager.setAdapter(new OrderPagerAdapter(getChildFragmentManager(), new String[]{"Booking", "Subscription"}));
        // Creates one tab per page from the adapter and keeps the selected tab and the current
        // page in sync.
        jtabs.setupWithViewPager(jviewpager);
        return view;
    }
}
