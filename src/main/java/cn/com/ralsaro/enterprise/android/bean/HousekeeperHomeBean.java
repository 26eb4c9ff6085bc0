/*
 * Plain data holder of five public string fields, null until assigned.
 */
package cn.com.ralsaro.enterprise.android.bean;

public class HousekeeperHomeBean {

    public String USER_IMG_URL;
    public String origin;
    public String entry_time;
    public String count_ev;
    public String USER_NAME;
}
