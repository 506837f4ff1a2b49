/*
 * Provides a screen for adding or editing a contact: a name, a phone number, a region chosen from
 * a three-level picker, and a detailed address. On creation it reads intent extras to pick add or
 * edit mode and, in edit mode, fills the fields in. It also loads region.json from the assets into
 * parallel name and id lists indexed by province, city and county. The region picker writes the
 * province, city and county names and ids that the save handler later passes to the presenter's
 * addContact or editContact. The view callbacks initViewData and initViewDataCid set a result for
 * the calling screen and close this one.
 */
package com.prirero.smallpangcar.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.bean.AreaSelection;
import com.prirero.smallpangcar.app.bean.ContactInformation;
import com.prirero.smallpangcar.app.presenter.EditContactPresenter;
import com.prirero.smallpangcar.app.presenter.EditContactPresenterImpl;
import com.prirero.smallpangcar.app.utils.NetWorkUtils;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.SlideSwitchButton;
import com.prirero.smallpangcar.app.view.activityview.EditContactView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditContactActivity extends BaseActivity implements View.OnClickListener, EditContactView {

    private EditText name;
    private EditText mobile;
    private TextView address;
    private EditText addr;
    private LinearLayout addrrl;
    private RelativeLayout countyrl;
    private EditContactPresenter editContactPresenter;
    private TextView title;
    private TextView Model_management;
    /**
     * Holds the parsed region.json only between initJsonData and initJsonDatas; initJsonDatas sets
     * it back to null once the lists are built.
     */
    private JSONObject mJsonObj;
    /**
     * The name lists are indexed as province p, city c within p, and county a within c, so
     * mListArea.get(p).get(c).get(a) is a county name.
     */
    private List<String> mListProvince = new ArrayList<String>();
    private List<List<String>> mListCiry = new ArrayList<List<String>>();
    private List<List<List<String>>> mListArea = new ArrayList<List<List<String>>>();
    private String province, city, county,ship_area;
    /**
     * The id lists mirror the name lists index for index, so the same (p, c, a) picked by name
     * also gives the matching id.
     */
    private List<String> mListProvinceid = new ArrayList<String>();
    private List<List<String>> mListCiryid = new ArrayList<List<String>>();
    private List<List<List<String>>> mListAreaid = new ArrayList<List<List<String>>>();
    private List<AreaSelection> Idlist = new ArrayList<AreaSelection>();
    private String ship_regionid,ship_cityid,ship_provinceid,shipping_id,service_time;
    private String province_id,city_id,county_id;

    /**
     * Sent unchanged as the flag argument of both presenter calls; nothing in this class reassigns
     * it.
     */
    private String mFlag = "0";
    /**
     * Stays empty in add mode; edit mode replaces it with the "addr_id" extra.
     */
    private String addr_id = "";

    // "0" 添加联系人, "1" 编辑联系人
    private String index;

    // 来自 type 参数, 为 "add" 时把新建的联系人返回给上一页
    private String  code = "";

    private String ename = "";
    private String emobile = "";
    private String eaddr = "";
    private int type;

    private String oldCity;
    private String oldAddr;

    SlideSwitchButton SwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);

        initView();
    }

    /**
     * Reads the whole asset into one buffer sized by available(), decodes it as UTF-8 and parses
     * it; on an IO or JSON error it only prints the stack trace, leaving mJsonObj as it was.
     */
    private void initJsonData() {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            InputStream inputStream = getAssets().open("region.json");
            byte[] buf = new byte[inputStream.available()];
            inputStream.read(buf);
            String resultString = new String(buf,"UTF-8");
            stringBuffer.append(resultString);
            inputStream.close();
            mJsonObj = new JSONObject(stringBuffer.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks citylist, then each entry's children, then their children, reading "text" and "id" at
     * each level. A province's six list entries are added only after all its cities and counties
     * parse, so all six lists stay the same length even if a JSONException stops the loop partway.
     * For example, a first province with two cities gives mListCiry.get(0) two names, and the
     * counties of the second city go to mListArea.get(0).get(1).
     */
    private void initJsonDatas() {
        try {
            JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
            for(int i = 0;i < jsonArray.length();i++){
                JSONObject jsonP = jsonArray.getJSONObject(i);
                String province = jsonP.getString("text");
                String id = jsonP.getString("id");
                List<String> options2Items_01 = new ArrayList<String>();
                List<List<String>>  options3Items_01 = new ArrayList<List<String>>();
                List<String> options2Items_01id = new ArrayList<String>();
                List<List<String>>  options3Items_01id = new ArrayList<List<String>>();
                JSONArray jsonCs = jsonP.getJSONArray("children");
                for(int j=0;j<jsonCs.length();j++){
                    JSONObject jsonC = jsonCs.getJSONObject(j);
                    options2Items_01.add(jsonC.getString("text"));
                    options2Items_01id.add(jsonC.getString("id"));
                    List<String> options3Items_01_01 = new ArrayList<String>();
                    List<String> options3Items_01_01id = new ArrayList<String> ();
                    JSONArray jsonAs = jsonC.getJSONArray("children");
                    for(int k = 0; k<jsonAs.length();k++){
                        JSONObject jsond = jsonAs.getJSONObject(k);
                        options3Items_01_01.add(jsond.getString("text"));
                        options3Items_01_01id.add(jsond.getString("id"));
                    }
                    options3Items_01.add(options3Items_01_01);
                    options3Items_01id.add(options3Items_01_01id);

                }
                mListProvince.add(province);
                mListCiry.add(options2Items_01);
                mListArea.add(options3Items_01);
                mListProvinceid.add(id);
                mListCiryid.add(options2Items_01id);
                mListAreaid.add(options3Items_01id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the flattened lists are used after this point, so the parsed tree is dropped.
        mJsonObj = null;
    }

    private void initView() {
        // The presenter receives this activity as its view, which is how initViewData and
        // initViewDataCid are reached.
        editContactPresenter = new EditContactPresenterImpl(this);

        title = (TextView) findViewById(R.id.title);
        Model_management = (TextView) findViewById(R.id.Model_management);
        Model_management.setOnClickListener(this);

        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        address.setOnClickListener(this);

        addr = (EditText) findViewById(R.id.addr);
        SwitchButton = (SlideSwitchButton) findViewById(R.id.SwitchButton);

        Intent intent = getIntent();

        index = intent.getStringExtra("index");

        // Only "0" and "1" are handled; any other value leaves the default title and makes a save
        // do nothing after validation.
        if (index.equals("0")){
            title.setText("添加联系人");
        }else if(index.equals("1")){
            title.setText("编辑联系人");
            name.setText(intent.getStringExtra("name"));
            mobile.setText(intent.getStringExtra("mobile"));
            addr_id = intent.getStringExtra("addr_id");
            // The contact's region: the shown text, and the names and ids sent unless the picker
            // replaces them.
            oldCity = intent.getStringExtra("city");
            province = intent.getStringExtra("province_name");
            city = intent.getStringExtra("city_name");
            county = intent.getStringExtra("county_name");
            province_id = intent.getStringExtra("province_id");
            city_id = intent.getStringExtra("city_id");
            county_id = intent.getStringExtra("county_id");
            address.setText(oldCity);
            oldAddr = intent.getStringExtra("addr");
            addr.setText(oldAddr);
        }

        // code becomes "add" only when a String extra "type" equals "add"; that case sends the new
        // contact back in initViewDataCid.
        if (intent.getStringExtra("type")!=null){
            code = intent.getStringExtra("type");
        }

        // getIntExtra falls back to 0 when the extra is missing or is not an int.
        type = intent.getIntExtra("type",0);

        // initJsonData must run first, because initJsonDatas reads the mJsonObj it sets.
        initJsonData();
        initJsonDatas();



        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.Model_management:

                // Fields are checked in order: name, phone, region, detailed address. The first
                // empty one shows a toast and returns, so later fields are not read. The check is
                // equals(""), so text made only of spaces passes.
                if (NetWorkUtils.isNetworkConnected(EditContactActivity.this)){
                    if (name.getText().toString().equals("")){
                        SPToast.make(EditContactActivity.this,"请填写姓名!");
                        return;
                    }else {
                        ename = name.getText().toString();
                    }

                    if (mobile.getText().toString().equals("")){
                        SPToast.make(EditContactActivity.this,"请填写联系方式!");
                        return;
                    }else {
                        emobile = mobile.getText().toString();
                    }

                    // The region text is only checked for emptiness. The values sent come from the
                    // province, city and county fields, which are set by the edit extras or the
                    // picker.
                    if (address.getText().toString().equals("")){
                        SPToast.make(EditContactActivity.this,"请选择所在地区!");
                        return;
                    }

                    if (addr.getText().toString().equals("")){
                        SPToast.make(EditContactActivity.this,"请填写详细地址!");
                        return;
                    }else {
                        eaddr = addr.getText().toString();
                    }

                    if (index.equals("0")){
                        if(NetWorkUtils.isNetworkConnected(EditContactActivity.this)){
                            // Add and edit pass the same argument list in the same order; only the
                            // presenter method differs.
                            editContactPresenter.addContact(EditContactActivity.this,addr_id+"",ename,
                                    emobile,county,city,province,eaddr,mFlag,province_id,city_id,county_id);
                        }else {
                            SPToast.make(EditContactActivity.this,"网络连接不可用!");
                        }

                    }else if (index.equals("1")){
                        editContactPresenter.editContact(EditContactActivity.this,addr_id+"",ename,
                                emobile,county,city,province,eaddr, mFlag,province_id,city_id,county_id);
                    }

                }else {
                    SPToast.make(EditContactActivity.this,"网络连接不可用!");
                }

                break;
            case R.id.address:
                // The names, ids and text change together, only when a choice is confirmed;
                // closing the picker without choosing keeps the region as it was.
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(EditContactActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // options1 indexes the province, option2 the city within that province,
                        // and options3 the county within that city; choosing (1, 0, 2) reads
                        // mListProvince.get(1), mListCiry.get(1).get(0) and
                        // mListArea.get(1).get(0).get(2).
                        province = mListProvince.get(options1);
                        city = mListCiry.get(options1).get(option2);
                        county = mListArea.get(options1).get(option2).get(options3);


                        // The shown text joins the names with no separator, while ship_area joins
                        // them with hyphens; names A, B and C give "ABC" and "A-B-C".
                        address.setText(province + city + county);
                        ship_area = province + "-" + city + "-" + county;

                        // The ids are read at the same indexes as the names, which holds only
                        // because the id lists were built in step with the name lists.
                        province_id = mListProvinceid.get(options1);
                        city_id = "" + mListCiryid.get(options1).get(option2);
                        county_id = ""+mListAreaid.get(options1).get(option2).get(options3);
                    }
                }).build();

                // The picker gets the three name lists, and its selected indexes are applied to
                // both the name and the id lists above.
                pvOptions.setPicker(mListProvince, mListCiry, mListArea);
                pvOptions.show();

                break;
        }
    }

    @Override
    public void initViewData() {

        // Returns EDIT_CONTACT to the caller; the intent only carries the result and does not
        // start AddContactActivity.
        Intent intent = new Intent(EditContactActivity.this, AddContactActivity.class);
        setResult(IntentApi.EDIT_CONTACT, intent);
        finish();
    }

    @Override
    public void initViewDataCid(String cid) {

        // With code "add", cid is parsed as an int, so a non-numeric cid throws
        // NumberFormatException before anything is stored. The new contact is saved to shared
        // preferences and returned under the "contact" key with ADD_CONTACT. Any other code takes
        // the same path as initViewData.
        if (code.equals("add")){
            ContactInformation contact = new ContactInformation();

            contact.setContactId(Integer.parseInt(cid));
            // The city info is the region text shown at save time, from either the picker or the
            // edit extras.
            contact.setCityInfo(address.getText().toString());
            contact.setContactAddress(eaddr);
            contact.setContactName(ename);
            contact.setContactPhone(emobile);

            SharedPreferencesUtils.put(EditContactActivity.this,"contactId",contact.getContactId()+""
                    ,SharedPreferencesUtils.datastore);
            SharedPreferencesUtils.put(EditContactActivity.this,"Contact_name",contact.getContactName()
                    ,SharedPreferencesUtils.datastore);
            SharedPreferencesUtils.put(EditContactActivity.this,"Contact_phone",contact.getContactPhone()
                    ,SharedPreferencesUtils.datastore);
            // The stored address is the region text followed directly by the detailed address,
            // with no separator; a region "ABC" and an address "D" give "ABCD".
            SharedPreferencesUtils.put(EditContactActivity.this,"Contact_address",contact.getCityInfo()+
                    contact.getContactAddress(),SharedPreferencesUtils.datastore);


            Intent intent = new Intent();

            intent.putExtra("contact",contact);

            setResult(IntentApi.ADD_CONTACT,intent);
            finish();
        }else {
            Intent intent = new Intent(EditContactActivity.this, AddContactActivity.class);
            setResult(IntentApi.EDIT_CONTACT, intent);
            finish();
        }
    }
}
