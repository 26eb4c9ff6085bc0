/*
 * Holds server endpoint strings, most built by appending a path to HOST, together with plain keys
 * and codes. ReceivingVehicleUnfinishedFragment appends its query string to ORDERS_URL.
 */
package cn.com.ralsaro.enterprise.android.utils;

public class Constants {

	//服务器域名
    public final static String HOST="https://www.app-server.example/app.php/";


    /**
     * This is a plain key string, not built on HOST.
     */
    public static final String INTENT_URL="intent_url";


    public static final String VERIFICATION_CODE_URL=HOST+"In_app_login/msg";//获取验证码

    //成功0
    public static final String SUCCESS="0";
    //Android1
    public static final String ANDROID="1";
    /**
     * This has the same value as ANDROID.
     */
    public static final String CODE="1";


    //一键登录
    public static final String CODE_ONLY_LOGIN="10001";


    //登录页
    public static final String NEHE_MESSAGE_URL="In_have_not_read";
    /**
     * NEHE_MESSAGE_URL and NEHE_READ_URL hold only a path, with no HOST prefix, unlike the
     * endpoints below.
     */
    public static final String NEHE_READ_URL="In_judgment_add";
    public static final String LANDING_URL=HOST+"In_app_login/login1_2";//登录页验证
    public static final String ONLY_LOGIN=HOST+"In_app_only_login";//一键登录
    public static final String ORDERS_URL=HOST+"In_order_list";//订单列表
    
    
    //服务作业订单
    public static final String EMPLOYEES_ORDERS_URL=HOST+"In_order_list";//员工订单列表
    /**
     * This is the same URL as MAP, declared further down.
     */
    public static final String MAP_URL=HOST+"In_order_map";//地图定位
    
    
    public static final String ORDER_DETAILS_URL=HOST+"In_order_view_content";//订单详情
    public static final String ORDER_PROCESS_URL=HOST+"In_order_view_process";//订单流程


    public static final String SEARCH_URL=HOST+"In_order_list_search";//美管家搜索按钮
    public static final String HOUSEKEEPER_A_URL=HOST+"In_home_page_people";//美管家页面A方案
    public static final String HOUSEKEEPER_B_URL=HOST+"In_home_page_evaluate";//美管家页面B方案
    public static final String HOUSEKEEPER_C_URL=HOST+"In_home_page_impression";//美管家页面C方案


    public static final String HOUSEKEEPER_PICK_YOU_URL=HOST+"In_app_reservation";//美管家APP接送机订单预约
    
    
    
    public static final String  AIRPORT_URL= HOST + "In_airport_car_order_list";//获取接机信息
    
    
    public static final String MESSAGE_URL=HOST+"In_message_list";//消息中心
    public static final String VERSION_NUMBER=HOST+"In_app_conf/Android_conf";//获取版本号      

    //编辑订单
    public static final String EDITORDER_URL=HOST+"In_order_save";

    //删除接车的订单
    public static final String DELETEORDER_URL=HOST+"In_order_del";

    //查看结车地图订单
    public static final String MAP=HOST+"In_order_map";
    
}
