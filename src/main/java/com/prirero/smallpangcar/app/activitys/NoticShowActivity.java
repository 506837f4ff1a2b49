package com.prirero.smallpangcar.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.webview.MyWebChromeClient;
import com.prirero.smallpangcar.app.view.webview.MyWebViewClient;

import java.math.BigDecimal;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * @ClassName:NoticShowActivity
 * @Description 内部链接显示
 */
public class NoticShowActivity extends BaseActivity {

    private RelativeLayout back,share;
    private String url ="";//网址

    private WebView notic_webview;//内容展示面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notic_show);
        //返回事件
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notic_webview = (WebView) findViewById(R.id.notic_webview);

        // Images load automatically only on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notic_webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            notic_webview.getSettings().setLoadsImagesAutomatically(false);
        }
        Intent intent = getIntent();
        //常规连接
        if (intent.getStringExtra("url")!=null&&!intent.getStringExtra("url").equals("")) {
            url = intent.getStringExtra("url");
        }
        if (url.contains("http://") || url.contains("https://")){
            notic_webview.loadUrl(url);
        }else{
            //若服务器没添加https://的解决方案】
            notic_webview.loadUrl("https://"+url);
        }


        WebSettings webSettings = notic_webview.getSettings();
        //禁止缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //添加js交互接口类，并起别名 JavaScriptInterface
        notic_webview.addJavascriptInterface(new JsInterface(), "JavaScriptInterface");
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        //设置数据库路径
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and up, an https page may not load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        notic_webview.setWebViewClient(new MyWebViewClient(this));
        notic_webview.setWebChromeClient(new MyWebChromeClient());
        initShare();
    }
    private void initShare() {
        share = (RelativeLayout) findViewById(R.id.share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Utils().share_it(NoticShowActivity.this, BaseApi.IMAGE_ICON,
                        "测试标题", "测试文本内容",url);
            }
        });
    }
    /**
     * js通信接口
     */
    private class JsInterface {
        @JavascriptInterface
        public void JumpDetails(String goods_id, String product_id, String price, String image, String cat_id, String have_spec, String name) {
            Goods goods = new Goods();
            goods.setGoodsId(Integer.parseInt(goods_id));
            goods.setProductId(Integer.parseInt(product_id));
            goods.setGoodsPrice(new BigDecimal(price));
            goods.setGoodsPath(image);
            goods.setCatId(Integer.parseInt(cat_id));
            goods.setHave_spec(Integer.parseInt(have_spec));
            goods.setGoodsTitle(name);
            goods.setGoodsContent("");
            //函数名称  跳转到商品详情
            Intent intent = new Intent(NoticShowActivity.this,GoodsDetailsActivity.class);
            intent.putExtra("goods",goods);
            startActivity(intent);
        }
    }
}
