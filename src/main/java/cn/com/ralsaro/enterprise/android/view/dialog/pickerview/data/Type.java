package cn.com.ralsaro.enterprise.android.view.dialog.pickerview.data;

/**
 * 时间选择器显示哪些滚轮。
 */
public enum Type {
    /** 年 月 日 时 分 */
    ALL
}
