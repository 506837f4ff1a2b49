/*
 * Bridge object whose @JavascriptInterface methods let script in a WebView page drive native
 * actions: start goods payment or spec selection, dial a number after a permission check, compute
 * a distance to a store, open the service, car-add, map or share screens, and close the activity.
 * The constructor captures the activity and the page's context (goods id, store, share texts, path
 * and url) for later calls. shareStorepage, toMap and skipActivity read the stores field, so they
 * need a store passed in. returnDistance saves its raw result in the distance field, and
 * skipActivity reads it back.
 */
package com.prirero.smallpangcar.app.view.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.prirero.smallpangcar.app.activitys.CarsAddActivity;
import com.prirero.smallpangcar.app.api.IntentApi;
import com.prirero.smallpangcar.app.activitys.GoodsDetailsActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.ServiceInformationActivity;
import com.prirero.smallpangcar.app.activitys.StoresDetailsActivity;
import com.prirero.smallpangcar.app.bean.Stores;
import com.prirero.smallpangcar.app.mapcode.GenActivity;
import com.prirero.smallpangcar.app.utils.AlertDialog;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;
import com.prirero.smallpangcar.app.utils.Utils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JavaScriptInterface {

    Activity activity;
    WebView webView;
    /**
     * Goods id that sharepage appends to the share path as goodsId.
     */
    int id;
    /**
     * Store shown on the page; it is assigned only when the constructor gets a non-null value,
     * otherwise it keeps its default null.
     */
    Stores stores;
    /**
     * Share data: url, title and content go to share_it, and path is the base that the id query is
     * appended to.
     */
    String url,title,path,content;
    /**
     * Last value computed by returnDistance, in metres as its km conversion assumes; it is 0.0
     * until that method runs.
     */
    double distance;

    public JavaScriptInterface(Activity activity, WebView webView,int id, Stores stores, String title, String content, String path, String url ) {
        this.activity = activity;
        this.webView = webView;
        this.id = id; //商品页面
        this.title = title;
        this.path = path;
        this.content = content;
        this.url = url;
        if (stores!=null){
            this.stores = stores;//门店页面
        }
    }
    //商品页面去留言,到支付页面去
    @JavascriptInterface
    public void skipPay(String imgPath){
        // Forwards the page's image path through GoodsDetailsActivity's static newInstance field,
        // which must already be set when the page calls this.
        GoodsDetailsActivity.newInstance.postSubmit(imgPath);
    }
    // 选择规格
    @JavascriptInterface
    public void selectType(String imgPath){
        GoodsDetailsActivity.newInstance.showPopuwindow(imgPath);
    }
    //打电话
    @JavascriptInterface
    public void callphone(final String phone_number) {
        // Both branches show the same confirmation dialog: directly when CALL_PHONE is already
        // granted, otherwise only after the permission request succeeds.
        if (AndPermission.hasPermission(activity, Manifest.permission.CALL_PHONE)) {//有某个权限
            new AlertDialog(activity).builder().setCancelable(true).setMsg(phone_number)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("呼叫", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in, and the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone_number);
                    intent.setData(data);
                    activity.startActivity(intent);
                }
            }).show();
        } else {
            // Request code 1001 identifies this request in the permission callback; on denial a
            // non-cancelable notice tells the user to grant the permission in settings.
            AndPermission.with(activity).requestCode(1001)
                    .permission(Manifest.permission.CALL_PHONE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // 权限申请成功回调。

                            // 这里的requestCode就是申请时设置的requestCode。
                            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。

                            new AlertDialog(activity).builder().setCancelable(true).setMsg(phone_number)
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setPositiveButton("呼叫", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + phone_number);
                                    intent.setData(data);
                                    activity.startActivity(intent);
                                }
                            }).show();

                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // 权限申请失败回调。
                            new AlertDialog(activity).builder().setCancelable(false).setMsg("没有该权限,请到设置中授权!")
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    })
                    .start();
        }
    }
    //返回当前位置到门店的距离
    @JavascriptInterface
    public String returnDistance(String Lat,String Long){

        // Double.parseDouble throws on a null or non-numeric string, and this applies to both the
        // store coordinates and the saved location.
        double store_lat = Double.parseDouble(Lat);
        double store_Long = Double.parseDouble(Long);
        // Stays empty when the distance is 0 or less, that is, when the saved position equals the
        // store's.
        String distanceStr="";

        //获取当前位置信息
        String Latitude = SharedPreferencesUtils.getString(activity,"Latitude", SharedPreferencesUtils.datastore);
        String Longitude = SharedPreferencesUtils.getString(activity,"Longitude", SharedPreferencesUtils.datastore);

        // Kept in the field so that skipActivity can reuse it when the store has no distance of
        // its own.
        distance = AMapUtils.
                calculateLineDistance(new LatLng(Double.parseDouble(Latitude),Double.parseDouble(Longitude)),new LatLng(store_lat,store_Long));

        // Over 100000 m the text is capped. For example, 2345.678 m gives round(234.5678)=235,
        // /100 = 2.35 km, and 456.789 m gives round(45678.9)=45679, /100 = 456.79 m.
        if (distance > 100000){
            distanceStr = ">100 KM";
        }else if(distance > 1000){
            double mdistance = Math.round(distance/1000 * 100)/(double)100;
            distanceStr = mdistance+" km";
        }else if(distance > 0){
            double mdistance = Math.round(distance * 100)/(double)100;
            distanceStr = mdistance+" m";
        }
        // Also writes the raw, unrounded distance as a string into the static
        // StoresDetailsActivity instance.
        StoresDetailsActivity.newIntance.distance = distance+"";
        return distanceStr;
    }
    //选择维修项目
    @JavascriptInterface
    public void skipActivity(String storeId) {
        // A saved car id that is non-null, non-empty and not "0" counts as a selected car;
        // otherwise the user goes to add a car first, with SELECT_CASR as the result request code.
        String car = SharedPreferencesUtils.getString(activity, "CarId", SharedPreferencesUtils.datastore);
        if(car!=null && !car.equals("") && !car.equals("0")){

            Intent intent = new Intent(activity,ServiceInformationActivity.class);
            // The car object comes from the static HomeActivity instance, not from preferences.
            intent.putExtra("car",HomeActivity.newInstance.selectcar);
            intent.putExtra("storeId",storeId);
            intent.putExtra("storeName",stores.getStoreName());
            // Prefers the store's own distance and otherwise falls back to the last returnDistance
            // value, which is 0.0 if that never ran.
            if (stores.getDistance()!=null){
                intent.putExtra("storeDistance",stores.getDistance()+"");
            }else {
                intent.putExtra("storeDistance",distance+"");
            }
            activity.startActivity(intent);
        }else {
            Intent intent = new Intent(activity,CarsAddActivity.class);
            activity.startActivityForResult(intent,IntentApi.SELECT_CASR);
        }

    }
    @JavascriptInterface
    public void backpage(){
        // Closes the hosting activity, and the web page goes with it.
        activity.finish();
    }
    //商品分享
    @JavascriptInterface
    public void sharepage(){
        // The goods share link is path plus ?goodsId= and the id; the description text is fixed
        // rather than taken from content.
        new Utils().share_it(activity,url,"【小庞养车-】"+title,"小庞养车养爱车！商品价格很任性！快来看看吧！",path+"?goodsId="+id);
    }
    //门店分享
    @JavascriptInterface
    public void shareStorepage(){
        // The store share uses content as its description and appends the store's id as storeId.
        new Utils().share_it(activity,url,"【小庞养车-】"+title,content,path+"?storeId="+stores.getStoreId());
    }
    //去地图查看
    @JavascriptInterface
    public void toMap(){
        // The single store is wrapped in a list because the map screen takes a list under
        // storeList; the cast selects the Serializable overload of putExtra.
        List<Stores> storesList = new ArrayList<>();
        storesList.add(stores);
        Intent intent = new Intent(activity,GenActivity.class);
        intent.putExtra("storeList", (Serializable) storesList);
        intent.putExtra("type", "search");
        activity.startActivity(intent);
    }
}
