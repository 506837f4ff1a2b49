/*
 * Shows an order's goods for rating and posts the ratings back to the server. onCreate reads the
 * order_id extra and calls Network_Request, which fetches the order and inflates one row per goods
 * item into add_commodity. It also sets up a shop-level star bar and text box, which are hidden
 * when shipping_id is "3". Each row owns an Evaluation in list, and that row's star listener and
 * text watcher keep it current. Tapping Model_management runs Network_Request1, which turns list
 * plus the shop-level entry into one JSON array and posts it. On success it notifies other screens
 * through EventBus and opens BeEvaluatedActivity.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.Evaluation;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.GlideUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.StarBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
 * 评价
 */

public class EvaluationActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shop-level rating bar; its mark is read only when Network_Request1 builds the extra entry
     * that has no goods_id.
     */
    private StarBar starBar;
    private EditText et_content;

    /**
     * One Evaluation per inflated goods row, in row order; filled only by the success path of
     * Network_Request and read by Network_Request1.
     */
    private List<Evaluation> list = new ArrayList<>();

    private LinearLayout ll_layout;
    private LinearLayout add_commodity;
    private ImageView imageview1;
    /**
     * Taken from the intent extra. It is sent as a string in the fetch, but parsed with
     * Integer.valueOf for every posted entry, so a non-numeric value throws NumberFormatException
     * when posting.
     */
    String order_id;
    private Dialog mPgDialog;
    /**
     * The "data" object of the fetch reply; Network_Request1 reads shipping_id and store_id from
     * it.
     */
    JSONObject Object;
    JSONArray jsonArray;
    /**
     * The goods row being filled in the loop; after the loop it holds the last row, whose image is
     * also shown in the top imageview.
     */
    JSONObject json;
    private ImageView imageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        initview();
        // Built before Network_Request runs, because that method shows the dialog at once;
        // touching outside does not cancel it.
        mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
        mPgDialog.setContentView(R.layout.splash_loading);
        mPgDialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        // A JSONException here can only come from building the request body; parsing errors are
        // caught inside the callback.
        try {
            Network_Request(order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initview() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("评价");
        TextView Model_management = (TextView) findViewById(R.id.Model_management);
        Model_management.setOnClickListener(this);
        add_commodity  = (LinearLayout) findViewById(R.id.add_commodity);
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        imageview = (ImageView) findViewById(R.id.imageview);
        starBar = (StarBar) findViewById(R.id.starBar);
        et_content = (EditText) findViewById(R.id.et_content);
    }
    /**
     * 评价商品信息显示
     */
    private void Network_Request(String order_id) throws JSONException {
        mPgDialog.show();
        // The body is {"order_id": ...}, sent as the jsonStr query parameter of a GET, with the
        // saved TOKEN as a header.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_id",order_id);
        HttpHeaders headers =new HttpHeaders();
        headers.put("token",SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
        OkHttpUtils.get(BaseApi.COMMENTS_INFO)//
                .tag(this)//
                .headers(headers)
                .params("jsonStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The result code is compared as the string "200"; any other value
                            // goes to Utils.Prompt with the server's message.
                            if (jsonObject.getString("result").equals("200")){
                                Object = jsonObject.getJSONObject("data");
                                // shipping_id "3" hides the shop-level block, and Network_Request1
                                // skips the shop-level entry for the same value, so the two checks
                                // must stay in step.
                                if (Object.getString("shipping_id").equals("3")){
                                    ll_layout.setVisibility(View.GONE);
                                }else {
                                    ll_layout.setVisibility(View.VISIBLE);
                                }
                                jsonArray = Object.getJSONArray("goods");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    json = (JSONObject) jsonArray.get(i);
                                    // Each goods item gets its own inflated row; the final locals
                                    // let the listeners below capture this row's views and its
                                    // Evaluation.
                                    final View view = View.inflate(EvaluationActivity.this, R.layout.activity_add_commodity, null);
                                    imageview1 = (ImageView) view.findViewById(R.id.imageview1);
                                    final StarBar starBar1 = (StarBar) view.findViewById(R.id.starBar1);
                                    final EditText et_content1 = (EditText) view.findViewById(R.id.et_content1);
                                    add_commodity.addView(view);
                                    final Evaluation evaluation = new Evaluation();
                                    evaluation.setGoods_id(json.getString("goods_id"));
                                    GlideUtils.displayImage(EvaluationActivity.this, json.getString("image"), imageview1);
                                    starBar1.setIntegerMark(true);
                                    starBar1.setChangeable(true);
                                    // The bar starts at five stars, so the chain below takes its
                                    // last branch and prefills the text with the five-star phrase.
                                    starBar1.setStarMark(5);
                                    if (starBar1.getStarMark()==1){
                                        et_content1.setText("非常差");
                                    }else if (starBar1.getStarMark()==2){
                                        et_content1.setText("差");
                                    }else if (starBar1.getStarMark()==3){
                                        et_content1.setText("一般");
                                    }else if (starBar1.getStarMark()==4){
                                        et_content1.setText("好");
                                    }else if (starBar1.getStarMark()==5){
                                        et_content1.setText("非常好");
                                    }
                                    // The Evaluation is seeded from the prefilled mark and text,
                                    // so a row the user never touches still posts grade 5 with the
                                    // default phrase.
                                    evaluation.setScore(starBar1.getStarMark());
                                    evaluation.setContent(et_content1.getText().toString());
                                    // With integer marks the float is compared to whole numbers. A
                                    // mark outside 1–5 leaves the text alone but is still stored
                                    // as the score. Each setText here also fires the TextWatcher
                                    // below, so the content follows the stars.
                                    starBar1.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
                                        @Override
                                        public void onStarChange(float mark) {
                                            if (mark==1){
                                                et_content1.setText("非常差");
                                            }else if (mark==2){
                                                et_content1.setText("差");
                                            }else if (mark==3){
                                                et_content1.setText("一般");
                                            }else if (mark==4){
                                                et_content1.setText("好");
                                            }else if (mark==5){
                                                et_content1.setText("非常好");
                                            }
                                            evaluation.setScore(mark);
                                        }
                                    });
                                    // Only afterTextChanged does work; it catches both typing and
                                    // the setText calls from the star listener, keeping the
                                    // Evaluation's content equal to the box.
                                    et_content1.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            evaluation.setContent(s.toString());
                                        }
                                    });
                                    // Added in the same order as the rows, so the posted array
                                    // lists goods in the order they were shown.
                                    list.add(evaluation);
                                }
                                // The shop-level bar gets the same defaults and phrases, but no
                                // Evaluation; Network_Request1 reads its mark and text box
                                // directly.
                                starBar.setIntegerMark(true);
                                starBar.setChangeable(true);
                                starBar.setStarMark(5);
                                if (starBar.getStarMark()==1){
                                    et_content.setText("非常差");
                                }else if (starBar.getStarMark()==2){
                                    et_content.setText("差");
                                }else if (starBar.getStarMark()==3){
                                    et_content.setText("一般");
                                }else if (starBar.getStarMark()==4){
                                    et_content.setText("好");
                                }else if (starBar.getStarMark()==5){
                                    et_content.setText("非常好");
                                }
                                starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
                                    @Override
                                    public void onStarChange(float mark) {
                                        if (mark==1){
                                            et_content.setText("非常差");
                                        }else if (mark==2){
                                            et_content.setText("差");
                                        }else if (mark==3){
                                            et_content.setText("一般");
                                        }else if (mark==4){
                                            et_content.setText("好");
                                        }else if (mark==5){
                                            et_content.setText("非常好");
                                        }
                                    }
                                });
                                // json is the last goods row; an order of services alone has none.
                                if (json != null) {
                                    GlideUtils.displayImage(EvaluationActivity.this, json.getString("image"), imageview);
                                }
                                mPgDialog.dismiss();
                            }else {
                                mPgDialog.dismiss();
                                // Passes the server's result code and message to Utils.Prompt for
                                // display.
                                Utils.Prompt(EvaluationActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Any transport failure dismisses the dialog and shows the same generic
                        // toast.
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        SPToast.make(EvaluationActivity.this, "网络连接不可用!");
                    }
                });
    }
    /**
     * 发布评价
     */
    private void Network_Request1() throws JSONException {
        // Object is the order info, null until its request has answered.
        if (Object == null) {
            // Without the order data there is no store_id or shipping_id, so nothing is posted.
            SPToast.make(this, "网络连接不可用!");
            return;
        }
        mPgDialog.show();
        // One object per goods row with order_id, content, grade, goods_id and store_id; the grade
        // is cast from float to int, so a mark of 4.0 becomes 4.
        JSONArray Array =new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("order_id",Integer.valueOf(order_id)) ;
            jsonObject.put("content",list.get(i).getContent());
            jsonObject.put("grade",(int) list.get(i).getScore());
            jsonObject.put("goods_id",list.get(i).getGoods_id());
            jsonObject.put("store_id",Integer.valueOf(Object.getString("store_id")));
            Array.put(jsonObject);
        }
        // Unless shipping_id is "3", a shop-level entry with an empty goods_id is appended last.
        // For example, two goods and shipping_id "1" give three objects.
        if (!Object.getString("shipping_id").equals("3")){
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("order_id",Integer.valueOf(order_id));
            jsonObject.put("content",et_content.getText().toString());
            jsonObject.put("grade",(int)starBar.getStarMark());
            jsonObject.put("goods_id","");
            jsonObject.put("store_id",Integer.valueOf(Object.getString("store_id")));
            Array.put(jsonObject);
        }
        HttpHeaders headers =new HttpHeaders();
        headers.put("token",SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));
        // The whole array goes as the jsonStr parameter of a POST, with the same token header as
        // the fetch.
        OkHttpUtils.post(BaseApi.SAVE_COMMENT)//
                .tag(this)//
                .headers(headers)
                .params("jsonStr",Array.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("result").equals("200")){
                                SPToast.make(EvaluationActivity.this , "评价成功");
                                // Posts a Car whose index is 456, so that EventBus subscribers can
                                // tell this event apart.
                                Car car = new Car();
                                car.setIndex(456);
                                EventBus.getDefault().post(car);
                                mPgDialog.dismiss();
                                // Opens BeEvaluatedActivity with index 1 and finishes any earlier
                                // instance through its static newIntance, so only the new one
                                // remains. It then closes this screen.
                                Intent intent = new Intent(EvaluationActivity.this, BeEvaluatedActivity.class);
                                intent.putExtra("index",1);
                                startActivity(intent);
                                if (BeEvaluatedActivity.newIntance != null) BeEvaluatedActivity.newIntance.finish();
                                finish();
                            }else {
                                mPgDialog.dismiss();
                                Utils.Prompt(EvaluationActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mPgDialog.dismiss();
                        SPToast.make(EvaluationActivity.this, "网络连接不可用!");
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back asks for confirmation. The positive button does nothing, so the dialog just
                // closes and editing continues; the negative button finishes without posting.
                new AlertDialog(this).builder().setCancelable(false)
                        .setMsg("确认取消发布吗?")
                        .setPositiveButton("继续发布", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setNegativeButton("确认取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
                break;
            // The Model_management text acts as the submit button.
            case R.id.Model_management:
                try {
                    Network_Request1();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            default:
                break;
        }
    }
}
