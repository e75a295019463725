/*
 * Shows order lists under five tabs. A ViewPager is given a FragmentStatePagerAdapter on the child
 * fragment manager, and the TabLayout is linked to it so the tab labels come from getPageTitle.
 * Page titles and the page count come from the tabs array, while getItem picks the fragment for
 * each position.
 */
package com.jalrimex.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrimex.user.R;

/**
 * The customer's orders by status, one tab each: all, pending, awaiting confirmation, completed
 * and cancelled.
 */
public class BookingFragment extends Fragment {
    private static final String ARG_PARAM = "param";

    View view;
    TabLayout jtabs;
    ViewPager jviewpager;
    /**
     * The array length is the page count, and each entry is a tab title. Its order must match the
     * positions in getItem's switch.
     */
    String[] tabs = {"All", "Pending", "Awaiting", "Completed", "Cancelled"};

    public static BookingFragment newInstance(String param) {
        BookingFragment fragment = new BookingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_booking, container, false);
        jtabs = view.findViewById(R.id.booking_tabs);
        jviewpager = view.findViewById(R.id.booking_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        // The state adapter may destroy pages that are off screen and rebuild them from saved
        // state later.
        jviewpager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0, and any position not listed, falls through to OrderHistoryFragment.
                // Position 2, for example, gives the Awaiting page.
                switch (position) {
                    case 1:
                        return new OrderPendingFragment();
                    case 2:
                        return OrderAwaitingFragment.newInstance("Awaiting", "");
                    case 3:
                        return new OrderCompletedFragment();
                    case 4:
                        return new OrderCanceledFragment();
                }
                return new OrderHistoryFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        // This creates one tab per page, labelled by getPageTitle, and keeps tab selection and
        // paging in step.
        jtabs.setupWithViewPager(jviewpager);
        return view;
    }
}
