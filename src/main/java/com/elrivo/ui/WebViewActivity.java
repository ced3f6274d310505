/*
 * Shows a web page inside the app. onCreate reads a URL and an optional title from the launching
 * intent, configures the WebView, shows a loading dialog and starts the load when the network is
 * up; otherwise it shows a snackbar. An inline WebViewClient keeps link navigation in the same
 * view and hides the dialog when a page finishes. onDestroy releases the dialog, and the up arrow
 * closes the screen.
 */
package com.elrivo.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.LoadingDialog;

import core.ui.base.BaseActivity;
import common.network.NetworkUtils;

public class WebViewActivity extends BaseActivity
{
    private LoadingDialog loadingDialog;

    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mWebView stays null until this binding runs, so every WebView call below must come after
        // it.
        ButterKnife.bind(this);

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        loadingDialog = new LoadingDialog(this, "Please wait...");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        if (NetworkUtils.isNetworkAvailable(this)) {
            // With no extras nothing is loaded and the dialog is never shown, so the view stays
            // blank.
            if (getIntent().getExtras() != null) {
                String url = getIntent().getExtras().getString(AppUtils.EXTRA_URL);
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.name"))
                    getSupportActionBar().setTitle(getIntent().getExtras().getString("elrivo.intent.extra.name"));
                // The dialog is shown just before loading, and onPageFinished below is what
                // dismisses it.
                loadingDialog.show();
                mWebView.loadUrl(url);
            }
        }
        else {
            Snackbar.make(mWebView, getString(R.string.no_network), Snackbar.LENGTH_SHORT).show();
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each clicked link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Redirects and later links also end up here; the isShowing check keeps repeated
                // calls from dismissing twice.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null)
            loadingDialog.dismissDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
