package cn.com.ralsaro.enterprise.android.bean;

/**
 * 发送验证码的返回: code "1" is sent, else success holds the reason.
 */
public class SmsBean {

    private String code;
    private String success;

    public String getCode() {
        return code;
    }

    public String getSuccess() {
        return success;
    }
}
