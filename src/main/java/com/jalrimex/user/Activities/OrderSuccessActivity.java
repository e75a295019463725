package com.jalrimex.user.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrimex.user.R;

/**
 * Shown after an order is placed, with the order id the server answered ("data"). Home, back and
 * My Orders all restart the task at MainActivity, My Orders on its Orders tab.
 */
public class OrderSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    TextView jorder_id;
    Button jgo_home, jmy_orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        setTitle("Order Placed");

        jorder_id = findViewById(R.id.order_id);
        jgo_home = findViewById(R.id.go_home);
        jmy_orders = findViewById(R.id.my_orders);
        jorder_id.setText("Order Id: " + getIntent().getStringExtra("data"));

        jgo_home.setOnClickListener(this);
        jmy_orders.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        if (v.getId() == R.id.my_orders) {
            intent.putExtra("FromReservation", "1");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onClick(jgo_home);
    }
}
