/*
 * Plain data holder with four string fields, each read and written through its own getter and
 * setter; every field is null until set.
 */
package cn.com.ralsaro.enterprise.android.bean;

public class EvaluationHomeBean {

    private String k_uid;
    private String k_tel;
    /**
     * Kept as a string, so callers must parse it for any numeric use.
     */
    private String star;
    private String aword;

    public String getK_uid() {
        return k_uid;
    }

    public void setK_uid(String k_uid) {
        this.k_uid = k_uid;
    }

    public String getK_tel() {
        return k_tel;
    }

    public void setK_tel(String k_tel) {
        this.k_tel = k_tel;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }
}
