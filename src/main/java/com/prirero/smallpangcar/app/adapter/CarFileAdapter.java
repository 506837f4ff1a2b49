/*
 * Lists the user's car records in a RecyclerView and lets two fields be edited in place. Each
 * bound row shows logo, brand and series, model, licence date and mileage. Tapping the licence row
 * opens a year-month picker, and the mileage field sends its text when the keyboard's Done action
 * fires. Both edits go to CARFILE_UPDATE with the record id and the one changed field. Only a
 * "200" result writes the value into list and redraws every row through notifyDataSetChanged. A
 * third tap target opens MaintenanceRecordsActivity with a partial copy of the record.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.MaintenanceRecordsActivity;
import com.prirero.smallpangcar.app.bean.CarFile;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/******************
 * 类描述           车档案Adapter
 ******************/
public class CarFileAdapter extends RecyclerView.Adapter<CarFileAdapter.MyViewHolder> {
    private Context mContext;
    private List<CarFile> list;
    private LayoutInflater inflater;
    private String mFlag;
    /**
     * Holds the holder most recently made by onCreateViewHolder; onBindViewHolder works on its own
     * parameter of the same name, which shadows this field.
     */
    MyViewHolder holder;

    // 初始化值
    public CarFileAdapter(Context context, List<CarFile> list) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        GlideUtils.displayImage(mContext, list.get(position).getLogo(), holder.image_logo);
        // Brand and series are joined by a hyphen, so brand X with series Y shows "X-Y".
        holder.brand_name.setText(list.get(position).getBrand_name() + "-" + list.get(position).getSeries_name());
        holder.car_name.setText(list.get(position).getCar_name());
        holder.tv_car_name.setText(list.get(position).getCar_name());
        holder.license_time.setText(list.get(position).getLicense_time());
        holder.mileage.setText(list.get(position).getMileage());
        // Drawable alpha runs from 0 to 255, so 204 leaves the background about 80% opaque; the
        // change is made on the background drawable itself.
        holder.al_al.getBackground().setAlpha(204);

        // 设置上牌时间
        holder.rl_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new picker is built on every tap. Its type array turns on only the first two
                // fields, year and month, and all labels are empty, matching the yyyy-MM text sent
                // below.
                TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Year and month with a zero-padded month, so month 3 is sent as "…-03".
                        DateFormat df = new SimpleDateFormat("yyyy-MM");
                        // Offline, only a toast is shown; request exceptions are only printed.
                        if (NetWorkUtils.isNetworkConnected(mContext)) {
                            try {
                                Network_Request(df.format(date), position);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            SPToast.make(mContext, "网络连接不可用!");
                        }
                    }
                }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("", "", "", "", "", "").build();
                pvTime.show();
            }
        });
        // 当前里程
        holder.mileage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled, and returning true consumes it. Any other
                // action returns false so the field keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using this row's field window token before the
                    // request starts.
                    imm.hideSoftInputFromWindow(holder.mileage.getWindowToken(), 0);
                    try {
                        // The trimmed text is sent as typed, even when empty. Unlike the picker,
                        // no connectivity check comes before this request.
                        Network_Request1(holder.mileage.getText().toString().trim(), position);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        // 查询保养记录
        holder.Maintenance_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MaintenanceRecordsActivity.class);
                // Copies only id, car_id, mname, series, brand and car name into a fresh CarFile;
                // the licence date, mileage and logo are not passed on.
                CarFile carFile = new CarFile();
                carFile.setId(list.get(position).getId());
                carFile.setCar_id(list.get(position).getCar_id());
                carFile.setMname(list.get(position).getMname());
                carFile.setSeries_name(list.get(position).getSeries_name());
                carFile.setBrand_name(list.get(position).getBrand_name());
                carFile.setCar_name(list.get(position).getCar_name());
                intent.putExtra("car", carFile);
                mContext.startActivity(intent);
            }
        });
    }

    // 布局控件初始化变量
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are looked up once per holder; rl_time and Maintenance_records are tap
         * targets, and mileage is editable in place.
         */
        ImageView image_logo;
        TextView brand_name, car_name, tv_car_name, license_time;
        LinearLayout rl_time,al_al;
        RelativeLayout Maintenance_records;
        EditText mileage;
        public MyViewHolder(View view) {
            super(view);
            brand_name = (TextView) view.findViewById(R.id.brand_name);
            car_name = (TextView) view.findViewById(R.id.car_name);
            tv_car_name = (TextView) view.findViewById(R.id.tv_car_name);
            license_time = (TextView) view.findViewById(R.id.license_time);
            mileage = (EditText) view.findViewById(R.id.mileage);
            image_logo = (ImageView) view.findViewById(R.id.image_logo);
            rl_time = (LinearLayout) view.findViewById(R.id.rl_time);
            al_al = (LinearLayout) view.findViewById(R.id.al_al);
            Maintenance_records = (RelativeLayout) view.findViewById(R.id.Maintenance_records);
        }
    }

    @Override
    public CarFileAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.activity_car_file_item, parent, false);
        holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Posts only the id and the new licence text. position is the row index captured at bind time
     * and is reused in the callback.
     */
    private void Network_Request(final String licenseTime, final int position) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", list.get(position).getId());
        jsonObject.put("license", licenseTime);

        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(mContext, "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.post(BaseApi.CARFILE_UPDATE).tag(this).headers(headers).params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                // The local item changes only after the server accepts.
                                // notifyDataSetChanged then rebinds every row, which also resets
                                // each mileage field to its stored value.
                                list.get(position).setLicense_time(licenseTime);
                                notifyDataSetChanged();
                            } else {
                                Utils.Prompt(mContext, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same endpoint as the license update, with mileage instead. Only "200" updates the local
     * item.
     */
    private void Network_Request1(final String mileage, final int position) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", list.get(position).getId());
        jsonObject.put("mileage", mileage);

        HttpHeaders headers = new HttpHeaders();
        headers.put("token", SharedPreferencesUtils.getString(mContext, "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.post(BaseApi.CARFILE_UPDATE).tag(this).headers(headers).params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")) {
                                // Keeps list in step with the accepted value, so rebinding shows
                                // the new mileage instead of the old one.
                                list.get(position).setMileage(mileage);
                                notifyDataSetChanged();
                            } else {
                                Utils.Prompt(mContext, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
