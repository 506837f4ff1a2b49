/*
 * Shows the user's saved cars in a list, one row per CarFile, with a logo, a "brand-series" line,
 * the car name, a default badge, and buttons to set the default car or delete it. Both buttons
 * send requests through OkHttpUtils, with the login token read from SharedPreferences as a header.
 * When the server answers result "200", the adapter updates the stored "carName" and posts a Car
 * on EventBus so other screens can replace the car they show. Any other result is passed to
 * Utils.Prompt with the server's message. The list is the caller's own object, and deletions
 * remove entries from it directly.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.CarFile;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 *  描述：我的车库适配器
 */
public class MyGarageAdapter  extends RecyclerView.Adapter<MyGarageAdapter.MyViewHolder>{


    private Context mContext;
    private LayoutInflater inflater;
    private List<CarFile> list;
    /**
     * Holds the holder most recently made by onCreateViewHolder; binding always works on the
     * holder RecyclerView passes in, not on this field.
     */
    MyViewHolder holder;
    private String mFlag;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes on either side
     * show up after a notify call.
     */
    public MyGarageAdapter(Context context, List<CarFile> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        GlideUtils.displayImage(mContext,list.get(position).getLogo(),holder.image_logo);
        holder.brand_name.setText(list.get(position).getBrand_name()+"-"+list.get(position).getSeries_name());
        holder.tv_car_name.setText(list.get(position).getCar_name());

        // An is_default of "1" marks the default car; INVISIBLE rather than GONE keeps the badge's
        // space so rows line up either way.
        if(list.get(position).getIs_default().equals("1")){
            holder.tv_default.setVisibility(View.VISIBLE);
            holder.set_to.setText("已默认");
        }else{
            holder.tv_default.setVisibility(View.INVISIBLE);
            holder.set_to.setText("设为默认");
        }
        // The click path is chosen from the label that binding just set, so these strings must
        // match the ones above exactly; a tap on "已默认" does nothing.
        holder.set_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDoubleClick filters out a second tap that comes right after the first, so one
                // press sends one request.
                if(!RepeatClicksUtils.isDoubleClick()){
                    if(holder.set_to.getText().toString().equals("已默认")){
                    }else if(holder.set_to.getText().toString().equals("设为默认")){
                        try {
                            Network_Request1(list.get(position));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!RepeatClicksUtils.isDoubleClick()){
                    //删除
                    try {
                        // Both id and position are the values captured when this row was bound.
                        Network_Request(list.get(position).getId(),position);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row the parent's layout params but leaves
        // attaching to RecyclerView.
        View view = inflater.inflate(R.layout.activity_my_garage_item, parent, false);
        holder = new MyViewHolder(view);

        return holder;
    }

    /**
     * 删除车辆
     */
    private void Network_Request(String id, final int position) throws UnsupportedEncodingException, JSONException {
        // The car itself is kept: other answers may have moved or reloaded the list before this one.
        final CarFile carFile = list.get(position);
        //添加头部信息
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(mContext,"TOKEN",SharedPreferencesUtils.datastore));
        // Sends an HTTP DELETE to BaseApi.CARFILE + "/" + id; tag(this) groups the request under
        // this adapter in OkHttpUtils.
        OkHttpUtils.delete(BaseApi.CARFILE + "/"+id)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The server's result is compared as the string "200", not as a
                            // number.
                            if (jsonObject.getString("result").equals("200")) {
                                //删除的是默认车辆
                                if(carFile.getIs_default().equals("1")){
                                    // Removing the default car clears the stored display name so
                                    // no deleted car's name is left behind.
                                    SharedPreferencesUtils.put(mContext,"carName","",SharedPreferencesUtils.datastore);
                                }
                                // Removing by object rather than by index takes out the right row
                                // even if positions have shifted since the tap.
                                list.remove(carFile);
                                // A full refresh rebinds every row, which also re-creates the
                                // click handlers with the new positions.
                                notifyDataSetChanged();
                                // The home screen drops its car only when that car is the one removed.
                                Car car = String.valueOf(HomeActivity.newInstance.selectcar.getCar_id()).equals(carFile.getCar_id())
                                        ? new Car() : HomeActivity.newInstance.selectcar;
                                // Example: if the home screen's selected car_id is 12 and the
                                // removed car's car_id is "12", an empty Car is posted; otherwise
                                // the current selection is posted again, and in both cases it is
                                // marked "1".
                                car.setIsMark("1");
                                EventBus.getDefault().post(car);
                            }else{
                                Utils.Prompt(mContext, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged, and the list stays as
                            // it was.
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 设为默认车辆
     */
    private void Network_Request1(final CarFile carFile) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        // The server takes the record id as an integer under "cid", so getId must hold a numeric
        // string.
        jsonObject.put("cid",Integer.valueOf(carFile.getId()));

        //添加头部信息
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(mContext,"TOKEN",SharedPreferencesUtils.datastore));
        // The JSON is sent as a form field named "jsonStr" in a POST to UPDATE_DCARS, with the
        // same token header as deletion.
        OkHttpUtils.post(BaseApi.UPDATE_DCARS)
                .tag(this)
                .headers(headers)
                .params("jsonStr",jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {

                                //变更默认车辆，需替换主界面车辆信息
                                Car car = new Car();
                                car.setCar_id(Integer.parseInt(carFile.getCar_id()));
                                // The fields are moved over with renamed roles: car_name becomes
                                // yearName, brand_name becomes car_name and series_name becomes
                                // car_style.
                                car.setYearName(carFile.getCar_name());
                                car.setCompany_name(carFile.getCompany_name());
                                car.setCar_name(carFile.getBrand_name());
                                car.setCar_style(carFile.getSeries_name());
                                car.setIsMark("1");

                                // The name is stored as company, brand and series joined by single
                                // spaces; for example "A", "B" and "C" give "A B C".
                                SharedPreferencesUtils.put(mContext,"carName",car.getCompany_name()+" "+car.getCar_name()+" "+car.getCar_style(),SharedPreferencesUtils.datastore);
                                // This method never changes the list or the row labels; they
                                // change only when the list is reloaded and bound again.
                                EventBus.getDefault().post(car);
                            }else{
                                Utils.Prompt(mContext, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Looks up each row's views once, so binding can reuse them without searching the layout
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView brand_name,tv_car_name,tv_default,set_to,delete;
        ImageView image_logo;

        public MyViewHolder(View view) {
            super(view);
            brand_name = (TextView) view.findViewById(R.id.brand_name);
            tv_car_name = (TextView) view.findViewById(R.id.tv_car_name);
            tv_default = (TextView) view.findViewById(R.id.tv_default);
            set_to = (TextView) view.findViewById(R.id.set_to);
            delete = (TextView) view.findViewById(R.id.delete);
            image_logo = (ImageView) view.findViewById(R.id.image_logo);

        }

    }

}
