package cn.com.ralsaro.enterprise.android.view.dialog.pickerview.listener;

import cn.com.ralsaro.enterprise.android.view.dialog.pickerview.TimePickerDialog;

/**
 * 时间选择器点"确认"时回调, millseconds 是选中的时间(毫秒)。
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
