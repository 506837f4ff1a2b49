/*
 * Loads the home screen's data from the server and hands each part to a getListLister callback.
 * Every method sends one OkHttpUtils request tagged with this instance, reads the reply's "result"
 * code and, on 200, turns the "data" entries into BaseImage or News objects; the kind of each
 * BaseImage is set only by its imageType and sortNum. initGoods starts initStore once its own
 * reply or error is handled (except for a null body), so goods are delivered before stores.
 * Replies of 401 or 403 to the location, notice and message requests set the stored Avatar and
 * LoginStatus to "0", and initNotic reads LoginStatus to decide whether to send the token.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;
import android.util.Log;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.prirero.smallpangcar.app.bean.BaseImage;
import com.prirero.smallpangcar.app.bean.Goods;
import com.prirero.smallpangcar.app.bean.News;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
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

/**
 * 初始化广告数据
 * 初始化事件数据
 * 初始化商品数据
 */

public class HomeInteractorImpl implements HomeInteractor {

    private List<Goods> goodses =new ArrayList<Goods>();
    private Context context;
    /**
     * Posts the stored latitude, longitude and city with the user's token. Nothing is reported
     * back to a caller: the reply only matters when it is 401 or 403, which marks the user as
     * logged out in the datastore preferences.
     */
    @Override
    public void initLocation(Context context){
        JSONObject jsonObject = new JSONObject();
        try {
            // All three values are read from the same datastore preferences file as strings; the
            // key "local_longititude" is sent exactly as spelled, so changing it changes the
            // request body.
            jsonObject.put("local_latitude", SharedPreferencesUtils.getString(context, "mLatitude", SharedPreferencesUtils.datastore));
            jsonObject.put("local_longititude", SharedPreferencesUtils.getString(context, "mLongitude", SharedPreferencesUtils.datastore));
            jsonObject.put("position_name",SharedPreferencesUtils.getString(context, "mCity", SharedPreferencesUtils.datastore));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object travels as one form parameter named jsonStr, and tag(this) groups
        // this request with the others from this instance so they can be cancelled by the same
        // tag.
        PostRequest request =  OkHttpUtils.post(BaseApi.SEND_LOCATION)
                .tag(this)
                .headers("token", SharedPreferencesUtils.getString(context, "TOKEN", SharedPreferencesUtils.datastore))
                .params("jsonStr", jsonObject.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                // A null body is ignored, so no state changes in that case.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt accepts a number or a numeric string; a missing or non-numeric
                        // "result" throws JSONException and ends in the catch below.
                        int CODE =jsonObject.getInt("result");
                        switch (CODE){
                            case 200:

                                break;
                            default:
                                // The code is compared again as a string; getString turns a
                                // numeric 401 into "401", so this matches whether the server sends
                                // a number or a string.
                                if (jsonObject.getString("result").equals("401")) {
                                    // Resetting Avatar and LoginStatus to "0" is what later makes
                                    // initNotic send an empty token instead of the stored one.
                                    SharedPreferencesUtils.put(context, "Avatar", "0", SharedPreferencesUtils.datastore);
                                    SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                                }else if (jsonObject.getString("result").equals("403")) {
                                    SharedPreferencesUtils.put(context, "Avatar", "0", SharedPreferencesUtils.datastore);
                                    SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                                }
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

    /**
     * Fetches the advert list and maps each entry's aid, attachment and url into a BaseImage of
     * type "0", then calls setAdv once. On a non-200 code or a network error setAdv receives an
     * empty list; if an entry fails to parse, it receives the entries read before it. A null body
     * calls nothing.
     */
    @Override
    public void initAdv(Context context,final getListLister getListLister) {
        // Declared final and outside the callback so every branch, including onError, can hand the
        // same list to setAdv.
        final List<BaseImage> advtitle = new ArrayList<BaseImage>();
        GetRequest request = OkHttpUtils.get(BaseApi.GET_ADV)
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);

                        int CODE =jsonObject.getInt("result");
                        switch (CODE){
                            case 200:
                                int adId;
                                String path;
                                String url;
                                // Logs the raw data array at error level on every successful load.
                                Log.e("返回",jsonObject.getJSONArray("data").toString());
                                JSONArray data =jsonObject.getJSONArray("data");
                                for(int i=0;i<data.length();i++){
                                    JSONObject child = (JSONObject) data.get(i);
                                    adId=child.getInt("aid");
                                    path=child.getString("attachment");
                                    url=child.getString("url");
                                    BaseImage btitle=new BaseImage();
                                    btitle.setId(adId);
                                    btitle.setImagePath(path);
                                    btitle.setSkipurl(url);
                                    // Type "0" with no sort number marks adverts; the other kinds
                                    // built here are notices "4"/2, events "5"/3, the first goods
                                    // "10"/4, other goods "1"/5, the first store "20"/6 and other
                                    // stores "2"/7.
                                    btitle.setImageType("0");
                                    advtitle.add(btitle);
                                }
                                getListLister.setAdv(advtitle);
                                break;
                            default:
                                getListLister.setAdv(advtitle);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getListLister.setAdv(advtitle);
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getListLister.setAdv(advtitle);
            }
        });
    }

  /**
   * Fetches the notice list and maps push_id, title, content and url into BaseImage items of type
   * "4" with sortNum 2, then calls setNotic once. A 401 or 403 marks the user as logged out and
   * still delivers the empty list; parse errors deliver what was read so far.
   */
  @Override
    public void initNotic(final Context context,getListLister getListLister) {
      final List<BaseImage> notices = new ArrayList<BaseImage>();
    // The token header defaults to an empty value, and the stored TOKEN is used only when
    // LoginStatus is "1". Because 401/403 handling resets LoginStatus but leaves TOKEN in place,
    // this check stops a token that is still stored after logout from being sent.
    String Token="";
    if (SharedPreferencesUtils.getString(context, "LoginStatus", SharedPreferencesUtils.datastore).equals("1")){
        Token=SharedPreferencesUtils.getString(context, "TOKEN", SharedPreferencesUtils.datastore);
    }
    /**
     * 所有请求添加全局tag，或者特定tag，方便取消
     */
        //request方式访问
    GetRequest request = OkHttpUtils.get(BaseApi.GET_R_NOTIC)
            .tag(this)
            .headers("token",Token);
        request.execute(new StringCallback() {
        @Override
        public void onSuccess(String response, Call call, Response response1) {
            try {
                if(response!=null){
                    JSONObject jsonObject = new JSONObject(response);
                    int CODE =jsonObject.getInt("result");
                    switch (CODE){
                        case 200:
                            JSONArray data =jsonObject.getJSONArray("data");
                            for(int i=0;i<data.length();i++){
                                JSONObject child = (JSONObject) data.get(i);
                                BaseImage bi = new BaseImage();
                                bi.setId(child.getInt("push_id"));
                                bi.setImageName(child.getString("title"));
                                // The notice text is stored in the imagePath field, so code that
                                // shows notices must read the text from there.
                                bi.setImagePath(child.getString("content"));
                                bi.setSkipurl(child.getString("url"));
                                bi.setImageType("4");
                                bi.setSortNum(2);
                                notices.add(bi);
                            }
                            getListLister.setNotic(notices);
                            break;
                        default:
                            if (jsonObject.getString("result").equals("401")) {
                                SharedPreferencesUtils.put(context, "Avatar", "0", SharedPreferencesUtils.datastore);
                                SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                            }else if (jsonObject.getString("result").equals("403")) {
                                SharedPreferencesUtils.put(context, "Avatar", "0", SharedPreferencesUtils.datastore);
                                SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                            }
                            getListLister.setNotic(notices);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                getListLister.setNotic(notices);
            }
        }

        // Network failures still deliver the empty list, so the notice slot is always answered
        // once a reply or error arrives.
        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            getListLister.setNotic(notices);
        }
    });

    }

    /**
     * Fetches event subjects and maps id, pic, title and url into BaseImage items of type "5" with
     * sortNum 3, then calls setEvents once. On a non-200 code it shows the server's result and
     * message through Utils.Prompt and sends a single placeholder item instead of an empty list.
     */
    @Override
    public void initEvent(final Context context,final getListLister getListLister) {
        final List<BaseImage> events = new ArrayList<BaseImage>();
                /**
                 * 所有请求添加全局tag，或者特定tag，方便取消
                 */
                GetRequest request = OkHttpUtils.get(BaseApi.GET_R_SUBJECT)
                        .tag(this);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        if (response != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                int CODE =jsonObject.getInt("result");
                                switch (CODE){
                                    case 200:
                                        int adId;
                                        String path;
                                        String url;
                                        String name;
                                        JSONArray data =jsonObject.getJSONArray("data");
                                        for(int i=0;i<data.length();i++){
                                            JSONObject child = (JSONObject) data.get(i);
                                            adId=child.getInt("id");
                                            path=child.getString("pic");
                                            name=child.getString("title");
                                            url=child.getString("url");
                                            BaseImage bi = new BaseImage();
                                            bi.setId(adId);
                                            bi.setImagePath(path);
                                            bi.setImageName(name);
                                            bi.setSkipurl(url);
                                            bi.setImageType("5");
                                            bi.setSortNum(3);
                                            events.add(bi);
                                        }
                                        getListLister.setEvents(events);
                                        break;
                                    default:
                                        // getString on "message" throws JSONException if the key
                                        // is missing, which skips the placeholder and sends the
                                        // still-empty list from the catch.
                                        Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                        // The placeholder carries only type "5" and sortNum 3 (no
                                        // id, path or name), so the event slot is still present in
                                        // the list even though the request failed.
                                        BaseImage bi = new BaseImage();
                                        bi.setImageType("5");
                                        bi.setSortNum(3);
                                        events.add(bi);
                                        getListLister.setEvents(events);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                getListLister.setEvents(events);
                            }
                        }
                    }
                    // Unlike the non-200 branch, a network error sends an empty list, not the
                    // placeholder.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        getListLister.setEvents(events);
                    }
                });


    }
    /**
     * Fetches goods, sends the first entry through setGoodsTitle as type "10" with sortNum 4, and
     * sends each later entry through its own setGoods call as type "1" with sortNum 5. For
     * example, three entries give one setGoodsTitle call and two setGoods calls of one item each.
     * Every outcome except a null body then calls initStore, so the two loads always run one after
     * the other.
     */
    @Override
    public void initGoods(final Context context,final getListLister getListLister) {
        // Only the first entry is added to this list; later entries each get a fresh list.
        final List<BaseImage> advtitle = new ArrayList<BaseImage>();
        GetRequest request = OkHttpUtils.get(BaseApi.GET_R_GOODS)
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        int CODE =jsonObject.getInt("result");
                        switch (CODE){
                            case 200:
                                JSONArray data =jsonObject.getJSONArray("data");
                                for(int i=0;i<data.length();i++){
                                    JSONObject child = (JSONObject) data.get(i);
                                    int adId=child.getInt("goods_id");
                                    String path=child.getString("thumbnail");
                                    String name=child.getString("name");
                                    String specs=child.getString("specs");
                                    String price=child.getString("price");
                                    String cost=child.getString("cost");
                                    int have_spec=child.getInt("have_spec");
                                    int cat_id=child.getInt("cat_id");
                                    int productId=child.getInt("product_id");
                                    // Each entry is delivered inside the loop, so an empty data
                                    // array produces neither a title nor any goods before
                                    // initStore runs.
                                    if(i==0){
                                        BaseImage bi = new BaseImage();
                                        bi.setId(adId);
                                        bi.setImagePath(path);
                                        bi.setImageName(name);
                                        // new BigDecimal throws NumberFormatException for a
                                        // non-numeric price or cost such as "abc"; the multi-catch
                                        // below handles it and still starts initStore, but entries
                                        // already sent stay delivered.
                                        bi.setImagePrice(new BigDecimal(price));
                                        bi.setProductId(productId);
                                        bi.setCarId(cat_id);
                                        bi.setHave_spec(have_spec);
                                        bi.setImageBasePrice(new BigDecimal(cost));
                                        bi.setImageType("10");
                                        bi.setGoodsContent(specs);
                                        bi.setSortNum(4);
                                        advtitle.add(bi);
                                        getListLister.setGoodsTitle(advtitle);
                                    }else{
                                        // A new one-item list per entry, so the listener receives
                                        // goods one call at a time rather than as one batch.
                                        List<BaseImage> goods = new ArrayList<BaseImage>();
                                        BaseImage bi = new BaseImage();
                                        bi.setId(adId);
                                        bi.setImagePath(path);
                                        bi.setImageName(name);
                                        bi.setImagePrice(new BigDecimal(price));
                                        bi.setProductId(productId);
                                        bi.setCarId(cat_id);
                                        bi.setHave_spec(have_spec);
                                        bi.setImageBasePrice(new BigDecimal(cost));
                                        bi.setGoodsContent(specs);
                                        bi.setImageType("1");
                                        bi.setSortNum(5);
                                        goods.add(bi);
                                        getListLister.setGoods(goods);
                                    }
                                }
                                // Chaining here means stores load only after all goods callbacks
                                // have been made.
                                initStore(context,getListLister);
                                break;
                            default:
                                Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                initStore(context,getListLister);
                                break;
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    initStore(context,getListLister);

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network error on goods still loads the stores, so the store section does not
                // depend on the goods request succeeding.
                initStore(context,getListLister);
            }
        });

    }

    /**
     * Fetches stores, sends the first entry through setStoreTitle as type "20" with sortNum 6, and
     * collects the rest as type "2" with sortNum 7 into one list sent once through setStore after
     * the loop. On a non-200 code, a parse error or a network error setStore receives the empty
     * error list.
     */
    @Override
    public void initStore(final Context context,final getListLister getListLister) {
        // Shared empty list used by every failure path, so the listener always gets a non-null
        // list.
        final List<BaseImage> error = new ArrayList<BaseImage>();
        GetRequest request = OkHttpUtils.get(BaseApi.GET_R_STORE)
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        int CODE =jsonObject.getInt("result");
                        switch (CODE){
                            case 200:
                                int adId;
                                JSONArray urlarray;
                                // Local to the 200 branch: if a later entry fails to parse,
                                // entries already read here are dropped and setStore receives the
                                // empty error list instead, while a title already sent stays sent.
                                List<BaseImage> baseImages=new ArrayList<BaseImage>();
                                JSONArray data =jsonObject.getJSONArray("data");
                                for(int i=0;i<data.length();i++){
                                    JSONObject child = (JSONObject) data.get(i);
                                    adId=child.getInt("store_id");
                                    String name=child.getString("store_name");
                                    urlarray =child.getJSONArray("store_banner");
                                    if(i==0){
                                        List<BaseImage> advtitle = new ArrayList<BaseImage>();
                                        BaseImage bi = new BaseImage();
                                        bi.setId(adId);
                                        // Only the first banner URL is used; an empty store_banner
                                        // array makes getString(0) throw JSONException, which ends
                                        // the load with the error list.
                                        bi.setImagePath(urlarray.getString(0));
                                        bi.setImageType("20");
                                        bi.setSortNum(6);
                                        bi.setImageName(name);
                                        bi.setCloseTime(child.getString("closeTime"));
                                        bi.setOpenTime(child.getString("openTime"));
                                        // getDouble accepts a number or a numeric string for
                                        // score, longitude and latitude; anything else throws
                                        // JSONException.
                                        bi.setStoreScore(child.getDouble("show_score"));
                                        bi.setLongitude(child.getDouble("longitude"));
                                        bi.setAttr(child.getString("attr"));
                                        bi.setLatitude(child.getDouble("latitude"));
                                        bi.setTel(child.getString("tel"));
                                        advtitle.add(bi);
                                        getListLister.setStoreTitle(advtitle);
                                    }else{
                                        BaseImage bi = new BaseImage();
                                        bi.setId(adId);
                                        bi.setImagePath(urlarray.getString(0));
                                        bi.setImageType("2");
                                        bi.setSortNum(7);
                                        bi.setImageName(name);
                                        bi.setCloseTime(child.getString("closeTime"));
                                        bi.setOpenTime(child.getString("openTime"));
                                        bi.setStoreScore(child.getDouble("show_score"));
                                        bi.setLongitude(child.getDouble("longitude"));
                                        bi.setAttr(child.getString("attr"));
                                        bi.setLatitude(child.getDouble("latitude"));
                                        bi.setTel(child.getString("tel"));
                                        baseImages.add(bi);
                                    }
                                }
                                // With a single store entry this list is empty, because that entry
                                // went to setStoreTitle.
                                getListLister.setStore(baseImages);
                                break;
                            default:
                                Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                getListLister.setStore(error);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getListLister.setStore(error);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getListLister.setStore(error);
            }
        });
    }

    /**
     * Makes no request: the listener is called synchronously on the caller's thread.
     */
    @Override
    public void initUnkeep(getListLister getListLister) {
        getListLister.setUnkeep();
    }

    /**
     * Posts the chosen car id with the user's token. The server's reply only triggers a prompt
     * when it is not 200; nothing is returned to a caller.
     */
    @Override
    public void saveCar(final Context context,String carid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // car_id is added only when carid is neither empty nor "0", so in those cases jsonStr
            // is sent as an empty JSON object.
            if((!carid.equals(""))&&(!carid.equals("0"))){
                // A non-numeric carid makes Integer.parseInt throw NumberFormatException; it is
                // not a JSONException, so it reaches the caller before any request is built.
                jsonObject.put("car_id", Integer.parseInt(carid));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest request = OkHttpUtils.post(BaseApi.SAVR_CARS)
                .tag(this)
                .params("jsonStr", jsonObject.toString())
                .headers("token",SharedPreferencesUtils.getString(context, "TOKEN", SharedPreferencesUtils.datastore));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        int CODE =jsonObject.getInt("result");
                        switch (CODE) {
                            case 200:

                                break;
                            default:
                                // Shows the server's result code and message to the user; a
                                // success reply does nothing.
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

    /**
     * Fetches the user's messages with the token set through an HttpHeaders object. On "200" it
     * reads two arrays from the data object, under the keys "0" and "1", into two News lists and
     * passes both to setMessage in that order. A 401 or 403 marks the user as logged out. No
     * onError override is given, so a network failure leaves the listener uncalled.
     */
    @Override
    public void initMessage(final Context context,final getListLister getListLister){
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(context, "TOKEN", SharedPreferencesUtils.datastore));
        GetRequest request= OkHttpUtils.get(BaseApi.MESSAGE)
                .tag(this)
                .headers(headers);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                try {
                    JSONObject jsonObject =new JSONObject(response);
                    // The result is compared as a string, so both a numeric 200 and the string
                    // "200" match.
                    if(jsonObject.getString("result").equals("200")){
                        JSONObject data=jsonObject.getJSONObject("data");
                        // The data object is keyed by the strings "0" and "1", not by array
                        // position; either key missing throws and setMessage is not called.
                        JSONArray jsonarray =data.getJSONArray("0");
                        List<News> news_list =new ArrayList<News>();
                        for(int i=0;i<jsonarray.length();i++){
                            JSONObject Object = (JSONObject) jsonarray.get(i);
                            News news =new News();
                            news.setPush_id(Object.getString("push_id"));
                            news.setTitle(Object.getString("title"));
                            news.setContent(Object.getString("content"));
                            news.setPush_time(Object.getString("push_time"));
                            // Every entry must carry a push_json object with order_id, type, url,
                            // status and item_id; one missing key aborts the whole load without
                            // calling setMessage.
                            JSONObject childObj=Object.getJSONObject("push_json");
                            news.setOrder_id(childObj.getString("order_id"));
                            news.setType(childObj.getString("type"));
                            news.setPush_url(childObj.getString("url"));
                            news.setStatus(childObj.getString("status"));
                            news.setItem_id(childObj.getString("item_id"));
                            news_list.add(news);
                        }
                        // Second list, built with the same field mapping as the first but read
                        // from key "1".
                        List<News> news_lists =new ArrayList<News>();
                        JSONArray jsonarray1 =data.getJSONArray("1");
                        for(int i=0;i<jsonarray1.length();i++){
                            JSONObject Object = (JSONObject) jsonarray1.get(i);
                            News news =new News();
                            news.setPush_id(Object.getString("push_id"));
                            news.setTitle(Object.getString("title"));
                            news.setContent(Object.getString("content"));
                            news.setPush_time(Object.getString("push_time"));
                            JSONObject childObj=Object.getJSONObject("push_json");
                            news.setOrder_id(childObj.getString("order_id"));
                            news.setType(childObj.getString("type"));
                            news.setPush_url(childObj.getString("url"));
                            news.setStatus(childObj.getString("status"));
                            news.setItem_id(childObj.getString("item_id"));
                            news_lists.add(news);
                        }
                        getListLister.setMessage(news_list,news_lists);
                    }else {
                        if (jsonObject.getString("result").equals("401")) {
                            SharedPreferencesUtils.put(context, "Avatar", "0", SharedPreferencesUtils.datastore);
                            SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                        }else if (jsonObject.getString("result").equals("403")) {
                            SharedPreferencesUtils.put(context, "Avatar", "0", SharedPreferencesUtils.datastore);
                            SharedPreferencesUtils.put(context, "LoginStatus", "0", SharedPreferencesUtils.datastore);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the contact phone number and passes it to setPhone only on a 200 reply; other codes,
     * parse errors and network errors do nothing.
     */
    @Override
    public void initContactPhone(final getListLister getListLister){
        GetRequest request=  OkHttpUtils.get(BaseApi.GET_PHONE)
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        int CODE =jsonObject.getInt("result");
                        switch (CODE) {
                            case 200:
                                // getString returns "data" as text (a nested object is turned into
                                // its JSON string), and that text is then parsed again, so this
                                // works whether the server sends data as an object or as a JSON
                                // string.
                                JSONObject data=new JSONObject(jsonObject.getString("data"));
                                String phone=data.getString("phone");
                                getListLister.setPhone(phone);
                                break;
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
}
