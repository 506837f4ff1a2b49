/*
 * Shows the maintenance records of one car passed in the launching intent. onCreate reads the
 * CarFile, registers with EventBus and fetches the record using the saved login token. The
 * response fills a summary card with time, mileage, an item grid and a button into
 * ServiceInformationActivity, inflated into add_main_layout. It also fills a RecyclerView of past
 * maintenance entries. Whether any entries exist decides which of layout and layouts is visible. A
 * Car event with index 198 clears the list and the card and fetches again, and onDestroy
 * unregisters from EventBus.
 */
package com.prirero.smallpangcar.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.adapter.MaintenanceRecordsAdapter;
import com.prirero.smallpangcar.app.adapter.ServiceAdapter;
import com.prirero.smallpangcar.app.bean.Car;
import com.prirero.smallpangcar.app.bean.CarFile;
import com.prirero.smallpangcar.app.bean.Maintains;
import com.prirero.smallpangcar.app.bean.MaintenanceRecordsList;
import com.prirero.smallpangcar.app.bean.ServiceBean;
import com.prirero.smallpangcar.app.utils.RecycleViewDivider;
import com.prirero.smallpangcar.app.utils.SPToast;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.prirero.smallpangcar.app.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.prirero.smallpangcar.app.api.BaseApi;

/**
* 保养记录
*/
public class MaintenanceRecordsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * layout is shown when there are no maintenance entries and layouts when there is at least
	 * one; Model_management opens the add-record screen.
	 */
	private RelativeLayout Model_management,layout,layouts;
	private RecyclerView recyclerView;
	private MaintenanceRecordsAdapter adapter;
	/**
	 * Gains one entry per successful response and is cleared only in onUserEvent; the adapter
	 * always reads index 0, so the clear before a reload is what lets new data show.
	 */
	private List<MaintenanceRecordsList> list = new ArrayList<MaintenanceRecordsList>();
	private LinearLayout add_main_layout;
	private Dialog mPgDialog;
	/**
	 * CarFile from the "car" extra; its id is the cid for the request, and its fields build the
	 * Car sent to ServiceInformationActivity.
	 */
	private CarFile car;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintence_record_file);
		initView();
		// Registered before the first request and unregistered in onDestroy; EventBus requires a
		// registered class to have an @Subscribe method, which onUserEvent provides.
		EventBus.getDefault().register(this);
		mPgDialog = new Dialog(this, R.style.AlertDialogStyle);
		mPgDialog.setContentView(R.layout.splash_loading);
		mPgDialog.setCanceledOnTouchOutside(false);
		// The launching intent must carry a CarFile under "car"; without it car is null and the
		// request on the next line fails.
		car = (CarFile) getIntent().getSerializableExtra("car");
		Network_Request(car.getId());
		
	}
	private void initView() {
		RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);//返回
		TextView title = (TextView)findViewById(R.id.title);//标题栏
		title.setText("保养记录");
		layout = (RelativeLayout) findViewById(R.id.layout);
		Model_management = (RelativeLayout) findViewById(R.id.Model_management);   //添加保养记录
		Model_management.setOnClickListener(this);
		layouts = (RelativeLayout) findViewById(R.id.layouts);
		add_main_layout = (LinearLayout) findViewById(R.id.add_main_layout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.colorBackground)));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.Model_management://添加保养记录
				Intent intent = new Intent(this,AddMaintenanceRecordsActivity.class);
				// The add screen receives the car id as cid and the index "0".
				intent.putExtra("cid", car.getId());
				intent.putExtra("index", "0");
				startActivity(intent);
				break;
		}
	}
	/**
	 * The parameter car shadows the field, hence this.car below. On index 198 the old record and
	 * inflated card are removed first; otherwise each reload would add a second summary card and
	 * list.get(0) would still return the old data.
	 */
	@Subscribe
	public void onUserEvent(Car car){
		if(car.getIndex() == 198){
			list.clear();
			add_main_layout.removeAllViews();
			Network_Request(String.valueOf(this.car.getId()));	
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	//保养记录
	private void Network_Request(final String cid) {
		mPgDialog.show();
		final HttpHeaders headers = new HttpHeaders();
		// The token saved at login goes in a token header, and the id is appended as a path
		// segment, e.g. id 7 requests MAINTENANCE_RECORDS + "/7".
		headers.put("token", SharedPreferencesUtils.getString(this, "TOKEN", SharedPreferencesUtils.datastore));

		OkHttpUtils.get(BaseApi.MAINTENANCE_RECORDS + "/" + cid)//
				.tag(this)//
				.headers(headers)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							final JSONObject jsonObject = new JSONObject(s);
							if(jsonObject.getString("result").equals("200")){
								final JSONObject data = jsonObject.getJSONObject("data");
								MaintenanceRecordsList maintenanceRecordsList = new MaintenanceRecordsList();
								maintenanceRecordsList.setTime(data.getString("time"));
								maintenanceRecordsList.setMileage(data.getString("mileage"));
								// item is an array of plain strings, shown in the grid through
								// ServiceAdapter.
								JSONArray json = data.getJSONArray("item");
								List<String> mlist = new ArrayList<String>();
								for(int j=0;j<json.length();j++){
								     String url = json.getString(j);
								     mlist.add(url);
								}
								maintenanceRecordsList.setItem(mlist);
								// One card is inflated and appended per successful response;
								// add_main_layout is emptied only in onUserEvent.
								View view = View.inflate(MaintenanceRecordsActivity.this,R.layout.add_main_layout, null);
								add_main_layout.addView(view);
								TextView Maintenance_time1 = (TextView) view.findViewById(R.id.Maintenance_time1);
								TextView Maintenance_mileage1 = (TextView) view.findViewById(R.id.Maintenance_mileage1);
								NoScrollGridView gridview1 = (NoScrollGridView) view.findViewById(R.id.gridview1);
								Button button1 = (Button) view.findViewById(R.id.button1);
								Maintenance_time1.setText(data.getString("time"));
								Maintenance_mileage1.setText(data.getString("mileage"));
								ServiceAdapter serviceadapter = new ServiceAdapter(MaintenanceRecordsActivity.this,mlist);
								gridview1.setAdapter(serviceadapter);
								button1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(MaintenanceRecordsActivity.this,ServiceInformationActivity.class);
										Car cars = new Car();
										// car_id is parsed with Integer.valueOf when the button is
										// tapped, so a non-numeric value throws
										// NumberFormatException at that point; the store extras
										// are sent as "0" and empty strings.
										cars.setCar_id(Integer.valueOf(car.getCar_id()));
										cars.setCompany_name(car.getMname());
										cars.setCar_name(car.getBrand_name());
										cars.setCar_style(car.getSeries_name());
										cars.setYearName(car.getCar_name());
										try {
											// data is the final response object captured by this
											// listener, so the mileage comes from the response
											// that built this card.
											cars.setMileage(data.getString("mileage"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										intent.putExtra("car", cars);
										intent.putExtra("storeId", "0");
										intent.putExtra("storeName", "");
										intent.putExtra("storeDistance", "");
										startActivity(intent);
									}
								});
								JSONArray array = data.getJSONArray("maintains");
								List<Maintains> mainlist = new ArrayList<Maintains>();
								for(int j=0;j<array.length();j++){
								    JSONObject ject =(JSONObject) array.get(j);
								    Maintains main = new Maintains();
								    main.setId(ject.getString("id"));
								    main.setMileage(ject.getString("mileage"));
								    main.setMember_car_id(ject.getString("member_car_id"));
								    // items arrives as a string holding a JSON array and is parsed
								    // a second time; each element yields an item_id and an
								    // item_name.
								    String str = ject.getString("items");
								    JSONArray jsonarrays = new JSONArray(str);
								    List<ServiceBean> servicelist = new ArrayList<ServiceBean>();
								    for(int k=0;k<jsonarrays.length();k++){
								    	JSONObject jsonobjects =(JSONObject)jsonarrays.get(k);
								    	ServiceBean service = new ServiceBean();
								    	service.setItem_id(jsonobjects.getString("item_id"));
								    	service.setItem_name(jsonobjects.getString("item_name"));
								    	servicelist.add(service);
								    }
								    main.setItems(servicelist);
								    main.setCreate_time(ject.getString("create_time"));
								    main.setMaintain_time(ject.getString("maintain_time"));
								    mainlist.add(main);
								}
								maintenanceRecordsList.setMaintains(mainlist);
								list.add(maintenanceRecordsList);
								// The adapter is rebuilt on every response from the first list
								// entry's maintains and also receives the cid.
								adapter = new MaintenanceRecordsAdapter(MaintenanceRecordsActivity.this,cid,list.get(0).getMaintains());
								recyclerView.setLayoutManager(new LinearLayoutManager(MaintenanceRecordsActivity.this));
								recyclerView.setAdapter(adapter);
								//刷新数据
								if(adapter != null){
									adapter.notifyDataSetChanged();
								}
								// Example: an empty maintains array hides layouts and shows
								// layout, while one or more entries do the reverse.
								if(list.get(0).getMaintains().size() > 0){
									layout.setVisibility(View.GONE);
									layouts.setVisibility(View.VISIBLE);
								}else{
									layout.setVisibility(View.VISIBLE);
									layouts.setVisibility(View.GONE);
								}
								mPgDialog.dismiss();
							}else{
								mPgDialog.dismiss();
								Utils.Prompt(MaintenanceRecordsActivity.this, jsonObject.getString("result"), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							// A malformed response only dismisses the dialog; no message is shown
							// to the user.
							e.printStackTrace();
							mPgDialog.dismiss();
						}

					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// Every request failure is reported as network unavailable.
						super.onError(call, response, e);
						mPgDialog.dismiss();
						SPToast.make(MaintenanceRecordsActivity.this, "网络连接不可用!");
					}
				});
	}
}
