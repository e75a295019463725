package com.jalrimex.user.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.jalrimex.user.Activities.LoginActivity;
import com.jalrimex.user.R;

/**
 * Shown on the Orders and Account tabs while no one is logged in: a prompt with a button that
 * opens LoginActivity.
 */
public class LoginFragment extends Fragment {

    private static final String ARG_PARAM = "param";

    Button jbtn_login;

    public static LoginFragment newInstance(String param) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        jbtn_login = view.findViewById(R.id.btn_login);
        jbtn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OtpActivity reads come_from; any value but the cart ones returns to MainActivity
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("come_from", "LoginFragment");
                startActivity(intent);
            }
        });
        return view;
    }
}
