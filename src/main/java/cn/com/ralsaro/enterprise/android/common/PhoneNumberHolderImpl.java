/*
 * Shows the phone number saved under the "phone" preference key, reading preferences through the
 * given view's own context.
 */
package cn.com.ralsaro.enterprise.android.common;

import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;

public class PhoneNumberHolderImpl implements PhoneNumberHolder{

    @Override
    public void readPhoneNumber(TextView tvPhoneNumber) {
        String phone = SharedPreferencesUtils.getString(tvPhoneNumber.getContext(),
                "phone",
                null);
        // When no number is stored, the view's current text is left as it is.
        if(phone != null){
            tvPhoneNumber.setText(phone);
        }
    }
}
