/*
 * Feeds a pager with a fixed ten pages, each a new BannerFragment built with the same "Banner"
 * argument, so every position shows the same content.
 */
package com.jalrimex.user.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrimex.user.Fragments.BannerFragment;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {

    public BannerPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return BannerFragment.newInstance("Banner");
    }

    @Override
    public int getCount() {
        return 10;
    }
}
