/*
 * Contract for showing a stored phone number in a TextView.
 */
package cn.com.ralsaro.enterprise.android.common;

import android.widget.TextView;

public interface PhoneNumberHolder {
    void readPhoneNumber(TextView tvPhoneNumber);
}
