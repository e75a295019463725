package com.jalrimex.user.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalrimex.user.R;
import com.jalrimex.user.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicWebActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void termsPageShowsTheServersText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicWebActivity.class)
                .putExtra("title", "TermsCondition").putExtra("url", "Other_Terms_And_Condition");
        DynamicWebActivity activity = Robolectric.buildActivity(DynamicWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        ServerRule.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

        assertEquals("TermsCondition", activity.getTitle().toString());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("supplied only against a valid prescription"));
    }
}
