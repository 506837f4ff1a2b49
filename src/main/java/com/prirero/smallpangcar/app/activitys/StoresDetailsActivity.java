/*
 * Shows a store's detail page in a WebView, addressed by the id of the Stores object passed in the
 * intent. The store's name, address and phone text and its image are exposed to the page's
 * JavaScript. When a result arrives for the car-selection request code, the chosen car, the store
 * and its distance are forwarded to ServiceInformationActivity.
 */
package com.prirero.smallpangcar.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.view.webview.JavaScriptInterface;
import com.prirero.smallpangcar.app.view.webview.MyWebChromeClient;
import com.prirero.smallpangcar.app.view.webview.MyWebViewClient;
import com.prirero.smallpangcar.app.api.BaseApi;

public class StoresDetailsActivity extends BaseActivity{

    private WebView goods_webview;
    /**
     * Last created instance, set in onCreate, reachable through the class.
     */
    public static StoresDetailsActivity newIntance = null;
    private Stores stores;
    private int storeId;
    /**
     * Fallback distance text, used in onActivityResult only when the store has no distance of its
     * own; it is never set in this class.
     */
    public String distance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);
        goods_webview = (WebView) findViewById(R.id.goods_webview);
        newIntance = this;
        // Images load automatically only from KitKat on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            goods_webview.getSettings().setLoadsImagesAutomatically(true);
        }else {
            goods_webview.getSettings().setLoadsImagesAutomatically(false);
        }
        Intent intent = getIntent();
        if(intent != null) {
            stores = (Stores) intent.getSerializableExtra("store");
            if(stores != null){
                // The store id arrives as a string. Without a store, storeId stays 0.
                storeId = Integer.parseInt(stores.getStoreId());
            }
        }
        // Example: a store id of "17" loads BaseApi.STORE_DETAILS + "?storeId=17".
        goods_webview.loadUrl(BaseApi.STORE_DETAILS + "?storeId=" + storeId);
        WebSettings webSettings = goods_webview.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Registered under the name JavaScriptInterface for the page's scripts to call. The second
        // text puts the address and the phone number on separate lines.
        goods_webview.addJavascriptInterface(new JavaScriptInterface(this,goods_webview,
                storeId,stores,stores.getStoreName(),"地址：" + stores .getStoreAddress() + "\n" +
                "门店电话：" + stores.getTel(),
                BaseApi.STORE_DETAILS,stores.getStoreImage()), "JavaScriptInterface");
                // Web database storage goes in the app-private "database" directory.
                String dbPath=this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
                webSettings.setDatabaseEnabled(true);
                webSettings.setDatabasePath(dbPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        goods_webview.setWebViewClient(new MyWebViewClient(this));
        goods_webview.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when both the request code and the result code are IntentApi.SELECT_CASR.
        if(requestCode == IntentApi.SELECT_CASR && resultCode == IntentApi.SELECT_CASR){
            Intent intent = new Intent(this, ServiceInformationActivity.class);
            // The selected car is read from HomeActivity's static instance.
            intent.putExtra("car", HomeActivity.newInstance.selectcar);
            intent.putExtra("storeId","" + storeId);
            intent.putExtra("storeName",stores.getStoreName());
            // The store's own distance is preferred; the public distance field covers stores
            // without one.
            if(stores.getDistance() != null){
                intent.putExtra("storeDistance","" + stores.getDistance());
            }else {
                intent.putExtra("storeDistance","" + distance);
            }
            startActivity(intent);
        }
    }
}
