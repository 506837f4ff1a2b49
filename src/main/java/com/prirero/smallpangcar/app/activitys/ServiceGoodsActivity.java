/*
 * Shows a list of goods for one service item so the user can pick a replacement or an additional
 * item. On creation it reads the car id from preferences and the mode, item id, store id and
 * product ids from the intent. When online it asks GoodsPresenterImpl to load the goods; the
 * presenter reports back through setServiceGoods, which fills the shared list or shows a no-data
 * image and then hides the loading dialog. The public updateGoods and addGoods copy a chosen Goods
 * into a ServiceContent, return it as the activity result with UPDATE_GOODS or ADD_GOODS, and
 * close the screen. A static field exposes the live instance.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.adapter.ServiceGoodsRecyclerViewAdapter;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.presenter.GoodsPresenter;
import com.prirero.smallpangcar.app.presenter.GoodsPresenterImpl;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.activityview.GoodsView;

import java.util.ArrayList;
import java.util.List;

public class ServiceGoodsActivity extends BaseActivity implements View.OnClickListener, GoodsView {


    /**
     * The adapter holds this same list, so appending to it and notifying the adapter updates the
     * display.
     */
    private List<Goods> lists = new ArrayList<>();
    private ServiceGoodsRecyclerViewAdapter adapter;

    private int carId;
    private Dialog mPgDialog;//加载框
    private RelativeLayout back;//返回按钮
    private ServiceContent serviceContent;

    private RecyclerView goods_list;//商品列表的View

    private GoodsPresenter goodsPresenter;//商品列表的presenter
    /**
     * Set in init to the most recently created instance, and cleared when that instance is
     * destroyed.
     */
    public static ServiceGoodsActivity newInstance = null;


    /**
     * Stays 0 when the intent carries neither a serviceContent nor type "add".
     */
    public int intenttype = 0;//intenttype为1是修改状态，intenttype为2是添加状态


    /**
     * The default empty strings are kept when the extras are missing or empty, and they are passed
     * to the presenter as they are.
     */
    private String produvtIds = "";
    /**
     * Stays 0 when the ItemId extra is missing or empty.
     */
    private int ItemId;
    private ImageView erro;
    private String storeId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_goods);
        init();
    }

    private void init() {
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);

        // Set before the presenter and the adapter are created.
        newInstance = this;
        goodsPresenter = new GoodsPresenterImpl(this);


        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);


        goods_list = (RecyclerView) findViewById(R.id.goods_list);
        goods_list.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ServiceGoodsRecyclerViewAdapter(this, lists);
        goods_list.setAdapter(adapter);


        // Integer.parseInt throws NumberFormatException when the stored CarId is not a decimal
        // integer.
        carId = Integer.parseInt(SharedPreferencesUtils.getString(this, "CarId", SharedPreferencesUtils.datastore));


        Intent intent = getIntent();


        if (intent != null) {
            serviceContent = (ServiceContent) intent.getSerializableExtra("serviceContent");
            if (serviceContent != null) {
                intenttype = 1;
            }

            String type = intent.getStringExtra("type");

            // This is checked after serviceContent, so an intent with both extras ends in mode 2.
            if (type != null && type.equals("add")) {
                intenttype = 2;
            }


            String itemid = intent.getStringExtra("ItemId");
            if (itemid != null && !itemid.equals("")) {
                // Integer.parseInt throws NumberFormatException when a non-empty ItemId is not
                // numeric.
                ItemId = Integer.parseInt(itemid);
            }

            String storeid = intent.getStringExtra("storeId");
            if (storeid != null && !storeid.equals("")) {
                storeId = storeid;
            }

            String pids = intent.getStringExtra("produvtIds");
            if (pids != null && !pids.equals("")) {
                produvtIds = pids;
            }

        }


        erro = (ImageView) findViewById(R.id.erro);
        erro.setOnClickListener(this);

        // Without a connection only the erro image is shown, and tapping it retries the load.
        if (NetWorkUtils.isNetworkConnected(this)) {
            mPgDialog.show();
            goodsPresenter.initServiceData(this, carId, ItemId, storeId, produvtIds);
            erro.setVisibility(View.GONE);
        } else {

            erro.setVisibility(View.VISIBLE);
        }

    }




    /**
     * Needs the serviceContent passed in the intent, which is present only in mode 1; that object
     * is changed in place and sent back.
     */
    public void updateGoods(Goods goods) {
        serviceContent.setScName(goods.getGoodsTitle());
        serviceContent.setDiscountPrice(goods.getGoodsPrice());
        serviceContent.setBasePrice(goods.getGoodsBasePrice());
        serviceContent.setAttrsCountent(goods.getGoodsContent());
        serviceContent.setScImgPath(goods.getGoodsPath());
        serviceContent.setCatId(goods.getCatId());
        // Appending the id to an empty string turns it into the string the field holds.
        serviceContent.setScId(goods.getGoodsId() + "");
        serviceContent.setProductId(goods.getProductId());
        serviceContent.setMaxNum(goods.getMaxNum());
        serviceContent.setHave_spec(goods.getHave_spec());
        serviceContent.setScNum(1);//更换商品后数量重置为1
        Intent intent = new Intent();
        intent.putExtra("serviceContent", serviceContent);
        // The caller receives the edited object under the serviceContent extra with result code
        // UPDATE_GOODS.
        setResult(IntentApi.UPDATE_GOODS, intent);
        finish();
    }


    public void addGoods(Goods goods) {
        // Builds a new object, so unlike updateGoods it works without a serviceContent extra.
        ServiceContent serviceContent = new ServiceContent();
        serviceContent.setScName(goods.getGoodsTitle());
        serviceContent.setDiscountPrice(goods.getGoodsPrice());
        serviceContent.setBasePrice(goods.getGoodsBasePrice());
        serviceContent.setAttrsCountent(goods.getGoodsContent());
        serviceContent.setScImgPath(goods.getGoodsPath());
        serviceContent.setCatId(goods.getCatId());
        serviceContent.setScId(goods.getGoodsId() + "");
        serviceContent.setProductId(goods.getProductId());
        serviceContent.setMaxNum(goods.getMaxNum());
        serviceContent.setHave_spec(goods.getHave_spec());
        serviceContent.setScNum(1);

        // The flag is true only when the loaded list holds exactly one goods; a list of 1 gives
        // true and a list of 3 gives false.
        if (lists.size() == 1) {
            serviceContent.setHaveOther(true);
        } else {
            serviceContent.setHaveOther(false);
        }


        Intent intent = new Intent();
        intent.putExtra("serviceContent", serviceContent);
        setResult(IntentApi.ADD_GOODS, intent);
        finish();
    }







    @Override
    public void onClick(View v) {
        // The double-click guard covers every tap, including back.
        if (!RepeatClicksUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.erro:
                    if (NetWorkUtils.isNetworkConnected(this)) {
                        mPgDialog.show();
                        goodsPresenter.initServiceData(this, carId, ItemId, storeId, produvtIds);
                        erro.setVisibility(View.GONE);
                    } else {
                        // When there is still no connection, the tap goes to Utils.skipSetting
                        // instead of retrying.
                        Utils.skipSetting(this);
                    }
                    break;
            }
        }

    }

    @Override
    public void setGoodsList(List<Goods> goodsList) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void setServiceGoods(List<Goods> goodsList) {
        // An empty result reuses the erro image as a no-data picture, and tapping it runs the load
        // again.
        if (goodsList.size() <= 0) {
            erro.setVisibility(View.VISIBLE);
            goods_list.setVisibility(View.GONE);
            erro.setImageDrawable(getResources().getDrawable(R.mipmap.no_data));
            erro.setVisibility(View.VISIBLE);
        } else {
            // Results are appended to the list that is already there.
            lists.addAll(goodsList);
            adapter.notifyDataSetChanged();
            goods_list.setVisibility(View.VISIBLE);
            erro.setVisibility(View.GONE);
        }
        // The dialog is dismissed in both branches, but only if it is showing.
        if (mPgDialog.isShowing()) {
            mPgDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field lets go of a closed screen, unless a newer one has taken its place.
        if (newInstance == this) {
            newInstance = null;
        }
    }
}
