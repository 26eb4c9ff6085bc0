/*
 * Plain data holder for one order's details in public fields, mostly strings. The two int fields
 * read 0 until set, and the strings read null.
 */
package cn.com.ralsaro.enterprise.android.bean;

public class OrderDetailsBean {

    public String id;
    public String service_type;
    public String user_name;
    public String tel;
    public String y_tel;
    public String y_car_brand;
    public String y_car_type;
    public String insurance_company;
    public String y_accident_type;
    public String y_service_items;
    public String y_oil_fill_change;
    public String service_time;
    public String service_place;
    public String operator;
    public String personnel_tel;
    public String priv_name;
    public String y_user_name;
    public String order_process_name;
    /**
     * An int here, while OrderBean keeps a field of the same name as a string.
     */
    public int order_process_step;
    public String updata_time;
    public String remarks;
    public int insurance_company_type;
    public String gongdanleixing;
}
