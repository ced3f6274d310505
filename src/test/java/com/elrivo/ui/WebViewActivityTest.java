/*
 * Robolectric tests that start WebViewActivity with a URL and a name extra, then check what its
 * WebView loads, the action bar title and when its progress dialog shows. Online, the URL loads
 * under a dialog that the client's page-finished callback closes. Offline, a snackbar message
 * appears and nothing loads. Without extras, nothing loads and no dialog shows.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elrivo.R;
import com.elrivo.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so by the time it returns the
     * activity has already decided whether to load the URL.
     */
    private static WebViewActivity start(String url, String name) {
        Intent intent = new Intent().putExtra(AppUtils.EXTRA_URL, url).putExtra("elrivo.intent.extra.name", name);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given one;
     * contentEquals compares the CharSequence directly, so styled text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void loadsTheUrlUnderItsNameWithADialogUntilThePageFinishes() {
        WebViewActivity activity = start("https://school.example/syllabus", "Syllabus");
        WebView web = activity.findViewById(R.id.webView);

        assertEquals("https://school.example/syllabus", shadowOf(web).getLastLoadedUrl());
        assertEquals("Syllabus", activity.getSupportActionBar().getTitle());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView fetches nothing, so the test calls the client's callback by hand
        // to signal that the page has finished.
        client.onPageFinished(web, "https://school.example/syllabus");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a link stays in this WebView; a second finished page finds the dialog already gone
        assertTrue(client.shouldOverrideUrlLoading(web, "https://school.example/term2"));
        assertEquals("https://school.example/term2", shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, "https://school.example/term2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineShowsASnackbarAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test makes the activity see no connection before it
        // starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity activity = start("https://school.example/fees", "Fees");

        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.no_network)));
        // Offline, no dialog is created at all; Robolectric clears the latest dialog between
        // tests, so a dialog left over from another test can't make this pass or fail.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startedWithoutExtrasLoadsNothing() {
        // An empty intent has neither URL nor name, and the activity must still start, load
        // nothing and show no dialog.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup().get();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
