package cn.com.ralsaro.enterprise.android.bean;

/**
 * 登录的返回: code "1" logs in with the session fields, else success holds the reason.
 */
public class LoginBean {

    private String code;
    private String success;
    private String uid;
    private String token;
    private String user_priv;
    private String dept_id;

    public String getCode() {
        return code;
    }

    public String getSuccess() {
        return success;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUser_priv() {
        return user_priv;
    }

    public String getDept_id() {
        return dept_id;
    }
}
