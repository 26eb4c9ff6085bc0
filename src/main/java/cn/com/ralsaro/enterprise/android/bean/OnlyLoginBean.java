package cn.com.ralsaro.enterprise.android.bean;

/**
 * 单设备登录检查的返回: code "10001" when the account is in use on another device.
 */
public class OnlyLoginBean {

    private String code;

    public String getCode() {
        return code;
    }
}
