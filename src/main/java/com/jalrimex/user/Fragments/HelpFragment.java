/*
 * Turns six text rows into entry points from one click handler that dispatches on view id. One row
 * dials support through GlobalList.CallCustomer, one opens ComplainActivity, and the other four go
 * through openPage, which starts DynamicWebActivity with a title and a SOAP method name.
 * onCreateView binds the rows and registers this fragment as their listener; onClick does the
 * rest.
 */
package com.jalrimex.user.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrimex.user.Activities.ComplainActivity;
import com.jalrimex.user.Activities.DynamicWebActivity;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;

/**
 * Help and contact: dial support, file or see complaints, and the About, Terms, Privacy and
 * Contact pages, each fetched by DynamicWebActivity through the SOAP method named in "url".
 */
public class HelpFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM = "param";

    /**
     * Set from the arguments in onCreate; stays null when the fragment has no arguments.
     */
    private String mParam1;

    View view;
    /**
     * Each row has this fragment as its click listener, set in onCreateView.
     */
    TextView jcall_us, jcomplain, jabout_us, jterms, jprivacy, jcontact_us;

    public HelpFragment() {
        // Required empty public constructor
    }

    public static HelpFragment newInstance(String param) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made through the empty constructor instead of
        // newInstance, hence the check.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help, container, false);
        jcall_us = view.findViewById(R.id.call_us);
        jcomplain = view.findViewById(R.id.complain);
        jabout_us = view.findViewById(R.id.about_us);
        jterms = view.findViewById(R.id.terms);
        jprivacy = view.findViewById(R.id.privacy);
        jcontact_us = view.findViewById(R.id.contact_us);
        // All six rows share onClick, so a new row needs both a listener here and a case in the
        // switch.
        jcall_us.setOnClickListener(this);
        jcomplain.setOnClickListener(this);
        jabout_us.setOnClickListener(this);
        jterms.setOnClickListener(this);
        jprivacy.setOnClickListener(this);
        jcontact_us.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A view whose id has no case below falls through and does nothing.
        switch (v.getId()) {
            case R.id.call_us:
                GlobalList.CallCustomer(getActivity());
                break;
            case R.id.complain:
                startActivity(new Intent(getActivity(), ComplainActivity.class));
                break;
            case R.id.about_us:
                openPage("About Us", "Other_About_us");
                break;
            case R.id.terms:
                openPage("TermsCondition", "Other_Terms_And_Condition");
                break;
            case R.id.privacy:
                openPage("Privacy Policy", "Other_Privacy_Policy");
                break;
            case R.id.contact_us:
                openPage("Contact Us", "Other_ContactUs");
                break;
        }
    }

    /**
     * Both strings go out unchanged as extras; the method name travels under the key url, not a
     * web address.
     */
    private void openPage(String title, String method) {
        Intent intent = new Intent(getActivity(), DynamicWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", method);
        startActivity(intent);
    }
}
