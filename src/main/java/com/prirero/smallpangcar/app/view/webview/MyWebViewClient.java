/*
 * shouldOverrideUrlLoading claims every navigation: web links load in the same view, and other
 * schemes go out through the activity. onPageFinished then loads the stored script URL into the
 * WebView given at construction, which may differ from the view that sent the event.
 */
package com.prirero.smallpangcar.app.view.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the WebView and hands other schemes (tel:, …) to the system. With a
 * JavaScript call given, runs it on the page once the page has loaded.
 */
public class MyWebViewClient extends WebViewClient {
    private Activity activity;
    private WebView webView;
    /**
     * Loaded after every finished page, including pages reached through links. It stays null with
     * the one-argument constructor, which turns the script off.
     */
    private String jsUrl;

    public MyWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public MyWebViewClient(Activity activity, WebView webView, String jsUrl) {
        this.activity = activity;
        this.webView = webView;
        this.jsUrl = jsUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
        } else {
            try {
                // If nothing can open the scheme, the exception is logged and the link does
                // nothing.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returns true for every URL, so the WebView never navigates on its own.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null && jsUrl != null) {
            webView.loadUrl(jsUrl);
        }
    }
}
