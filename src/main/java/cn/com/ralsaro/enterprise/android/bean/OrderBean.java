/*
 * Holds one order: identifiers, customer and vehicle details, service data and process status,
 * each behind a getter and setter pair. ReceivingVehicleCompleteAdapter reads it to fill an order
 * row. It uses getId for the details intent and getOrder_status to decide whether the completed
 * mark is shown. String fields read null and int fields read 0 until set. Several fields are typed
 * Object, so they take whatever value is stored and callers must check the type before use.
 */
package cn.com.ralsaro.enterprise.android.bean;

public class OrderBean {

    /**
     * An int, so it reads 0 until set; nothing here derives it from the other fields.
     */
    private int page_count;

    /**
     * getId supplies the value the adapter passes to the details screen as "oid".
     */
    private String id;
    private String uid;
    private String yid;
    /**
     * Shown as the customer phone in the adapter row.
     */
    private String tel;
    private String y_user_name;
    private String user_tel;
    /**
     * Typed Object, like car_condition, operator, operator_id, updata_time and user_priv, so its
     * getter returns Object and callers must cast it.
     */
    private Object siji_tel;
    private String order_number;
    /**
     * Bound to mtv_basic_situation_contents by the adapter.
     */
    private String jibenqk;
    /**
     * The adapter binds this to mtv_license_plate, while y_car_type goes to mtv_customer_model.
     */
    private String y_car_brand;
    private String y_car_type;
    private String y_accident_type;
    private String insurance_company;
    private String y_service_items;
    private Object car_condition;
    /**
     * Bound to the row's address view.
     */
    private String service_place;
    private String create_time;
    private String service_type;
    private String remarks;
    private Object operator;
    private Object operator_id;
    /**
     * Shown as the order time in the adapter row.
     */
    private String service_time;
    private Object updata_time;
    private String del_type;
    /**
     * A string code that the adapter compares with "4" using equals, so a null value there would
     * throw.
     */
    private String order_status;
    private String order_process_step;
    private String order_process_step_id;
    private String order_process_name_number;

    /**
     * Bound to mtv_process in the adapter row.
     */
    private String process_name;

    /**
     * Both ints read 0 until their setters run.
     */
    private int process_state;
    private int button_state;

    public String getY_accident_type() {
        return y_accident_type;
    }

    public void setY_accident_type(String y_accident_type) {
        this.y_accident_type = y_accident_type;
    }

    /**
     * Read by the adapter for mtv_service_content.
     */
    public String getY_service_items() {
        return y_service_items;
    }

    public void setY_service_items(String y_service_items) {
        this.y_service_items = y_service_items;
    }

    public String getY_car_brand() {
        return y_car_brand;
    }

    public void setY_car_brand(String y_car_brand) {
        this.y_car_brand = y_car_brand;
    }

    public String getY_car_type() {
        return y_car_type;
    }

    public void setY_car_type(String y_car_type) {
        this.y_car_type = y_car_type;
    }

    /**
     * Read by the adapter for the customer name view.
     */
    public String getY_user_name() {
        return y_user_name;
    }

    public void setY_user_name(String y_user_name) {
        this.y_user_name = y_user_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getInsurance_company() {
        return insurance_company;
    }

    public void setInsurance_company(String insurance_company) {
        this.insurance_company = insurance_company;
    }

    public Object getCar_condition() {
        return car_condition;
    }

    public void setCar_condition(Object car_condition) {
        this.car_condition = car_condition;
    }

    public String getService_place() {
        return service_place;
    }

    public void setService_place(String service_place) {
        this.service_place = service_place;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Read by the adapter for mtv_service_type.
     */
    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public Object getOperator() {
        return operator;
    }

    public void setOperator(Object operator) {
        this.operator = operator;
    }

    public Object getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(Object operator_id) {
        this.operator_id = operator_id;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public Object getUpdata_time() {
        return updata_time;
    }

    public void setUpdata_time(Object updata_time) {
        this.updata_time = updata_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDel_type() {
        return del_type;
    }

    public void setDel_type(String del_type) {
        this.del_type = del_type;
    }

    public String getOrder_process_step() {
        return order_process_step;
    }

    public void setOrder_process_step(String order_process_step) {
        this.order_process_step = order_process_step;
    }

    public String getOrder_process_step_id() {
        return order_process_step_id;
    }

    public void setOrder_process_step_id(String order_process_step_id) {
        this.order_process_step_id = order_process_step_id;
    }

    public String getOrder_process_name_number() {
        return order_process_name_number;
    }

    public void setOrder_process_name_number(String order_process_name_number) {
        this.order_process_name_number = order_process_name_number;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getJibenqk() {
        return jibenqk;
    }

    public void setJibenqk(String jibenqk) {
        this.jibenqk = jibenqk;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    /**
     * user_priv is declared further down; Java lets methods use a field declared after them.
     */
    public Object getUser_priv() {
        return user_priv;
    }

    public void setUser_priv(Object user_priv) {
        this.user_priv = user_priv;
    }

    public String getProcess_name() {
        return process_name;
    }

    public void setProcess_name(String process_name) {
        this.process_name = process_name;
    }

    /**
     * Has no initializer, so its place among the methods does not change its start value of null.
     */
    private Object user_priv;

    public Object getSiji_tel() {
        return siji_tel;
    }

    public void setSiji_tel(Object siji_tel) {
        this.siji_tel = siji_tel;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getProcess_state() {
        return process_state;
    }

    public void setProcess_state(int process_state) {
        this.process_state = process_state;
    }

    public int getButton_state() {
        return button_state;
    }

    public void setButton_state(int button_state) {
        this.button_state = button_state;
    }
}
