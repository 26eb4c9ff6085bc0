/*
 * Provides a number-only text field that, when touched, selects its whole text if it is exactly 11
 * characters long, takes focus and asks for the soft keyboard. Accessibility events and node info
 * report PhoneEdit as the class name. readPhoneNumber hands the field to a PhoneNumberHolder,
 * which decides what to do with it.
 */
package cn.com.ralsaro.enterprise.android.utils;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.ralsaro.enterprise.android.common.PhoneNumberHolder;
import cn.com.ralsaro.enterprise.android.common.tool.TextUtil;

public class PhoneEdit extends EditText implements View.OnTouchListener  {


    /**
     * 构造函数
     *
     * @param context
     */
    public PhoneEdit(Context context) {
        // Each constructor chains to the three-argument one, so every instance gets the same input
        // type and touch listener.
        this(context, null);
    }

    public PhoneEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sets numeric input, so the keyboard offers digits.
        setInputType( InputType.TYPE_CLASS_NUMBER);
        setFocusableInTouchMode(true);
        //触摸时全选号码并弹出输入法
        setOnTouchListener(this);
    }



    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class, not the EditText class, to accessibility services.
        event.setClassName(PhoneEdit.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(PhoneEdit.class.getName());
    }

    //获取联系人号码
    public void readPhoneNumber(PhoneNumberHolder phoneNumberHolder){
        if(phoneNumberHolder!=null){
            // A null holder is ignored, and otherwise the holder receives this field.
            phoneNumberHolder.readPhoneNumber(this);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!TextUtil.isEmpty(this.getText().toString())){
            // An 11-character text is selected as a whole, while shorter or longer text is left
            // unselected.
            if(this.getText().toString().length()==11){
                this.selectAll();
            }
        }
        this.requestFocus();
        // Focus is requested first so that the keyboard has a focused view to attach to.
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only when the input method manager reports it is active.
        if(imm.isActive()){
            imm.showSoftInput(this, 0);
        }
        //只在全选号码时消费触摸, 其他时候照常移动光标或选择
        return this.getText().toString().length()==11;
    }
}
