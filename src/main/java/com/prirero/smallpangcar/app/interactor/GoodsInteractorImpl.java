/*
 * Fetches goods data for list screens through three independent GET requests, each sending its
 * arguments as a JSON string or as no parameters. initData loads one page of goods filtered by
 * keyword, category and sort order, and always returns a list with the caller's type echoed back.
 * initServiceData loads goods for a car, service item and store. initType loads the category list.
 * Every reply is checked for a result of 200 before its "data" array is mapped to Goods or
 * GoodsType objects. Non-200 codes are shown through Utils.Prompt.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.GoodsType;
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

public class GoodsInteractorImpl implements GoodsInteractor{
    @Override
    public void initData(final Context context, String keywords, String sort, String order, int catid, int page, final getListLister getListLister, final int type) {

            // The list is created before the request so that every outcome can hand the same list
            // to setGoods: filled on success, empty on error, or partly filled if parsing stops
            // mid-array.
            final List<Goods> goodses = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("keyword", keywords);
                jsonObject.put("sort", sort);
                jsonObject.put("order", order);
                jsonObject.put("cat_id", catid);
                jsonObject.put("page", page);
                // The page size is fixed at 20 and sent as text, while page and cat_id are sent as
                // numbers.
                jsonObject.put("pageSize", "20");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sort, order, keyword, category and paging all travel inside the single "jsonStr"
            // query parameter.
            OkHttpUtils.get(BaseApi.GET_GOODS)
                    .tag(this)
                    .params("jsonStr", jsonObject.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // A null body is the one outcome of initData that never calls
                            // setGoods.
                            if (s!=null){
                                try {
                                    JSONObject object = new JSONObject(s);
                                    final int CODE = object.getInt("result");
                                    switch (CODE) {
                                        case 200:
                                            final JSONArray array = object.getJSONArray("data");
                                            for (int i = 0; i < array.length(); i++) {
                                                Goods goods = new Goods();
                                                JSONObject objectJA = array.getJSONObject(i);
                                                goods.setGoodsId(objectJA.getInt("goods_id"));
                                                goods.setProductId(objectJA.getInt("product_id"));
                                                goods.setGoodsPath(objectJA.getString("thumbnail"));
                                                goods.setGoodsTitle(objectJA.getString("name"));
                                                goods.setGoodsContent(objectJA.getString("specs"));
                                                // In this list "price" fills the goods price and
                                                // "cost" fills the base price.
                                                goods.setGoodsPrice(new BigDecimal(objectJA.getString("price")));
                                                goods.setGoodsBasePrice(new BigDecimal(objectJA.getString("cost")));
                                                goods.setBuy_count(objectJA.getInt("buy_count"));
                                                goods.setHave_spec(objectJA.getInt("have_spec"));
                                                goods.setCatId(objectJA.getInt("cat_id"));
                                                goodses.add(goods);
                                            }
                                            getListLister.setGoods(goodses, type);
                                            break;
                                        default:
                                            Utils.Prompt(context, object.getString("result"), object.getString("message"));
                                            // A non-200 code still calls setGoods with the empty
                                            // list after the prompt, so the caller can finish a
                                            // loading state.
                                            getListLister.setGoods(goodses, type);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // If parsing fails at, say, the third item, the two goods
                                    // already added are still delivered.
                                    getListLister.setGoods(goodses, type);
                                }
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // A network failure delivers the still-empty list with the same type.
                            getListLister.setGoods(goodses, type);
                        }
                    });
        }
    @Override
    public void initServiceData(final Context context, int carId, int itemId, String storeId, int type, String produvtIds, final getListLister getListLister) {
        // storeId and produvtIds are sent as the caller's strings under "store_id" and "proids",
        // and the two ids are sent as numbers.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("car_id",carId);
            jsonObject.put("item_id",itemId);
            jsonObject.put("store_id",storeId);
            jsonObject.put("proids",produvtIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get(BaseApi.UPDATE_SERVICE_GOODS)
                .tag(this)
                .params("jsonStr",jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s!=null){
                            try {
                                JSONObject object = new JSONObject(s);
                                final int CODE = object.getInt("result");
                                switch (CODE) {
                                    case 200:
                                        final JSONArray array = object.getJSONArray("data");
                                        List<Goods> goodses=new ArrayList<>();

                                        for (int i =0;i<array.length();i++){
                                            Goods goods=new Goods();
                                            JSONObject objectJA = array.getJSONObject(i);
                                            goods.setGoodsId(objectJA.getInt("goods_id"));
                                            goods.setProductId(objectJA.getInt("product_id"));
                                            goods.setGoodsPath(objectJA.getString("thumbnail"));
                                            // The available stock from enable_store becomes the
                                            // maximum quantity for each service goods item.
                                            goods.setMaxNum(objectJA.getInt("enable_store"));
                                            goods.setGoodsTitle(objectJA.getString("name"));
                                            goods.setGoodsContent(objectJA.getString("specs"));
                                            goods.setGoodsPrice(new BigDecimal(objectJA.getString("price")));
                                            goods.setBuy_count(objectJA.getInt("buy_count"));
                                            goods.setGoodsBasePrice(new BigDecimal(objectJA.getString("cost")));
                                            goods.setHave_spec(objectJA.getInt("have_spec"));
                                            goods.setCatId(objectJA.getInt("cat_id"));
                                            goodses.add(goods);
                                        }
                                        // setServiceGoods is called only on a 200 result; other
                                        // codes, parse errors and network errors leave the caller
                                        // without a callback.
                                        getListLister.setServiceGoods(goodses);
                                        break;
                                    default:
                                        Utils.Prompt(context, object.getString("result"), object.getString("message"));
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }
    @Override
    public void initType(final Context context, final getListLister getListLister) {

        // The category request sends no parameters.
        OkHttpUtils.get(BaseApi.GET_TYPE)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s!=null){
                            try {
                                JSONObject object=new JSONObject(s);
                                final int CODE = object.getInt("result");
                                switch (CODE) {
                                    case 200:
                                        final JSONArray array = object.getJSONArray("data");
                                        List<GoodsType> goodsTypes=new ArrayList<>();
                                        for (int i =0;i<array.length();i++){
                                            GoodsType goodsType=new GoodsType();
                                            JSONObject objectJA = array.getJSONObject(i);
                                            // The category id is read from the same "cat_id" key
                                            // that initData sends as its category filter.
                                            goodsType.setTypeId(objectJA.getInt("cat_id"));
                                            goodsType.setTypeName(objectJA.getString("name"));
                                            goodsTypes.add(goodsType);

                                        }
                                        // The whole category list is delivered at once, and it may
                                        // be empty.
                                        getListLister.setType(goodsTypes);
                                        break;
                                    default:
                                        Utils.Prompt(context,object.getString("result"),object.getString("message"));
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // No callback is made on a network error.
                        super.onError(call, response, e);
                    }
                });
    }
}
