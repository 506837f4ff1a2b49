/*
 * Loads the purchasable products for one goods id and turns each JSON entry into a Goods object
 * for the details screen. A GET request carries goodsId. On a 200 result, each array item is
 * mapped to a Goods with its price, name, specs, image, stock figures and a selected flag, and the
 * list goes to getListLister.setGoods. The selected flag depends on default_productId, which is
 * read from the static GoodsDetailsActivity.newInstance, so that activity instance must exist
 * before the reply arrives. Other result codes are shown through Utils.Prompt, and network errors
 * produce no callback.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.prirero.smallpangcar.app.activitys.GoodsDetailsActivity;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class GoodsDetailsInteractorImpl implements GoodsDetailsInteractor{
    @Override
    public void initType(final Context context, int goodsId, final getListLister getListLister) {
        // goodsId is sent as a plain query parameter, and the request is tagged with this
        // interactor instance.
        OkHttpUtils.get(BaseApi.GET_GOODS_TYPE)
                .tag(this)
                .params("goodsId", goodsId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // A null body skips parsing entirely, so the listener is not called in
                            // that case.
                            if (s!=null){
                                JSONObject object=new JSONObject(s);
                                final int CODE = object.getInt("result");
                                switch (CODE) {
                                    case 200:
                                        // The list is built only inside the 200 branch, so
                                        // setGoods is never called with partial data; a
                                        // JSONException partway through the loop drops the whole
                                        // list.
                                        final JSONArray array = object.getJSONArray("data");
                                        List<Goods> goodses=new ArrayList<>();

                                        for (int i =0;i<array.length();i++){
                                            JSONObject objectJA = array.getJSONObject(i);
                                            Goods goods = new Goods();
                                            goods.setProductId(objectJA.getInt("product_id"));
                                            // Here the JSON "price" field fills the base price,
                                            // and no separate goods price is set.
                                            goods.setGoodsBasePrice(new BigDecimal(objectJA.getString("price")));
                                            goods.setGoodsTitle(objectJA.getString("name"));
                                            goods.setGoodsContent(objectJA.getString("specs"));
                                            goods.setGoodsPath(objectJA.getString("big"));
                                            int store = objectJA.getInt("store");
                                            int enablestore = objectJA.getInt("enable_store");
                                            // Units sold are the difference between total and
                                            // available stock; for example store 50 and
                                            // enable_store 30 give buy_count 20, and 30 becomes
                                            // the goods count.
                                            int buycount = store-enablestore;
                                            goods.setBuy_count(buycount);
                                            goods.setGoodsCount(enablestore);
                                            // Preselect the product the details screen was opened with
                                            if (GoodsDetailsActivity.newInstance.default_productId!=-1){
                                                // Only the entry whose product_id equals the
                                                // activity's default id is marked, so at most one
                                                // item is selected when ids are unique.
                                                if (GoodsDetailsActivity.newInstance.default_productId==objectJA.getInt("product_id")){
                                                    goods.setSelect(true);
                                                }else {
                                                    goods.setSelect(false);
                                                }
                                            }else {
                                                // A default id of -1 means nothing was preselected,
                                                // so every item is left unselected.
                                                goods.setSelect(false);
                                            }
                                            goodses.add(goods);

                                        }
                                        // An empty "data" array still reaches the listener as an
                                        // empty list.
                                        getListLister.setGoods(goodses);
                                        break;
                                    default:
                                        Utils.Prompt(context,object.getString("result"),object.getString("message"));
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only the superclass handler runs, so the listener gets no callback on a
                        // network error.
                        super.onError(call, response, e);
                    }
                });
    }
}
