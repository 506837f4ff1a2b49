package com.prirero.smallpangcar.app.view.webview;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the notice, store and goods pages. The default behaviour is all they need;
 * without a chrome client a WebView shows no JavaScript dialogs.
 */
public class MyWebChromeClient extends WebChromeClient {
}
