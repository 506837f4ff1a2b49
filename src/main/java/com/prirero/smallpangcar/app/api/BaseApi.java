/*
 * Central table of server addresses used by the app's network calls. Every constant is a string
 * built by concatenation, most of them from BASE_PATH, which adds the version segment to BASE_URL,
 * so all API endpoints share one prefix. The three resource constants near the end (IMAGE_ICON,
 * STORE_DETAILS and GOODS_DETAILS) append to BASE_URL instead, so they lack that segment. There
 * are no methods and no mutable state; callers read a constant and add their own parameters or
 * path suffixes. Each value is a compile-time constant and is inlined into the classes that use
 * it, so changing one means those classes must be recompiled too.
 */
package com.prirero.smallpangcar.app.api;

/**
 * Several names resolve to identical strings: CARFILE and SAVR_CARS, ITEM and
 * GET_STORE_IN_SERVICE, and GET_GOODS_TYPE and GOODS_TYPE. They are separate constants, so editing
 * one leaves the other unchanged and the two pairs then diverge. SELLBACK_LIST is the only path
 * that ends in a file-style suffix, and WELCOME_ADV and GET_ADV differ only in their last segment.
 * These strings must match the server's paths exactly, because nothing here checks them.
 */
public class BaseApi {
    /**
     * A fixed phone string held in the client. It is independent of GET_PHONE, the endpoint that
     * fetches a customer-service number from the server, and nothing in this class ties the two
     * together, so updating one does not update the other.
     */
    public static final String PHONE = "0123-4567890";
    /**
     * Root of every address in this class. BASE_PATH is this root plus the version segment, so
     * LOGIN, for example, expands to the root, then the version segment, then the sign-in path.
     * Changing the host or context here moves all endpoints and resource pages at once. The
     * concatenation inserts no separator, so every appended piece must begin with a slash, and
     * this root must not end with one or the result will contain a doubled slash.
     */
    public static final String BASE_URL = "https://www.carservice.example/svc";
    //接口根路径
    public static final String BASE_PATH = BASE_URL + "/v1/api";
    //注册
    public static final String REGISTERED = BASE_PATH + "/member";
    //注册上传头像
    public static final String REGISTERED_UPDATE = BASE_PATH + "/member-update";
    //检测用户手机号是否已经注册
    public static final String CHECK_MOBILE = BASE_PATH + "/member/check-mobile";
    // 登录
    public static final String LOGIN = BASE_PATH + "/member/sign-in";
    //退出登录
    public static final String SIGN_OUT = BASE_PATH + "/member/logout";
    //上传头像
    public static final String UPLOAD_AVATAR = BASE_PATH + "/member/member-face";
    // 更改手机号
    public static final String REPLACE_PHONE_NUMBER = BASE_PATH + "/member/modify-mobile";
    // 车辆档案
    public static final String CARFILE = BASE_PATH + "/car/member-car";
    // 保养记录
    public static final String MAINTENANCE_RECORDS = BASE_PATH + "/car/maintain";
    //服务类目
    public static final String ITEM = BASE_PATH + "/item";
    // 修改密码
    public static final String CHANGE_PASSWORD = BASE_PATH + "/member/modify-password";
    // 设置密码
    public static final String SET_PASSWORD = BASE_PATH + "/member/reset-password";
    // 地址
    public static final String ADDRESS = BASE_PATH + "/member/address";
    // 洗车券
    public static final String WASHING_TICKET = BASE_PATH + "/member/bonus";
    // 我的订单
    public static final String ORDER_LIST = BASE_PATH + "/order/order-list";
    // 到店确认
    public static final String SERVICE_CONFIRM = BASE_PATH + "/order/service-confirm";
    // 订单支付信息
    public static final String ORDER_PAY_INFO = BASE_PATH + "/order/pay-info";
    // 评论已完成页面
    public static final String ORDER_COMMENTS = BASE_PATH + "/order/order-comments";
    // 评论
    public static final String SAVE_COMMENT = BASE_PATH + "/order/save-comment";
    // 查看评论
    public static final String COMMENTS_INFO = BASE_PATH + "/order/comment-info";
    // 回访页面
    public static final String SELLBACK = BASE_PATH + "/order/sellback";
    //回访列表
    public static final String SELLBACK_LIST = BASE_PATH + "/order/sellback-list.do";
    // 更新地址
    public static final String ADDRESS_UPDATE = BASE_PATH + "/member/address-update";
    // 保养记录修改
    public static final String MAINTENANCE_UPDATE = BASE_PATH + "/car/maintain-update";
    // 车辆档案修改
    public static final String CARFILE_UPDATE = BASE_PATH + "/car/member-car-update";
    // 更改默认车辆
    public static final String UPDATE_DCARS = BASE_PATH + "/car/member-car-dCar";
    // 更改订单状态
    public static final String ORDER_UPDATE = BASE_PATH + "/order/update";
    //支付
    public static final String ORDER_PAY = BASE_PATH + "/order/pay";
    //发送定位
    public static final String SEND_LOCATION = BASE_PATH + "/location";
    //保存车辆
    public static final String SAVR_CARS = BASE_PATH + "/car/member-car";

    //启动图
    public static final String WELCOME_ADV = BASE_PATH + "/adv/1";
    //首页图
    public static final String GET_ADV = BASE_PATH + "/adv/2";
    //获取热门城市
    public static final String GET_HOTCITY = BASE_PATH + "/hotCity";
    //获取服务类目
    public static final String GET_SERVICE = BASE_PATH + "/item/item-list";
    //更新服务产品 商品
    public static final String UPDATE_SERVICE_GOODS = BASE_PATH + "/item/goods-list";
    //获取品牌列表
    public static final String GET_BRAND = BASE_PATH + "/car/brand";
    //获取品牌内汽车型号
    public static final String GET_SER = BASE_PATH + "/car/series";
    //根据品牌搜寻汽车型号
    public static final String SEARCH_CAR = BASE_PATH + "/car/series/brandInfo";
    //获取车的年份
    public static final String GET_YEAR = BASE_PATH + "/car/year";
    //获取车的排量
    public static final String GET_DISPLACEMENT = BASE_PATH + "/car/displacement";
    //获取车的变速箱
    public static final String GET_CASE = BASE_PATH + "/car/displacement/Case";
    //获取服务城市列表
    public static final String GET_STORE_LIST = BASE_PATH + "/storeList";
    //获取服务城市列表 2
    public static final String GET_STORE_LIST_2 = BASE_PATH + "/storeLList";
    //获取城市列表附加信息
    public static final String GET_STORE_IN_CITY = BASE_PATH + "/storeRegion";
    //获取一个项目理的多个门店
    public static final String GET_STORE_IN_SERVICE = BASE_PATH + "/item";
    //获取一个门店里的多个产品
    public static final String GET_SERVICE_GOODS = BASE_PATH + "/item/store-goods-list";
    //获取服务费率
    public static final String GET_SERVICE_FEE = BASE_PATH + "/setting/costRate";
    //消息中心
    public static final String MESSAGE = BASE_PATH + "/message";
    //版本检测
    public static final String VERSION = BASE_PATH + "/setting/version";
    //清空消息中心
    public static final String MESSAGE_DELETE_ALL = BASE_PATH + "/message/all";
    //图标
    public static final String IMAGE_ICON = BASE_URL + "/resources/icon.png";
    //商家详情
    public static final String STORE_DETAILS = BASE_URL + "/resources/storeAndgoods/storeDetail.html";
    //商品详情
    public static final String GOODS_DETAILS = BASE_URL + "/resources/storeAndgoods/productDetail.html";
    //获取商品列表
    public static final String GET_GOODS = BASE_PATH + "/goods";
    //获取商品类别
    public static final String GET_GOODS_TYPE = BASE_PATH + "/productInfo";
    //获取商品内容
    public static final String GOODS_TYPE = BASE_PATH + "/productInfo";
    //取消订单
    public static final String ORDER_CANCEL = BASE_PATH + "/order/cancel";
    //获取商品分类
    public static final String GET_TYPE = BASE_PATH + "/goods/goods-cat";
    //获取客服电话
    public static final String GET_PHONE = BASE_PATH + "/setting/customer";
    //获取签到介绍
    public static final String ON = BASE_PATH + "/setting/intro";
    //获取订单详情
    public static final String ORDER_DETAILS = BASE_PATH + "/order";
    //创建订单
    public static final String SUBMIT_ORDER = BASE_PATH + "/order/create";
    //轮播图首页
    public static final String GET_R_SUBJECT = BASE_PATH + "/home/subject";
    //轮播推荐首页
    public static final String GET_R_GOODS = BASE_PATH + "/home/goods";
    //公告首页
    public static final String GET_R_NOTIC = BASE_PATH + "/home/notice";
    //推荐门店首页
    public static final String GET_R_STORE = BASE_PATH + "/home/store";
    //确认收货
    public static final String ROG_CONFIRM = BASE_PATH + "/order/rog-confirm";


}
