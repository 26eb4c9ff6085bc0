/*
 * Carries a single string, code, readable only through its getter.
 */
package cn.com.ralsaro.enterprise.android.bean;

/**
 * 消息标为已读的返回.
 */
public class MessageJudgmentBean {

    private String code;

    public String getCode() {
        return code;
    }
}
