/*
 * Same shape as DeleteOrderBean: a success string and an integer code.
 */
package cn.com.ralsaro.enterprise.android.bean;

public class ReturnValueBean {

    public String success;
    public int code;
}
