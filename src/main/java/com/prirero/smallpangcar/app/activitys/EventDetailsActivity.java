/*
 * Shows an event page in a WebView and lets the page's script open goods details. onCreate reads
 * the extras and shows a loading dialog. It then calls Network_Request, or shows the erro image
 * when offline; tapping erro retries, or opens settings if still offline. Network_Request shows
 * no_data for an empty address; otherwise it enables JavaScript, loads the page and dismisses the
 * dialog at full progress. JsInterface, registered as JavaScriptInterface, builds a Goods from the
 * script's arguments and opens GoodsDetailsActivity.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.math.BigDecimal;

public class EventDetailsActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;

    private ImageView no_data;

    private String url;

    private ImageView erro;

    private String title;
    private String path;

    private Dialog mPgDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        mPgDialog.show();
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("活动详情页");
        RelativeLayout share = (RelativeLayout) findViewById(R.id.share);
        share.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        no_data = (ImageView) findViewById(R.id.no_data);
        erro = (ImageView) findViewById(R.id.erro);
        Intent intent = getIntent();
        this.title = intent.getStringExtra("title");
        // The page that is loaded comes from the "path" extra, held in url; the "url" extra, held
        // in path, is only passed to share_it.
        path = intent.getStringExtra("url");
        url = intent.getStringExtra("path");
        if (NetWorkUtils.isNetworkConnected(EventDetailsActivity.this)) {
            Network_Request();
        } else {
            erro.setVisibility(View.VISIBLE);
            mPgDialog.dismiss();
        }
        erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isNetworkConnected(EventDetailsActivity.this)) {
                    erro.setVisibility(View.GONE);
                    Network_Request();
                } else {
                    Utils.skipSetting(EventDetailsActivity.this);
                }
            }
        });
        webview.addJavascriptInterface(new JsInterface(), "JavaScriptInterface");

    }
    /**
     * 加载活动网页
     */
    private void Network_Request() {
        // An empty address shows no_data and closes the dialog without touching the WebView.
        if (url.equals("")) {
            no_data.setVisibility(View.VISIBLE);
            mPgDialog.dismiss();
        } else {
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            // No caching, so the page is always fetched fresh; wide viewport plus overview mode
            // fit the page to the screen width.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webview.loadUrl(url);
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The loading dialog closes only once progress reaches 100.
                    if(newProgress == 100){
                        mPgDialog.dismiss();
                    }
                }
            });
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads the clicked link in this same WebView, so navigation stays inside the
                    // screen instead of going to a browser.
                    view.loadUrl(url);
                    return false;
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
               // Shares the "url" extra with an empty second argument, the title prefixed with
               // 【快修坊】, and the loaded page address.
               new Utils().share_it(this,path,"","【快修坊】"+title,url);
                break;

            default:
                break;
        }
    }

    private class JsInterface {

        /**
         * Called by page script through the JavaScriptInterface name. The ids and flags are parsed
         * with Integer.parseInt and the price with BigDecimal, so a non-numeric argument throws
         * NumberFormatException before any screen opens.
         */
        @JavascriptInterface
        public void JumpDetails(String goods_id, String product_id, String price, String image, String cat_id, String have_spec, String name, String specs, int buy_count) {
            Goods goods = new Goods();
            goods.setGoodsId(Integer.parseInt(goods_id));
            goods.setProductId(Integer.parseInt(product_id));
            goods.setGoodsPrice(new BigDecimal(price));
            goods.setGoodsPath(image);
            goods.setCatId(Integer.parseInt(cat_id));
            goods.setHave_spec(Integer.parseInt(have_spec));
            goods.setGoodsTitle(name);
            goods.setGoodsContent(specs);
            goods.setBuy_count(buy_count);
            Intent intent = new Intent(EventDetailsActivity.this, GoodsDetailsActivity.class);
            // The Goods travels as an intent extra, so it must be serializable or parcelable for
            // putExtra to accept it.
            intent.putExtra("goods", goods);
            startActivity(intent);
        }
    }
}
