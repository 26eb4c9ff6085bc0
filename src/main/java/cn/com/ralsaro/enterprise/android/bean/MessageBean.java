/*
 * Carries one message as six string fields that have getters only. Nothing here sets them, so they
 * are filled by reflection, as a JSON parser does.
 */
package cn.com.ralsaro.enterprise.android.bean;

/**
 * 消息: judgment "1" is unread, "2" read; url is the page that shows it.
 */
public class MessageBean {

    private String id;
    private String title;
    private String time;
    private String content;
    private String url;
    private String judgment;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getJudgment() {
        return judgment;
    }
}
