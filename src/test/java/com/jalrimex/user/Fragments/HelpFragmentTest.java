package com.jalrimex.user.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrimex.user.Activities.ComplainActivity;
import com.jalrimex.user.Activities.DynamicWebActivity;
import com.jalrimex.user.Activities.MainActivity;
import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J24: the Help tab dials support and opens the complaints and the server's pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void helpTabOpensSupportComplaintsAndPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_cart).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.call_us).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.Phonenumber), dial.getDataString());

        activity.findViewById(R.id.complain).performClick();
        assertEquals(ComplainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.privacy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Other_Privacy_Policy", page.getStringExtra("url"));
    }
}
