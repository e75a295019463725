package com.jalrimex.user;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.jalrimex.user.Activities.MainActivity;

import dalvik.system.CloseGuard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: the stub server on a free port, the launcher under Robolectric pointed
 * at it, and what the home screen shows once the replies are in. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Views.TALL)
public class Start {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() {
        // the app's databases leave cursors open; their leak reports would bury the output
        CloseGuard.setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SliderLayout banners = main.findViewById(R.id.slider);
        RecyclerView categories = main.findViewById(R.id.category_recycle);
        RecyclerView latest = main.findViewById(R.id.recycle_latest_service);
        ServerRule.waitFor(() -> banners.getAdapter().getCount() > 0 && categories.getAdapter() != null
                && latest.getAdapter() != null);
        System.out.println("Server: " + server.server().soapUrl());
        System.out.println("Banners: " + banners.getAdapter().getCount());
        System.out.println("Categories: " + Views.texts(categories, R.id.name));
        System.out.println("Latest products: " + Views.texts(latest, R.id.name));
    }
}
