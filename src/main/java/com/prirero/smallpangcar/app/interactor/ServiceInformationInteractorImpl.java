/*
 * Requests the service items available for a car at a store. It turns the JSON reply into a
 * ServiceInformation summary plus a list of Service entries, each carrying its ServiceContent
 * goods. Both result objects are created before the request and filled inside the callback. Every
 * outcome except a null body hands them to the listener, setServiceInformation first and setData
 * second. On failure the listener therefore gets empty or partly filled objects rather than an
 * error signal.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.ServiceContent;
import com.prirero.smallpangcar.app.bean.ServiceInformation;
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

public class ServiceInformationInteractorImpl implements ServiceInformationInteractor {
    @Override
    public void initData(final Context context,int carId,String storeId,String mileage,final getListLister getListLister) {
        // The query travels as one JSON string in the jsonStr parameter, with snake_case keys and
        // mileage passed exactly as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("car_id",carId);
            jsonObject.put("store_id", storeId);
            jsonObject.put("mileage", mileage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created outside the callback and captured by it. A parse failure midway therefore still
        // delivers every item added before the failing field.
        final List<Service> list=new ArrayList<>();
        final ServiceInformation serviceInformation=new ServiceInformation();
        OkHttpUtils.get(BaseApi.GET_SERVICE).
                tag(this).params("jsonStr",jsonObject.toString()).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // A null body delivers nothing to the listener; every other path below
                            // calls both listener methods.
                            if (s != null) {
                                JSONObject jsonObject = new JSONObject(s);
                                int CODE = jsonObject.getInt("result");
                                switch (CODE) {
                                    case 200:
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String mileage = data.getString("mileage");
                                        if (mileage != null) {
                                            serviceInformation.setMileage(mileage);
                                        }
                                        String tel = data.getString("tel");
                                        if (tel != null) {
                                            serviceInformation.setTel(tel);
                                        }
                                        String oil = data.getString("oil");
                                        if (oil != null) {
                                            serviceInformation.setOil(oil);
                                        }
                                        // A value of exactly -1.0 leaves totalPrice unset on the
                                        // summary. Any other number is stored.
                                        double totalPrice = data.getDouble("totalPrice");
                                        if (totalPrice != -1.0) {
                                            // Going through the double's string form keeps the
                                            // short decimal. For example, 199.9 becomes BigDecimal
                                            // 199.9, whereas new BigDecimal(199.9) would carry the
                                            // full binary expansion.
                                            BigDecimal price = new BigDecimal(totalPrice + "");
                                            serviceInformation.setTotalPrice(price);
                                        }
                                        // Each item must carry every field read below. A missing
                                        // or mistyped one throws, ends the loop, and sends only
                                        // the items built so far.
                                        JSONArray jsonArray = data.getJSONArray("items");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Service service = new Service();
                                            JSONObject child = jsonArray.getJSONObject(i);
                                            String item_id = child.getString("item_id");
                                            service.setServiceId(item_id);
                                            String item_name = child.getString("item_name");
                                            service.setServiceName(item_name);
                                            String item_tag = child.getString("item_tag");
                                            service.setServiceRecommend(item_tag);
                                            String intro = child.getString("intro");
                                            service.setMessage(intro);
                                            int nogoods = child.getInt("nogoods");
                                            service.setNogoods(nogoods);
                                            int must = child.getInt("must");
                                            service.setMust(must);
                                            int adviced = child.getInt("adviced");
                                            service.setAdviced(adviced);
                                            int haveOther = child.getInt("haveOther");
                                            // Only 1 maps to true, here and for checked below; 0,
                                            // 2 or any other number gives false.
                                            if (haveOther == 1) {
                                                service.setHaveOther(true);
                                            } else {
                                                service.setHaveOther(false);
                                            }
                                            int checked = child.getInt("checked");
                                            if (checked == 1) {
                                                service.setChecked(true);
                                            } else {
                                                service.setChecked(false);
                                            }
                                            // The price is parsed from its string form, so it
                                            // keeps exactly the decimal digits the server sent.
                                            String itemPrice = child.getString("itemPrice");
                                            service.setServicePrice(new BigDecimal(itemPrice));
                                            // is_item values 0 and 1 become the strings "0" and
                                            // "1". Any other value leaves the service type at
                                            // whatever Service starts with.
                                            int isService = child.getInt("is_item");
                                            if (isService == 0) {
                                                service.setServiceType("0");
                                            } else if (isService == 1) {
                                                service.setServiceType("1");
                                            }
                                            List<ServiceContent> ServiceContentList = new ArrayList<>();
                                            JSONArray goodslist = child.getJSONArray("goods");
                                            // An empty goods array yields a service with an empty
                                            // content list, not a null one.
                                            for (int j = 0; j < goodslist.length(); j++) {
                                                ServiceContent serviceContent = new ServiceContent();
                                                JSONObject goods = goodslist.getJSONObject(j);
                                                // Each goods entry becomes a ServiceContent.
                                                // goods_id is stored as its decimal string,
                                                // enable_store becomes the maximum count, price
                                                // becomes the discounted price and cost the base
                                                // price.
                                                int cat_id = goods.getInt("cat_id");
                                                serviceContent.setCatId(cat_id);
                                                int goods_id = goods.getInt("goods_id");
                                                serviceContent.setScId(goods_id + "");
                                                int product_id = goods.getInt("product_id");
                                                serviceContent.setProductId(product_id);
                                                int enable_store = goods.getInt("enable_store");
                                                serviceContent.setMaxNum(enable_store);
                                                String price = goods.getString("price");
                                                serviceContent.setDiscountPrice(new BigDecimal(price));
                                                String thumbnail = goods.getString("thumbnail");
                                                serviceContent.setScImgPath(thumbnail);
                                                String name = goods.getString("name");
                                                serviceContent.setScName(name);
                                                String cost = goods.getString("cost");
                                                serviceContent.setBasePrice(new BigDecimal(cost));
                                                String spec = goods.getString("specs");
                                                serviceContent.setAttrsCountent(spec);
                                                int have_spec = goods.getInt("have_spec");
                                                serviceContent.setHave_spec(have_spec);

                                                // Every goods line starts with a quantity of 1,
                                                // whatever enable_store says.
                                                serviceContent.setScNum(1);
                                                ServiceContentList.add(serviceContent);
                                            }
                                            service.setServiceContent(ServiceContentList);
                                            // Every freshly parsed service starts with its ed flag
                                            // false.
                                            service.setEd(false);
                                            list.add(service);
                                        }
                                        getListLister.setServiceInformation(serviceInformation);
                                        getListLister.setData(list);
                                        break;
                                    // A non-200 result shows the server's result and message, then
                                    // still delivers the empty summary and list, so the listener
                                    // is called on this path too.
                                    default:
                                        Utils.Prompt(context, jsonObject.getString("result"), jsonObject.getString("message"));
                                        getListLister.setServiceInformation(serviceInformation);
                                        getListLister.setData(list);
                                        break;
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            getListLister.setServiceInformation(serviceInformation);
                            getListLister.setData(list);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport errors deliver the same empty objects, so the listener sees no
                        // difference between a failed request and a store with no items.
                        super.onError(call, response, e);
                        getListLister.setServiceInformation(serviceInformation);
                        getListLister.setData(list);
                    }
                });
    }
}
