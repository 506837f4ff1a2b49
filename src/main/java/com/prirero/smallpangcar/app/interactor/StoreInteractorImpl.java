/*
 * Loads the data behind store search: the city names for a city query, the catalogue of service
 * items, and paged store lists filtered by location, items and products. Each method sends a GET
 * through OkHttpUtils tagged with this instance and parses the JSON reply in the callback. The two
 * store-list methods build the same filter object and parse identical records, differing only in
 * endpoint. The city and item loaders report only on success. The store loaders always report a
 * list, empty on failure, unless the body is null.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.Service;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class StoreInteractorImpl implements StoreInteractor {
    @Override
    public void initCityContent(final Context context, String city, final getListLister getListLister) {
        // The city is sent as a plain query parameter, not wrapped in jsonStr like the store list
        // filters.
        OkHttpUtils.get(BaseApi.GET_STORE_IN_CITY).
                tag(this).params("city",city).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(s!=null) {
                            try {
                                JSONObject  jsonObject=new JSONObject(s);
                                int CODE=jsonObject.getInt("result");
                                switch (CODE){
                                    case 200:
                                        // data is a flat array of city names. Each becomes a
                                        // MyCity whose id is its array position as a string, with
                                        // a fixed "100" as third argument. If the server reorders
                                        // the names, the ids move with them.
                                        JSONArray data=jsonObject.getJSONArray("data");
                                        List<MyCity> grids= new ArrayList<MyCity>();
                                        for(int i=0;i<data.length();i++){
                                            String cityname=data.getString(i);
                                            grids.add(new MyCity(i+"",cityname,"100"));
                                        }
                                        getListLister.setCityContent(grids);
                                        break;
                                    // Non-200 results, JSON errors and network errors all leave
                                    // setCityContent uncalled, and unlike the other loaders no
                                    // prompt is shown.
                                    default:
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
    public void initServiceContent(final Context context, final getListLister getListLister) {
        // The catalogue request carries no parameters.
        OkHttpUtils.get(BaseApi.ITEM).
                tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(s!=null) {
                            try {
                                JSONObject  jsonObject=new JSONObject(s);
                                int CODE=jsonObject.getInt("result");
                                switch (CODE){
                                    case 200:
                                        JSONArray data=jsonObject.getJSONArray("data");
                                        List<Service> services= new ArrayList<Service>();
                                        for(int i=0;i<data.length();i++){
                                            JSONObject child=data.getJSONObject(i);
                                            String servicename=child.getString("item_name");
                                            // item_id is read as an int and stored as its decimal
                                            // string, so 12 becomes "12". These services carry
                                            // only a name and an id.
                                            int servicId=child.getInt("item_id");
                                            Service service=new Service();
                                            service.setServiceName(servicename);
                                            service.setServiceId(servicId + "");
                                            services.add(service);
                                        }
                                        getListLister.setServiceContent(services);
                                        break;
                                    // A non-200 result only prompts; neither this path nor any
                                    // failure calls setServiceContent.
                                    default:
                                        Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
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
    public void initData(final Context context, String store_city, String store_region, String item_ids, int page, String prd_ids, final getListLister getListLister) {
        // A fresh list per call, captured by the callback. Each page arrives as its own list, and
        // a parse failure still delivers the stores built before it.
        final List<Stores> storeslist=new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // Each filter is left out when null, empty or "0", so "0" means no filter. For
            // example, with store_city "0" and item_ids "3,5", the request carries only item_ids,
            // page and pageSize.
            if(store_city!=null&&!store_city.equals("")&&!store_city.equals("0")) {
                jsonObject.put("store_city",store_city);
            }
            if(store_region!=null&&!store_region.equals("")&&!store_region.equals("0")){
                jsonObject.put("store_region",store_region);
            }
            if(item_ids!=null&&!item_ids.equals("")&&!item_ids.equals("0")){
                jsonObject.put("item_ids",item_ids);
            }
            // The prd_ids argument is sent under the key pro_ids.
            if(prd_ids!=null&&!prd_ids.equals("")&&!prd_ids.equals("0")){
                jsonObject.put("pro_ids",prd_ids);
            }
            // page is passed through unchanged; the page size is fixed at 20 and sent as a string.
            jsonObject.put("page",page);
            jsonObject.put("pageSize", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get(BaseApi.GET_STORE_LIST).
                tag(this).params("jsonStr",jsonObject.toString()).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(s!=null) {
                            try {
                                JSONObject  jsonObject=new JSONObject(s);
                                int CODE=jsonObject.getInt("result");
                                switch (CODE){
                                    case 200:
                                        // Every field read below must be present. A missing one
                                        // throws into the catch, which delivers the stores parsed
                                        // so far.
                                        JSONArray data=jsonObject.getJSONArray("data");
                                        for(int i=0;i<data.length();i++){
                                            JSONObject child=data.getJSONObject(i);
                                            Stores stores=new Stores();
                                            stores.setStoreId(child.getString("store_id"));
                                            stores.setStoreName(child.getString("store_name"));
                                            stores.setStoreImage(child.getString("thumbnail"));
                                            // The address is a plain concatenation of province,
                                            // city, region and attr with no separator between
                                            // them.
                                            stores.setStoreAddress(child.getString("store_province")+child.getString("store_city")+child.getString("store_region")+child.getString("attr"));
                                            // getInt truncates a fractional score, so 4.5 is
                                            // stored as 4.
                                            stores.setStoreEvaluation(child.getInt("storeScore"));
                                            stores.setStartTime(child.getString("openTime"));
                                            stores.setEndTime(child.getString("closeTime"));
                                            stores.setLatitude(child.getDouble("latitude"));
                                            stores.setLongititude(child.getDouble("longitude"));
                                            stores.setTel(child.getString("tel"));

                                            List<Service> services=new ArrayList<>();
                                            // itemName is an array of plain names, and each
                                            // Service built from it has only its name set.
                                            JSONArray servicejson=child.getJSONArray("itemName");
                                            for(int j=0;j<servicejson.length();j++){
                                                Service service=new Service();
                                                String serviceName=servicejson.getString(j);
                                                service.setServiceName(serviceName);
                                                services.add(service);
                                            }
                                            stores.setStoreService(services);
                                            storeslist.add(stores);
                                        }
                                        getListLister.setData(storeslist);
                                        break;
                                    // A non-200 result prompts with the server's result and
                                    // message and still delivers the empty list.
                                    default:
                                        Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                        getListLister.setData(storeslist);
                                        break;
                                }
                            } catch (JSONException e) {
                                getListLister.setData(storeslist);
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport errors also deliver the empty list, so callers see a failure
                        // and an empty page the same way.
                        super.onError(call, response, e);
                        getListLister.setData(storeslist);
                    }
                });
    }
    @Override
    public void initDataList(final Context context, String store_city, String store_region, String item_ids, int page, String prd_ids, final getListLister getListLister) {
        final List<Stores> storeslist=new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        try {
            if(store_city!=null&&!store_city.equals("")&&!store_city.equals("0")) {
                jsonObject.put("store_city",store_city);
            }
            if(store_region!=null&&!store_region.equals("")&&!store_region.equals("0")){
                jsonObject.put("store_region",store_region);
            }
            if(item_ids!=null&&!item_ids.equals("")&&!item_ids.equals("0")){
                jsonObject.put("item_ids",item_ids);
            }
            if(prd_ids!=null&&!prd_ids.equals("")&&!prd_ids.equals("0")){
                jsonObject.put("pro_ids",prd_ids);
            }
            jsonObject.put("page",page);
            jsonObject.put("pageSize", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get(BaseApi.GET_STORE_LIST_2).
                tag(this).params("jsonStr",jsonObject.toString()).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Here too a null body is the only response that leaves setData uncalled.
                        if(s!=null) {
                            try {
                                JSONObject  jsonObject=new JSONObject(s);
                                int CODE=jsonObject.getInt("result");
                                switch (CODE){
                                    case 200:
                                        JSONArray data=jsonObject.getJSONArray("data");
                                        for(int i=0;i<data.length();i++){
                                            JSONObject child=data.getJSONObject(i);
                                            Stores stores=new Stores();
                                            stores.setStoreId(child.getString("store_id"));
                                            stores.setStoreName(child.getString("store_name"));
                                            stores.setStoreImage(child.getString("thumbnail"));
                                            stores.setStoreAddress(child.getString("store_province")+child.getString("store_city")+child.getString("store_region")+child.getString("attr"));
                                            stores.setStoreEvaluation(child.getInt("storeScore"));
                                            stores.setStartTime(child.getString("openTime"));
                                            stores.setEndTime(child.getString("closeTime"));
                                            stores.setLatitude(child.getDouble("latitude"));
                                            stores.setLongititude(child.getDouble("longitude"));
                                            stores.setTel(child.getString("tel"));
                                            List<Service> services=new ArrayList<>();
                                            JSONArray servicejson=child.getJSONArray("itemName");
                                            for(int j=0;j<servicejson.length();j++){
                                                Service service=new Service();
                                                String serviceName=servicejson.getString(j);
                                                service.setServiceName(serviceName);
                                                services.add(service);
                                            }
                                            stores.setStoreService(services);
                                            storeslist.add(stores);
                                        }
                                        getListLister.setData(storeslist);
                                        break;
                                    default:
                                        Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                        getListLister.setData(storeslist);
                                        break;
                                }
                            } catch (JSONException e) {
                                getListLister.setData(storeslist);
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // As in initData, a transport error hands the listener the empty list.
                        getListLister.setData(storeslist);
                    }
                });
    }
}
