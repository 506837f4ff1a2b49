/*
 * Runs the second step of adding a car as three chained lookups and one save, each sending its
 * request JSON as a jsonStr parameter through OkHttpUtils. initDisplacement, initCase and initYear
 * build their queries from ids already in the selected Car and pass them to initList. Its Rows
 * callback fills one Car per returned row and hands the list to the matching getListLister setter.
 * The order matters: a gearbox query needs a displacement id, a model query needs both, and
 * returnEventBus then saves the chosen model id.
 */
package com.prirero.smallpangcar.app.interactor;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.prirero.smallpangcar.app.api.BaseApi;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.activityview.CarsSecondView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of adding a car: displacements of the chosen series, gearboxes for a displacement,
 * models (with year) for both, each keyed by the ids picked before it, and saving the chosen model
 * to the garage.
 */
public class CarsAddSecondInteractorImpl implements CarsAddSecondInteractor {

    /**
     * Binds the model id (car_id) to the member's garage. Only a 200 result goes back to the view;
     * any other result is prompted and the screen stays open.
     */
    @Override
    public void returnEventBus(final Context context, String carId, final CarsSecondView carsSecondView) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A non-numeric carId, such as an empty string, throws NumberFormatException, which
            // this catch does not take, so it reaches the caller before any request is sent.
            jsonObject.put("car_id", Integer.parseInt(carId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHeaders headers = new HttpHeaders();
        // The stored login token travels as a token header.
        headers.put("token", SharedPreferencesUtils.getString(context, "TOKEN", SharedPreferencesUtils.datastore));
        // Marks the request with this instance as its tag.
        OkHttpUtils.post(BaseApi.SAVR_CARS)
                .tag(this)
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only onSuccess is handled here; a null body is ignored and leaves the
                        // view without a callback.
                        if (s != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A missing or non-numeric result throws JSONException, which is
                                // only logged.
                                int CODE = jsonObject.getInt("result");
                                switch (CODE) {
                                    case 200:
                                        carsSecondView.returnEventBus();
                                        break;
                                    default:
                                        // Any code but 200 shows that code and the server message,
                                        // and the view is not called.
                                        Utils.Prompt(context, jsonObject.getString("result"), jsonObject.getString("message"));
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Models of the series with the chosen displacement (car_modelId) and gearbox (caseId).
     * yearId is the model id that becomes the car's car_id.
     */
    @Override
    public void initYear(final Context context, Car carSelect, final getListLister getListLister) {
        JSONObject jsonObject = new JSONObject();
        try {
            // series_id, volume and gear come from the series, displacement and gearbox ids chosen
            // so far.
            jsonObject.put("series_id", carSelect.getCar_serId());
            jsonObject.put("volume", carSelect.getCar_modelId());
            jsonObject.put("gear", carSelect.getCaseId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initList(context, BaseApi.GET_YEAR, jsonObject, new Rows() {
            @Override
            public void row(Car car, JSONObject child) throws JSONException {
                car.setYearId(child.getInt("car_id"));
                car.setYearName(child.getString("car_name"));
            }

            @Override
            public void done(List<Car> cars) {
                getListLister.setYear(cars);
            }
        });
    }

    /**
     * Gearboxes of the series with the chosen displacement (car_modelId). Each gearbox row keeps
     * that displacement id, since the row is what initYear is later called with.
     */
    @Override
    public void initCase(final Context context, final Car carSelect, final getListLister getListLister) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("series_id", carSelect.getCar_serId());
            jsonObject.put("volume", carSelect.getCar_modelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initList(context, BaseApi.GET_CASE, jsonObject, new Rows() {
            @Override
            public void row(Car car, JSONObject child) throws JSONException {
                // For example, displacement 3 then gearbox 7 gives a row with car_modelId 3 and
                // caseId 7, which initYear sends as volume 3 and gear 7.
                car.setCar_modelId(carSelect.getCar_modelId());
                car.setCaseId(child.getInt("id"));
                car.setCaseName(child.getString("name"));
            }

            @Override
            public void done(List<Car> cars) {
                getListLister.setCase(cars);
            }
        });
    }

    /**
     * Displacements of the chosen series (car_serId).
     */
    @Override
    public void initDisplacement(final Context context, Car carSelect, final getListLister getListLister) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("series_id", carSelect.getCar_serId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initList(context, BaseApi.GET_DISPLACEMENT, jsonObject, new Rows() {
            @Override
            public void row(Car car, JSONObject child) throws JSONException {
                // The displacement id is stored as car_modelId, which initCase and initYear later
                // send as volume.
                car.setCar_modelId(child.getInt("id"));
                car.setCar_model(child.getString("name"));
            }

            @Override
            public void done(List<Car> cars) {
                getListLister.setDisplacement(cars);
            }
        });
    }

    /** How one step's rows fill their Car, and where the list goes. */
    private interface Rows {
        /**
         * Fills one Car from one data row; a JSONException here aborts the whole list.
         */
        void row(Car car, JSONObject child) throws JSONException;

        /**
         * Called once, with every row in the order the server returned them.
         */
        void done(List<Car> cars);
    }

    /** Gets one step's list; a 200 result goes to rows.done as Cars, any other is prompted. */
    private void initList(final Context context, String url, JSONObject jsonObject, final Rows rows) {
        // A GET request, so jsonStr travels as a query parameter rather than in a form body.
        GetRequest request = OkHttpUtils.get(url).tag(this).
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
                                // A fresh list for each response; an empty data array still
                                // reaches done as an empty list.
                                List<Car> cars = new ArrayList<Car>();
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    Car car = new Car();
                                    // A row missing a key throws out of the loop, so done never
                                    // runs and none of the rows reach the view.
                                    rows.row(car, (JSONObject) array.get(i));
                                    cars.add(car);
                                }
                                rows.done(cars);
                                break;
                            default:
                                Utils.Prompt(context, jsonObject.getString("result"), jsonObject.getString("message"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
