/*
 * Fetches hot city names from BaseApi.GET_HOTCITY and turns each into a MyCity, filling in
 * coordinates from the local city list that JsonConvert.readCities returns. setCity is called on
 * success, on other result codes, on parse errors and on request failure, but not for a null body.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.utils.JsonConvert;
import com.prirero.smallpangcar.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

public class CityInteractorImps implements CityInteractor {

    @Override
    public void initHotCity(final Context context, final getListLister getListLister) {
        // Shared with onError and the catch block, which deliver its current contents.
        final List<MyCity> grids = new ArrayList<>();
        GetRequest request = OkHttpUtils.get(BaseApi.GET_HOTCITY).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    if (s!= null) {
                        JSONObject jsonObject = new JSONObject(s);
                        int CODE = jsonObject.getInt("result");
                        switch (CODE){
                            case 200:
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Read once per reply, before the loop, and matched by exact name.
                                List<MyCity> mclist = JsonConvert.readCities(context);
                                for(int i=0;i<data.length();i++){
                                    String cityname = data.getString(i);
                                    // The id is the city's position in the reply, as text: the
                                    // third city gets "2".
                                    MyCity mc = new MyCity(""+i,cityname,"100");
                                    // Coordinates come from the last local city with the same
                                    // name. A name with no match keeps whatever the MyCity
                                    // constructor set. Each name scans the whole local list.
                                    for(MyCity m:mclist){
                                        if(cityname.equals(m.getCity_name())){
                                            mc.setLatitude(m.getLatitude());
                                            mc.setLongititude(m.getLongititude());
                                        }
                                    }
                                    grids.add(mc);
                                }
                                getListLister.setCity(grids);
                                break;
                            default:
                                Utils.Prompt(context,jsonObject.getString("result"),jsonObject.getString("message"));
                                // Other codes prompt, then still deliver the empty list.
                                getListLister.setCity(grids);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getListLister.setCity(grids);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getListLister.setCity(grids);
            }
        });
    }
}
