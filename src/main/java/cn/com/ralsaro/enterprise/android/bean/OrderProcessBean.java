/*
 * Holds a content string and a creation time string, set through the two-argument constructor or
 * through the setters.
 */
package cn.com.ralsaro.enterprise.android.bean;

public class OrderProcessBean {

    private String order_content;
    private String create_time;

    /**
     * Leaves both fields null.
     */
    public OrderProcessBean( ) {
    }

    public OrderProcessBean(String order_content , String create_time) {
        this.order_content = order_content;
        this.create_time = create_time;
    }

    /**
     * Accessor names keep the lower-case field names instead of the getX style used by the other
     * beans.
     */
    public String getorder_content() {
        return order_content;
    }

    public void setorder_content(String order_content) {
        this.order_content = order_content;
    }

    public String getcreate_time() {
        return create_time;
    }

    public void setcreate_time(String create_time) {
        this.create_time = create_time;
    }


}
