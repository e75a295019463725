/*
 * One page of the banner pager, inflating fragment_banner. newInstance stores its text argument
 * under "param" in the fragment arguments, which Android keeps when it recreates the fragment.
 */
package com.jalrimex.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalrimex.user.R;

/**
 * One page of BannerPagerAdapter: a single banner image.
 */
public class BannerFragment extends Fragment {

    private static final String ARG_PARAM = "param";

    public BannerFragment() {
        // Required empty public constructor
    }

    /**
     * The argument goes into the Bundle rather than a field so that it survives recreation of the
     * fragment.
     */
    public static BannerFragment newInstance(String param) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner, container, false);
    }
}
