/*
 * Shows a searchable, sortable and pageable goods list, plus a category popup, while
 * GoodsPresenter does all loading into goods_list and goods_recyclerview. The fields keyword,
 * sort, order, cat_id and page hold the current query. Each user action changes some of them and
 * calls initData, refresh or loadMore again with the whole set. The loading dialog is shown before
 * most requests and closed when the presenter reports back through setGoodsList. updateViewByCatId
 * reloads for a chosen category and closes the popup.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.presenter.GoodsPresenter;
import com.prirero.smallpangcar.app.presenter.GoodsPresenterImpl;
import com.prirero.smallpangcar.app.utils.KeyBoardUtil;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.SPEditText;
import com.prirero.smallpangcar.app.view.SPPullLayout;
import com.prirero.smallpangcar.app.view.activityview.GoodsView;

import java.util.List;

public class GoodsActivity extends BaseActivity implements View.OnClickListener,GoodsView {
    /**
     * Assigned in init, this holds the most recently created instance of this activity.
     */
    public static GoodsActivity newInstance = null;
    public int intenttype = 0;
    //头部控件
    private RelativeLayout back;
    private SPEditText search_edt;
    private TextView comprehensive,price,screening,sales;
    /**
     * sort is the field sent to the presenter ("sort", "price" or "buy_count"), and order is "asc"
     * or "desc".
     */
    private String sort,order;
    private int cat_id,width;
    private String keyword = "";
    /**
     * The page number starts at 1, is reset to 1 on every new query and is only increased by
     * load-more.
     */
    private int page = 1;

    //列表控件
    private RecyclerView goods_recyclerview,goods_list;
    private ServiceContent serviceContent;
    //popwindow
    private PopupWindow popupWindow;
    private GoodsPresenter goodsPresenter;
    private SPPullLayout goods_pulllayout;
    private Dialog mPgDialog;
    private ImageView erro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        init();
        // The popup must be built before its dismiss listener is attached; otherwise popupWindow
        // would still be null.
        getPopupWindowInstance();
        //popwindow消失时恢复窗口透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full window opacity that the screening tap lowered to 0.7.
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void init() {
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        newInstance = this;
        goodsPresenter = new GoodsPresenterImpl(this);
        back = (RelativeLayout) findViewById(R.id.back);
        search_edt = (SPEditText) findViewById(R.id.search_edt);
        search_edt.setSearch();
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyword follows the box on every edit, so any later query, such as a sort tap or
                // a refresh, uses whatever is typed even if the search was never submitted.
                keyword = "";
                keyword = s.toString();
            }
        });
        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This accepts the IME send action or an Enter key. event is null for plain IME
                // actions, so it is checked before getKeyCode is read.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The search runs only while the keyboard is showing; Enter with the keyboard
                    // hidden does nothing.
                    if (KeyBoardUtil.isShowKeyboard(search_edt, GoodsActivity.this)) {
                        KeyBoardUtil.closeKeyBoard(search_edt, GoodsActivity.this);
                        page = 1;
                        mPgDialog.show();
                        // A submitted search passes 20 as the last argument, while the first load
                        // and the sort taps pass 1.
                        goodsPresenter.initData(GoodsActivity.this,goods_list,keyword,sort,order,cat_id,page,20);
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        back.setOnClickListener(this);
        comprehensive = (TextView) findViewById(R.id.comprehensive);
        comprehensive.setOnClickListener(this);
        price = (TextView) findViewById(R.id.price);
        price.setOnClickListener(this);
        sales = (TextView) findViewById(R.id.sales);
        sales.setOnClickListener(this);
        screening = (TextView) findViewById(R.id.screening);
        screening.setOnClickListener(this);
        goods_pulllayout = (SPPullLayout) findViewById(R.id.goods_pulllayout);
        goods_list = (RecyclerView) findViewById(R.id.goods_list);

        comprehensive.setTextColor(getResources().getColor(R.color.colorhead));
        price.setTextColor(getResources().getColor(R.color.colorTextB));
        sales.setTextColor(getResources().getColor(R.color.colorTextB));
        screening.setTextColor(getResources().getColor(R.color.colorTextB));
        // The default query is "sort" ascending over all categories (cat_id 0), which matches the
        // highlighted comprehensive tab.
        sort = "sort";
        order = "asc";
        cat_id = 0;

        Intent intent = getIntent();

        if (intent != null){
            String keywordword = intent.getStringExtra("search");
            // A "search" extra pre-fills the keyword. setText also fires the TextWatcher, which
            // writes the same value to keyword again.
            if (keywordword != null){
                keyword = keywordword;
                search_edt.setText(keyword);
            }
        }

        // Without network no request is made and the list is hidden; the erro click handler later
        // retries.
        if (NetWorkUtils.isNetworkConnected(this)){
            mPgDialog.show();
            goodsPresenter.initData(this,goods_list,keyword,sort,order,cat_id,page,1);
        }else{
            goods_pulllayout.setVisibility(View.GONE);
        }
        //对SPPullLayout设置监听回调
        goods_pulllayout.setOnRefreshListener(new SPPullLayout.onRefreshListener() {
            //进行刷新操作
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1. stopRefresh is called right after the request is
                // sent, so the pull indicator ends before the data arrives.
                page = 1;
                mPgDialog.show();
                goodsPresenter.refresh(GoodsActivity.this,goods_list,keyword,sort,order,cat_id,page);
                goods_pulllayout.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request, so a load-more from page 2 asks for page
                // 3.
                page ++;
                mPgDialog.show();
                goodsPresenter.loadMore(GoodsActivity.this,goods_list,keyword,sort,order,cat_id,page);
                goods_pulllayout.stopLoadMore();
            }
        });

        erro = (ImageView) findViewById(R.id.erro);
        erro.setOnClickListener(this);
    }
    private void getPopupWindowInstance() {
        // An existing popup is only dismissed, so the popup and its category list are built once
        // per activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    public void skipDetail(Goods goods){
        //跳转到商品详情界面
        Intent intent = new Intent(GoodsActivity.this, GoodsDetailsActivity.class);
        intent.putExtra("goods",goods);
        startActivity(intent);
    }

    private void initPopupWindow() {
        //手机屏幕宽度
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The popup width is 70% of the display width; for example, 1080 px gives 756.
        width = (int) (wm.getDefaultDisplay().getWidth() * 0.7);
        View pview = LayoutInflater.from(this).inflate(R.layout.goods_pup_layout, null);
        goods_recyclerview  = (RecyclerView) pview.findViewById(R.id.goods_recyclerview);
        goods_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The presenter fills the category list inside the popup.
        goodsPresenter.initType(this,goods_recyclerview);

        // The popup takes the full height and is made focusable and dismissable by outside
        // touches, with a background drawable set alongside.
        popupWindow = new PopupWindow(pview, width, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置相关属性
        // 设置可以获取焦点
        popupWindow.setFocusable(true);
        // 设置点击外部popwindow消失
        popupWindow.setOutsideTouchable(true);
        // 用于设置直接退出，还是返回的判断
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popwindow动画
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);


    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The repeat-click filter applies to every button here, including back.
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    //返回
                    finish();
                    break;
                case R.id.erro:
                    // A tap on erro retries with the current query and shows the list again;
                    // without network it calls Utils.skipSetting instead.
                    if (NetWorkUtils.isNetworkConnected(this)){
                        mPgDialog.show();
                        goodsPresenter.initData(this,goods_list,keyword,sort,order,cat_id,page,1);
                        goods_pulllayout.setVisibility(View.VISIBLE);
                    }else {
                        Utils.skipSetting(this);
                    }
                    break;
                case R.id.comprehensive:
                    //综合排序
                    comprehensive.setTextColor(getResources().getColor(R.color.colorhead));
                    price.setTextColor(getResources().getColor(R.color.colorTextB));
                    sales.setTextColor(getResources().getColor(R.color.colorTextB));
                    screening.setTextColor(getResources().getColor(R.color.colorTextB));
                    sort = "sort";
                    order = "asc";
                    cat_id = 0;
                    page = 1;
                    mPgDialog.show();
                    goodsPresenter.initData(this,goods_list,keyword,sort,order,cat_id,page,1);
                    break;
                case R.id.price:
                    //价格
                    comprehensive.setTextColor(getResources().getColor(R.color.colorTextB));
                    price.setTextColor(getResources().getColor(R.color.colorhead));
                    sales.setTextColor(getResources().getColor(R.color.colorTextB));
                    screening.setTextColor(getResources().getColor(R.color.colorTextB));
                    sort = "price";
                    // Each price tap flips the order; after comprehensive sets "asc", the first
                    // price tap gives "desc" and the second gives "asc".
                    if (order.equals("asc")){
                        order = "desc";
                    }else {
                        order = "asc";
                    }
                    // Every sort tap also clears the category filter and returns to page 1.
                    cat_id = 0;
                    page = 1;
                    mPgDialog.show();
                    goodsPresenter.initData(this,goods_list,keyword,sort,order,cat_id,page,1);
                    break;
                case R.id.sales:
                    //销量
                    comprehensive.setTextColor(getResources().getColor(R.color.colorTextB));
                    price.setTextColor(getResources().getColor(R.color.colorTextB));
                    sales.setTextColor(getResources().getColor(R.color.colorhead));
                    screening.setTextColor(getResources().getColor(R.color.colorTextB));
                    sort = "buy_count";
                    // The sales tap flips the same shared order field, so price "desc" followed by
                    // sales gives "asc".
                    if (order.equals("desc")){
                        order = "asc";
                    }else {
                        order = "desc";
                    }
                    cat_id = 0;
                    page = 1;
                    mPgDialog.show();
                    goodsPresenter.initData(this,goods_list,keyword,sort,order,cat_id,page,1);
                    break;
                case R.id.screening:
                    //筛选
                    WindowManager.LayoutParams lpa = getWindow().getAttributes();
                    // The window is dimmed while the popup is open, and the dismiss listener set
                    // in onCreate restores it.
                    lpa.alpha = 0.7f;
                    getWindow().setAttributes(lpa);
                    comprehensive.setTextColor(getResources().getColor(R.color.colorTextB));
                    price.setTextColor(getResources().getColor(R.color.colorTextB));
                    sales.setTextColor(getResources().getColor(R.color.colorTextB));
                    screening.setTextColor(getResources().getColor(R.color.colorhead));
                    // The popup is anchored below the screening tab and shifted right by the popup
                    // width.
                    popupWindow.showAsDropDown(screening, width, 0);
                    break;
            }
        }
    }

    @Override
    public void setGoodsList(List<Goods> goodsList) {
        // An empty result shows the no_data image in erro and hides the list, and a non-empty
        // result does the opposite.
        if (goodsList.size()<=0){
            erro.setVisibility(View.VISIBLE);
            goods_pulllayout.setVisibility(View.GONE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
        }else {
            erro.setVisibility(View.GONE);
            goods_pulllayout.setVisibility(View.VISIBLE);
        }
        // The loading dialog is closed only if it is showing, whichever branch ran.
        if (mPgDialog.isShowing()){
            mPgDialog.dismiss();
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public void setServiceGoods(List<Goods> goodsList) {

    }

    /**
     * A category choice keeps the keyword and sort, restarts at page 1 and passes 20 as the last
     * argument. It does not show the loading dialog, and it closes the popup.
     */
    public void updateViewByCatId(int catId){
        cat_id = catId;
        page = 1;
        goodsPresenter.initData(this,goods_list,keyword,sort,order,cat_id,page,20);
        popupWindow.dismiss();
    }
}
