/*
 * Shows the about text, fetched once in onCreate. When the reply's result is "200", data.content
 * goes into tv_content; otherwise result and message go to Utils.Prompt.
 */
package com.prirero.smallpangcar.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.BaseApi;
import com.prirero.smallpangcar.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OnActivity extends BaseActivity {//关于
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on);
        ((TextView) findViewById(R.id.title)).setText("关于");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the callback can fill it in after the reply arrives.
        final TextView tv_content = (TextView) findViewById(R.id.tv_content);
        // Tagged with this activity, so the request can be cancelled by that tag through
        // OkHttpUtils.
        OkHttpUtils.get(BaseApi.ON).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // result is compared as a string. A missing key or a body that is not JSON
                    // throws JSONException, which is only printed, and the text stays as the
                    // layout has it.
                    if (jsonObject.getString("result").equals("200")) {
                        tv_content.setText(jsonObject.getJSONObject("data").getString("content"));
                    } else {
                        Utils.Prompt(OnActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
