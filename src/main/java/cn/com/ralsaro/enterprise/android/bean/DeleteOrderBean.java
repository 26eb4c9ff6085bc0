/*
 * Result holder with a success string and an integer code.
 */
package cn.com.ralsaro.enterprise.android.bean;

public class DeleteOrderBean {

    public String success;
    public int code;
}
