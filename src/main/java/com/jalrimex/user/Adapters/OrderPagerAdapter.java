/*
 * Supplies a two-page tab pager for orders: page 0 is a booking fragment and page 1 a subscription
 * fragment, while page titles and the page count come from the tabs array given to the
 * constructor. FragmentStatePagerAdapter calls getItem to create each page when the pager needs
 * it.
 */
package com.jalrimex.user.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrimex.user.Fragments.BookingFragment;
import com.jalrimex.user.Fragments.SubscriptionFragment;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    private String[] tabs;

    public OrderPagerAdapter(FragmentManager fm, String[] tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return BookingFragment.newInstance("Booking");

            case 1:
                return SubscriptionFragment.newInstance("Subscription");
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
