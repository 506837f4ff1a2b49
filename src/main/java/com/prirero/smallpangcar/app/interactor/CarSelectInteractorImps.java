/*
 * Backs the car picker with three GET calls, each parsing a JSON reply in which "result" 200 means
 * success and handing the outcome to a getListLister method. initBrand builds an alphabet-indexed
 * brand list, initSeries fetches one brand's series grouped by maker, and searchCar matches a
 * free-text name. Non-200 codes are shown through Utils.Prompt. Only initBrand also reports
 * failures to the listener; the other two make no callback on errors. Each call tags its request
 * with this instance and keeps its own result list, so calls share no state.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.WordCar;
import com.prirero.smallpangcar.app.utils.ChineseCharToEn;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class CarSelectInteractorImps implements CarSelectInteractor {
    @Override
    public void initBrand(final Context context, final getListLister getListLister) {
        // Shared by onSuccess and onError: whatever it holds when a failure occurs is what the
        // listener receives, possibly empty.
        final List<WordCar> wordCars = new ArrayList<>();
        // The keyword parameter is always sent empty.
        GetRequest request = OkHttpUtils.get(BaseApi.GET_BRAND).tag(this).
                params("keyword", "");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null body skips the listener entirely.
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getInt reads the code as a number, so the switch matches 200 directly.
                        int CODE = jsonObject.getInt("result");
                        switch (CODE) {
                            case 200:
                                List<Car> grids = new ArrayList<Car>();
                                List<Car> lists = new ArrayList<Car>();
                                JSONObject data = jsonObject.getJSONObject("data");
                                // hotBrands become the first WordCar, with an empty word, ahead of
                                // the lettered groups.
                                JSONArray gridsarray = data.getJSONArray("hotBrands");
                                for (int i = 0; i < gridsarray.length(); i++) {
                                    JSONObject child = (JSONObject) gridsarray.get(i);
                                    Car car = new Car();
                                    car.setCar_id(child.getInt("brand_id"));
                                    car.setCar_name(child.getString("name"));
                                    car.setCar_image(child.getString("logo"));
                                    grids.add(car);
                                }
                                wordCars.add(new WordCar("",grids));
                                // All brands are collected flat first, then bucketed by initial
                                // below.
                                JSONArray listsarray = data.getJSONArray("brands");
                                for (int i = 0; i < listsarray.length(); i++) {
                                    JSONObject child = (JSONObject) listsarray.get(i);
                                    Car car = new Car();
                                    car.setCar_id(child.getInt("brand_id"));
                                    car.setCar_name(child.getString("name"));
                                    car.setCar_image(child.getString("logo"));
                                    lists.add(car);
                                }
                                String[] words = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
                                ChineseCharToEn chineseCharToEn = new ChineseCharToEn();
                                // Buckets by letter. A brand whose getFirstLetter result,
                                // uppercased, is "B" lands in the "B" group. On success the list
                                // always has 27 entries: the hot group plus A to Z, with letters
                                // that have no brand keeping an empty list. A brand whose initial
                                // is not A–Z falls in no group and is dropped. The brand list is
                                // scanned 26 times, once per letter.
                                for (int j = 0; j < words.length; j++) {
                                    WordCar wordCar = new WordCar();
                                    List<Car> alist = new ArrayList<>();
                                    wordCar.setWord(words[j]);
                                    for (int i = 0; i < lists.size(); i++) {
                                        if (chineseCharToEn.getFirstLetter(lists.get(i).getCar_name()).toUpperCase().equals(words[j])) {
                                            alist.add(lists.get(i));
                                        }
                                    }
                                    wordCars.add(new WordCar(words[j],alist));
                                }
                                getListLister.setCar(wordCars);
                                break;
                            default:
                                // Non-200 codes are only prompted; setCar is not called here,
                                // unlike on the failure paths.
                                Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error still delivers the list as far as it got, e.g. only the
                        // hot group if the brands array is missing.
                        getListLister.setCar(wordCars);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed request still produces a setCar call with the shared list.
                getListLister.setCar(wordCars);
            }
        });
    }

    @Override
    public void initSeries(final Context context, final Car car, final getListLister getListLister) {
        // The brand id is appended as a path segment: car id 12 requests GET_SER + "/12".
        GetRequest request = OkHttpUtils.get(BaseApi.GET_SER + "/" + car.getCar_id()).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int CODE = jsonObject.getInt("result");
                        switch (CODE) {
                            case 200:
                                List<WordCar> carSerList = new ArrayList<WordCar>();
                                JSONArray array = jsonObject.getJSONArray("data");
                                // Each data element is one maker group: its "mname" becomes the
                                // WordCar's word and is copied into every series Car as the
                                // company name.
                                for (int i = 0; i < array.length(); i++) {
                                    WordCar wordCar = new WordCar();
                                    List<Car> lists = new ArrayList<Car>();
                                    JSONObject child = (JSONObject) array.get(i);
                                    String sername = child.getString("mname");
                                    JSONArray jsonArray = child.getJSONArray("series");
                                    for(int j=0;j<jsonArray.length();j++) {
                                        // Each series Car carries only series_id, the maker name
                                        // and series_name; brand id and logo are not set here.
                                        Car car = new Car();
                                        JSONObject childObject = jsonArray.getJSONObject(j);
                                        car.setCar_serId(childObject.getInt("series_id"));
                                        car.setCompany_name(sername);
                                        car.setCar_style(childObject.getString("series_name"));
                                        lists.add(car);
                                    }
                                    wordCar.setWord(sername);
                                    wordCar.setMyCars(lists);
                                    carSerList.add(wordCar);
                                }
                                // Only the 200 path calls the listener; parse errors, other codes
                                // and network failures leave setSer uncalled.
                                getListLister.setSer(carSerList);
                                break;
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
                // A network failure goes to the base callback only; the listener is not told.
                super.onError(call, response, e);
            }
        });
    }

    @Override
    public void searchCar(final Context context, String search_text, final getListLister getListLister) {
        // The search text is wrapped as JSON and sent as the jsonStr query parameter: "abc" is
        // sent as {"name":"abc"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", search_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outer list that collects the matches and is handed to returnSearchCar.
        final List<Car> lists = new ArrayList<Car>();
        GetRequest request = OkHttpUtils.get(BaseApi.SEARCH_CAR).tag(this).
                params("jsonStr", jsonObject.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int CODE = jsonObject.getInt("result");
                        switch (CODE) {
                            case 200:
                                List<Car> list = new ArrayList<Car>();
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Matches sit in a nested array, data.data.
                                JSONArray array = data.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject child = (JSONObject) array.get(i);
                                    Car car = new Car();
                                    // logo and brand_name fill the image and car name, the reply's
                                    // "name" goes to the company name, and series_id arrives as
                                    // text and is parsed to int.
                                    car.setCar_image(child.getString("logo"));
                                    car.setCompany_name(child.getString("name"));
                                    car.setCar_style(child.getString("series_name"));
                                    car.setCar_name(child.getString("brand_name"));
                                    car.setCar_serId(Integer.parseInt(child.getString("series_id")));
                                    lists.add(car);
                                }
                                // Called only for 200; a search with no matches gives an empty
                                // list.
                                getListLister.returnSearchCar(lists);
                                break;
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
}
