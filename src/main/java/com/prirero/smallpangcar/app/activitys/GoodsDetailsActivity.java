/*
 * Shows one product's detail page in a WebView and a bottom popup for choosing a spec and
 * quantity, then starts order submission. onCreate reads the Goods passed under the "goods" extra,
 * loads the detail page for its goodsId and builds the popup. The popup asks the presenter for the
 * product's specs, which come back through initTypeList and become tappable labels. Spec taps run
 * updateprice and the quantity buttons change num; both rewrite the popup text and push the new
 * choice into the page through its chooseGoods script. The fields name, spec, price, num,
 * productId, maxStore and isSelect hold the current choice and are read by every handler,
 * including the pay button and postSubmit.
 */
package com.prirero.smallpangcar.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.GoodsTypeRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.presenter.GoodsDetailsPresenter;
import com.prirero.smallpangcar.app.presenter.GoodsDetailsPresenterImpl;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.activityview.GoodsDetailsView;
import com.prirero.smallpangcar.app.view.webview.JavaScriptInterface;
import com.prirero.smallpangcar.app.view.webview.MyWebChromeClient;
import com.prirero.smallpangcar.app.view.webview.MyWebViewClient;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * Implements GoodsDetailsView so the presenter created in onCreate can hand the spec list back
 * through initTypeList.
 */
public class GoodsDetailsActivity extends BaseActivity implements GoodsDetailsView {

    private GoodsDetailsPresenter goodsDetailsPresenter;
    private WebView goods_webview;
    private PopupWindow popupWindow;
    /**
     * Set to the current instance in onCreate and not cleared in this class, so it points to the
     * most recently created detail screen.
     */
    public static GoodsDetailsActivity newInstance = null;
    private View pview;
    private TextView type_price, type_name, goods_num;
    private int type_num;
    private ImageView goods_image;
    /**
     * Popup height in pixels, 77% of the display height, computed in initPopupWindow.
     */
    private int hight;
    /**
     * Gates the quantity buttons and both pay paths; updateprice sets it to true when any spec
     * label is tapped.
     */
    private boolean isSelect = false;
    private TextView type;
    /**
     * Chosen quantity: reset to 1 when the popup is built and on every spec change, never lowered
     * below 1 by the minus button, and raised by the plus button only while below maxStore.
     */
    private int num = 1;
    private Goods goods;
    /**
     * Specs received in initTypeList; its order matches the order of the labels added to the flow
     * layout.
     */
    private List<Goods> glist = new ArrayList<Goods>();

    private String name, spec;
    /**
     * Unit price of the current choice; starts as the passed goods' price and becomes the tapped
     * spec's base price in updateprice.
     */
    private BigDecimal price;
    private int goodsId, productId;

    /**
     * Stock of the selected spec and the cap for the plus button; it stays 0 until a spec with a
     * matching productId is seen, and at 0 every plus tap only shows 库存不足.
     */
    private int maxStore = 0;
    /**
     * Public static copy of the productId passed in; spec taps change productId but not this
     * value.
     */
    public static int default_productId = -1;
    private GoodsTypeRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);
        newInstance = this;
        goodsDetailsPresenter = new GoodsDetailsPresenterImpl(this);
        goods_webview = (WebView) findViewById(R.id.goods_webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            goods_webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            goods_webview.getSettings().setLoadsImagesAutomatically(false);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The caller must put a Goods under "goods"; every later step in this method reads it.
            goods = (Goods) intent.getSerializableExtra("goods");
            goodsId = goods.getGoodsId();
            type_num = goods.getBuy_count();
            productId = goods.getProductId();
            price = goods.getGoodsPrice();
            name = goods.getGoodsTitle();
            spec = goods.getGoodsContent();
            default_productId = goods.getProductId();
            // isSelect starts false only when the passed goods has an empty title or empty
            // content; then the quantity and pay buttons only show 请选择规格 until a spec is
            // tapped. A null spec (goods without specs) hides the spec chooser, so it counts as
            // chosen.
            if (!"".equals(name) && !"".equals(spec)) {
                isSelect = true;
            }
        }
        // The detail page is addressed by goodsId as a query parameter, e.g. goodsId 42 gives
        // GOODS_DETAILS?goodsId=42.
        goods_webview.loadUrl(BaseApi.GOODS_DETAILS + "?goodsId=" + goodsId);
        WebSettings webSettings = goods_webview.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach this bridge as window.JavaScriptInterface; it is built with the
        // goods' id, name, spec, page address and image path.
        goods_webview.addJavascriptInterface(new JavaScriptInterface(this, goods_webview, goodsId, null, name, spec, BaseApi.GOODS_DETAILS, goods.getGoodsPath()), "JavaScriptInterface");
        webSettings.setDatabaseEnabled(true);
        // WebView database storage goes to a private app directory, which getDir creates when
        // missing.
        String dbPath = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists from Lollipop on; compatibility mode lets an https page
            // load some http content such as images.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String namespec = name + "," + spec + "," + num + "件";
        BigDecimal total = price.multiply(new BigDecimal(num));
        String s = goods.getBuy_count() + " 件已售";
        // Builds the chooseGoods call for the initial choice (num is 1 here) and hands it to the
        // web view client. Amounts are cut to two places with ROUND_DOWN, so 19.999 is sent as
        // 19.99; namespec goes through escapeJs because it sits inside single quotes.
        String url = "javascript:chooseGoods('" + escapeJs(namespec) + "','￥" + price.setScale(2, BigDecimal.ROUND_DOWN) + "','" + total.setScale(2, BigDecimal.ROUND_DOWN) + "','" + goodsId + "','" + productId + "')";
        goods_webview.setWebViewClient(new MyWebViewClient(this, goods_webview, url));
        goods_webview.setWebChromeClient(new MyWebChromeClient());

        // popupWindow is still null here, so this call builds the popup rather than dismissing it.
        getPopupWindowInstance();
    }

    /**
     * 获取PopupWindow实例
     */
    private void getPopupWindowInstance() {
        // An existing popup is only closed; just the first call creates one.
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    private RelativeLayout colose;
    private FlowLayout flowLayout;

    /**
     * 创建PopupWindow
     */
    private void initPopupWindow() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Display height in pixels, e.g. 1920 gives hight = (int) 1478.4 = 1478.
        int height = wm.getDefaultDisplay().getHeight();
        hight = (int) (height * 0.77);

        pview = LayoutInflater.from(this).inflate(R.layout.goodstype_select_item, null);
        type_price = (TextView) pview.findViewById(R.id.type_price);
        type_name = (TextView) pview.findViewById(R.id.type_name);
        type = (TextView) pview.findViewById(R.id.type);
        colose = (RelativeLayout) pview.findViewById(R.id.colose);
        colose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the popup, so the chosen spec and quantity remain for the
                // next showing.
                popupWindow.dismiss();
            }
        });
        flowLayout = (FlowLayout) pview.findViewById(R.id.type_flowLayout);
        ImageView btn_subtract = (ImageView) pview.findViewById(R.id.btn_subtract);
        ImageView btn_add = (ImageView) pview.findViewById(R.id.btn_add);

        // Starts loading this product's spec list; results arrive in initTypeList, which writes to
        // type_name, flowLayout and goods_image.
        goodsDetailsPresenter.initType(this, goodsId);
        goods_num = (TextView) pview.findViewById(R.id.goods_num);
        goods_image = (ImageView) pview.findViewById(R.id.goods_image);
        num = 1;
        goods_num.setText(num + "");
        // Unscaled product of price and num, so 12.5 times 1 shows ￥12.5, unlike the two-place
        // amounts sent to the page.
        type_price.setText("￥" + price.multiply(new BigDecimal(num)));
        // Concatenating with "" turns a null spec into the text "null", so this branch runs when
        // the goods has a spec; without one the spec label and chooser are hidden.
        if (!"null".equals("" + spec)) {
            type_name.setText(name + "," + spec + "," + num + "件");
        } else {
            type_name.setText(name + "," + num + "件");
            flowLayout.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
        }
        btn_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen spec the quantity stays put and only a toast is shown.
                if (isSelect) {
                    // Keeps the quantity at least 1; at 1 the tap just re-sends the same values.
                    if (num > 1) {
                        num--;
                    }
                    goods_num.setText(num + "");
                    DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                    type_price.setText("￥" + price.multiply(new BigDecimal(num)));
                    type_name.setText(name + "," + spec + "," + num + "件");
                    String s = goods.getBuy_count() + " 件已售";
                    // Posting runs the script on the UI thread after this handler returns; the
                    // runnable reads name, spec, price and num at that time.
                    goods_webview.post(new Runnable() {
                        @Override
                        public void run() {
                            String namespec = name + "," + spec + "," + num + "件";
                            BigDecimal total = price.multiply(new BigDecimal(num));
                            goods_webview.loadUrl("javascript:chooseGoods('" + escapeJs(namespec) + "','￥" + price.setScale(2, BigDecimal.ROUND_DOWN) + "','" + total.setScale(2, BigDecimal.ROUND_DOWN) + "','" + goodsId + "','" + productId + "')");
                        }
                    });
                } else {
                    SPToast.make(GoodsDetailsActivity.this, "请选择规格");
                }
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect) {
                    // Caps the quantity at the selected spec's stock: with maxStore 3, taps go 1,
                    // 2, 3, and the next one shows 库存不足 and leaves 3.
                    if (num < maxStore) {
                        num++;
                    } else {
                        SPToast.make(GoodsDetailsActivity.this, "库存不足");
                    }
                    goods_num.setText(num + "");
                    DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                    type_price.setText("￥" + price.multiply(new BigDecimal(num)));
                    type_name.setText(name + "," + spec + "," + num + "件");
                    String s = goods.getBuy_count() + " 件已售";
                    goods_webview.post(new Runnable() {
                        @Override
                        public void run() {
                            String namespec = name + "," + spec + "," + num + "件";
                            BigDecimal total = price.multiply(new BigDecimal(num));
                            goods_webview.loadUrl("javascript:chooseGoods('" + escapeJs(namespec) + "','￥" + price.setScale(2, BigDecimal.ROUND_DOWN) + "','" + total.setScale(2, BigDecimal.ROUND_DOWN) + "','" + goodsId + "','" + productId + "')");
                        }
                    });
                } else {
                    SPToast.make(GoodsDetailsActivity.this, "请选择规格");
                }
            }
        });

        TextView btn_topay = (TextView) pview.findViewById(R.id.btn_topay);
        btn_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A car must be saved: a stored CarId that is null, empty or "0" opens the add-car
                // dialog instead.
                String car = SharedPreferencesUtils.getString(GoodsDetailsActivity.this, "CarId", SharedPreferencesUtils.datastore);
                if (car != null && !car.equals("") && !car.equals("0")) {
                    ServiceContent serviceContent = new ServiceContent();
                    serviceContent.setScImgPath(goods.getGoodsPath());
                    serviceContent.setScId(goods.getGoodsId() + "");
                    // Car id and name come from the selected car held by HomeActivity's static
                    // instance.
                    serviceContent.setCarId(HomeActivity.newInstance.selectcar.getCar_id());
                    serviceContent.setHave_spec(goods.getHave_spec());
                    serviceContent.setProductId(productId);
                    serviceContent.setScName(name);
                    serviceContent.setDiscountPrice(price);
                    serviceContent.setBasePrice(goods.getGoodsBasePrice());
                    serviceContent.setAttrsCountent(spec);
                    serviceContent.setScNum(num);
                    serviceContent.setCatId(goods.getCatId());
                    serviceContent.setScType(0);
                    List<ServiceContent> serviceContents = new ArrayList<>();
                    serviceContents.add(serviceContent);
                    List<String> s = new ArrayList<String>();
                    s.add("1");
                    // Wraps the single item in one Service titled 购买商品清单; this one-element list is
                    // what goes out under sub_service.
                    Service service = new Service("0", "购买商品清单", s, "", serviceContents, "0");
                    service.setChecked(false);
                    service.setEd(false);
                    List<Service> services = new ArrayList<Service>();
                    services.add(service);
                    // The order screen opens only after a spec is chosen; otherwise the objects
                    // built above are dropped.
                    if (isSelect) {
                        Intent i = new Intent(GoodsDetailsActivity.this, OrderSubmitActivity.class);
                        i.putExtra("sub_service", (Serializable) services);
                        i.putExtra("carId", HomeActivity.newInstance.selectcar.getCar_id());
                        i.putExtra("carName", HomeActivity.newInstance.selectcar.getYearName());
                        // serviceprice is the unscaled total as text, e.g. 12.5 times 2 gives
                        // "25.0".
                        i.putExtra("serviceprice", price.multiply(new BigDecimal(num)) + "");
                        startActivity(i);
                    } else {
                        SPToast.make(GoodsDetailsActivity.this, "请选择规格");
                    }
                } else {
                    new AlertDialog(GoodsDetailsActivity.this).builder().setCancelable(true).setMsg("请添加爱车")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setPositiveButton("去添加", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GoodsDetailsActivity.this, CarsAddActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            }
        });


        // The popup spans the full width and is hight pixels tall.
        popupWindow = new PopupWindow(pview, RelativeLayout.LayoutParams.MATCH_PARENT, hight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty background drawable together with setOutsideTouchable lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_bottom);
    }


    /**
     * 初始化图片
     * @return
     */
    private DisplayImageOptions initImage() {
        // Built fresh on each call; initTypeList uses it for the spec thumbnail.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_img)      //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(20))  //设置成圆角图片
                .build();                                   //构建完成
        return options;
    }

    /**
     * 显示弹框
     *
     * @param path
     */
    public void showPopuwindow(String path) {
        // The web view serves only as the anchor whose window the popup attaches to, at the bottom
        // edge.
        popupWindow.showAtLocation((View) findViewById(R.id.goods_webview),
                Gravity.BOTTOM, 0, 0);
    }


    /***
     * 接收商品规格
     *
     * @param goodses
     */
    @Override
    public void initTypeList(List<Goods> goodses) {
        // A null or empty list leaves the chooser empty and maxStore unchanged.
        if (null != goodses && goodses.size() > 0) {
            for (Goods g : goodses) {
                // Preselects the spec whose productId equals the one passed in, taking its stock
                // as maxStore and showing its title and content with quantity 1.
                if (g.getProductId() == productId) {
                    g.setSelect(true);
                    maxStore = g.getGoodsCount();
                    if (!"null".equals("" + spec)) {
                        type_name.setText(g.getGoodsTitle() + "," + g.getGoodsContent() + ",1件");
                    } else {
                        type_name.setText(g.getGoodsTitle() + ",1件");
                    }
                }
            }
            glist.addAll(goodses);
            // The thumbnail always comes from the first spec, not from the preselected one.
            ImageLoader.getInstance().displayImage(goodses.get(0).getGoodsPath(), goods_image, initImage());
            // Each label is 30 dp tall with 10 dp side margins and 15 dp side padding; one params
            // object is shared by every label.
            int ranHeight = Utils.dip2px(GoodsDetailsActivity.this, 30);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ranHeight);
            final List<TextView> textViews = new ArrayList<TextView>();
            // The loop variable goods shadows the field goods, so a tap passes the tapped spec to
            // updateprice while the field keeps the item passed in.
            for (final Goods goods : glist) {
                lp.setMargins(Utils.dip2px(GoodsDetailsActivity.this, 10), 0, Utils.dip2px(GoodsDetailsActivity.this, 10), 0);
                final TextView tv = new TextView(this);
                tv.setPadding(Utils.dip2px(GoodsDetailsActivity.this, 15), 0, Utils.dip2px(GoodsDetailsActivity.this, 15), 0);
                if (goods.isSelect()) {
                    tv.setTextColor(this.getResources().getColor(R.color.red));
                } else {
                    tv.setTextColor(this.getResources().getColor(R.color.colorTextB));
                }
                // Text size is given in raw pixels, so 36 px looks smaller on denser screens.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
                tv.setText(goods.getGoodsContent());
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLines(1);
                flowLayout.addView(tv, lp);
                textViews.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps that RepeatClicksUtils reports as double clicks are ignored.
                        if (!RepeatClicksUtils.isDoubleClick()) {
                            // Resets every label by index, which relies on textViews and glist
                            // having the same order and size.
                            for (int i = 0; i < glist.size(); i++) {
                                glist.get(i).setSelect(false);
                                textViews.get(i).setTextColor(GoodsDetailsActivity.this.getResources().getColor(R.color.colorTextB));
                            }
                            goods.setSelect(true);
                            tv.setTextColor(GoodsDetailsActivity.this.getResources().getColor(R.color.red));
                            updateprice(goods);
                        }
                    }
                });
            }
        }
    }


    /**
     * 更新价格
     *
     * @param goods
     */
    public void updateprice(Goods goods) {
        // Any tap counts as a chosen spec, and the quantity restarts at 1.
        isSelect = true;
        productId = goods.getProductId();
        num = 1;
        // Marks only the entries with the tapped productId; maxStore takes the tapped spec's own
        // stock.
        for (Goods g : glist) {
            if (g.getProductId() == productId) {
                maxStore = goods.getGoodsCount();
                g.setSelect(true);
            } else {
                g.setSelect(false);
            }
        }
        type_num = goods.getBuy_count();
        goods_num.setText(num + "");
        // The unit price becomes the spec's base price, not its goods price, and name and spec
        // switch to the spec's title and content.
        price = goods.getGoodsBasePrice();
        name = goods.getGoodsTitle();
        spec = goods.getGoodsContent();
        type_name.setText(name + "," + spec + "," + num + "件");
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        type_price.setText("￥" + price.multiply(new BigDecimal(num)));
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        String s1 = goods.getBuy_count() + " 件已售";

        // Sends the new choice to the page, e.g. price 12.5 with num 1 gives
        // chooseGoods('name,spec,1件','￥12.50','12.50','goodsId','productId').
        goods_webview.post(new Runnable() {
            @Override
            public void run() {
                String namespec = name + "," + spec + "," + num + "件";
                BigDecimal total = price.multiply(new BigDecimal(num));
                goods_webview.loadUrl("javascript:chooseGoods('" + escapeJs(namespec) + "','￥" + price.setScale(2, BigDecimal.ROUND_DOWN) + "','" + total.setScale(2, BigDecimal.ROUND_DOWN) + "','" + goodsId + "','" + productId + "')");
            }
        });
    }

    /**
     * 转义反斜杠和单引号，用于拼接到JS单引号字符串中
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before a quote would itself be doubled and end the string. Example: a'b\c becomes
        // a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }


    /**
     * 提交订单
     *
     * @param path
     */
    public void postSubmit(String path) {
        // Same order flow as the pay button, except that the image path comes from the caller and
        // this screen finishes after starting OrderSubmitActivity.
        String car = SharedPreferencesUtils.getString(GoodsDetailsActivity.this, "CarId", SharedPreferencesUtils.datastore);
        if (car != null && !car.equals("") && !car.equals("0")) {
            ServiceContent serviceContent = new ServiceContent();
            serviceContent.setScImgPath(path);
            serviceContent.setScId(goods.getGoodsId() + "");
            serviceContent.setCarId(HomeActivity.newInstance.selectcar.getCar_id());
            serviceContent.setHave_spec(goods.getHave_spec());
            serviceContent.setProductId(productId);
            serviceContent.setScName(name);
            serviceContent.setDiscountPrice(price);
            serviceContent.setBasePrice(goods.getGoodsBasePrice());
            serviceContent.setAttrsCountent(spec);
            serviceContent.setScNum(num);
            serviceContent.setCatId(goods.getCatId());
            serviceContent.setScType(0);
            List<ServiceContent> serviceContents = new ArrayList<>();
            serviceContents.add(serviceContent);
            List<String> s = new ArrayList<String>();
            s.add("1");
            Service service = new Service("0", "购买商品清单", s, "", serviceContents, "0");
            service.setChecked(false);
            service.setEd(false);
            List<Service> services = new ArrayList<Service>();
            services.add(service);
            if (isSelect) {
                Intent i = new Intent(GoodsDetailsActivity.this, OrderSubmitActivity.class);
                i.putExtra("sub_service", (Serializable) services);
                i.putExtra("serviceprice", price.multiply(new BigDecimal(num)) + "");
                i.putExtra("carId", HomeActivity.newInstance.selectcar.getCar_id());
                i.putExtra("carName", HomeActivity.newInstance.selectcar.getYearName());
                startActivity(i);
                // Closing the detail screen means going back from the order screen skips it.
                finish();
            } else {
                SPToast.make(GoodsDetailsActivity.this, "请选择规格");
            }
        } else {
            new AlertDialog(this).builder().setCancelable(true).setMsg("\n请添加爱车\n")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("去添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsDetailsActivity.this, CarsAddActivity.class);
                    startActivity(intent);
                }
            }).show();
        }
    }
}
