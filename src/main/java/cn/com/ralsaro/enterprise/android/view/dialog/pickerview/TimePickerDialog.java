/*
 * Builds a bottom sheet with a toolbar (cancel, title, confirm) and five NumberPicker wheels for
 * year, month, day, hour and minute. Builder writes straight into one instance and build returns
 * it. onCreateDialog turns the millisecond bounds into the min and max calendars and starts the
 * wheels at currentMillseconds clamped into that range. After that, updateRanges keeps every
 * wheel's bounds consistent with the wheels above it whenever a value changes. Confirming reads
 * the five wheels back into a time.
 */
package cn.com.ralsaro.enterprise.android.view.dialog.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import cn.com.ralsaro.enterprise.android.view.dialog.pickerview.data.Type;
import cn.com.ralsaro.enterprise.android.view.dialog.pickerview.listener.OnDateSetListener;

/**
 * 年月日时分选择器, 从底部弹出。选中时间限制在 [min, max] 之间,
 * 点"确认"回调 OnDateSetListener.onDateSet(this, 毫秒), 秒为 0(被 min/max 截断时取 min/max)。
 * 用 Builder 创建。
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * Must be set through the Builder before confirm is tapped, because sureClicked calls it
     * directly.
     */
    private OnDateSetListener callBack;
    private String cancelString;
    private String sureString;
    private String titleString;
    /**
     * Unit labels shown after each wheel, in wheel order; an unset label shows as empty text.
     */
    private String[] unitTexts = new String[5];
    private boolean cyclic;
    /**
     * Epoch milliseconds. Unset bounds stay 0, so with neither set every wheel clamps to the epoch
     * moment in the default time zone.
     */
    private long minMillseconds;
    private long maxMillseconds;
    private long currentMillseconds;
    private int themeColor;
    private int textNormalColor;
    private int textSelectorColor;
    private int textSize;

    /** 年 月 日 时 分 */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    /**
     * Bounds for a wheel not pinned to min or max; month is 1-based. The year wheel always takes
     * min's and max's year, because both flags start true at index 0.
     */
    private static final int[] LOWS = {0, 1, 1, 0, 0};
    /**
     * Day's 31 is replaced by the real month length in updateRanges.
     */
    private static final int[] HIGHS = {0, 12, 31, 23, 59};

    private NumberPicker[] pickers;
    /**
     * Reset from the millisecond bounds each time onCreateDialog runs.
     */
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        min.setTimeInMillis(minMillseconds);
        max.setTimeInMillis(maxMillseconds);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 标题栏: 取消  标题  确认
        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setBackgroundColor(themeColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeBarText(context, cancelString, 0);
        TextView title = makeBarText(context, titleString, 1);
        TextView sure = makeBarText(context, sureString, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureClicked();
            }
        });
        toolbar.addView(cancel);
        toolbar.addView(title);
        toolbar.addView(sure);
        root.addView(toolbar);

        Calendar current = Calendar.getInstance();
        // Clamps currentMillseconds into [min, max] before reading fields, e.g. a current time
        // after max starts the wheels at max.
        current.setTimeInMillis(Math.max(minMillseconds, Math.min(maxMillseconds, currentMillseconds)));
        int[] values = {current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1,
                current.get(Calendar.DAY_OF_MONTH), current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE)};

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER_VERTICAL);
        pickers = new NumberPicker[5];
        for (int i = 0; i < 5; i++) {
            NumberPicker picker = new NumberPicker(context) {
                @Override
                public void setValue(int value) {
                    // 直接设值不会触发 OnValueChangeListener, 这里同样重算下级范围
                    super.setValue(value);
                    // While the wheels are being built, pickers[4] is still null, so this returns
                    // early until the loop ends.
                    updateRanges();
                }
            };
            picker.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Max is set to the start value first so setValue(values[i]) falls within range. The
            // real bounds come from updateRanges once all five wheels exist.
            picker.setMaxValue(values[i]);
            picker.setValue(values[i]);
            styleWheel(picker);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                    updateRanges();
                }
            });
            pickers[i] = picker;
            wheels.addView(picker);

            TextView unit = new TextView(context);
            unit.setText(unitTexts[i]);
            unit.setTextColor(textSelectorColor);
            wheels.addView(unit);
        }
        // First full pass once all five wheels exist, replacing the temporary [0, value] ranges.
        updateRanges();
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(cyclic);
        }
        root.addView(wheels);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 从年往下依次重算每个滚轮的范围: 上级滚轮都停在 min 的值上时, 本级从 min 的值开始;
     * 都停在 max 的值上时, 本级到 max 的值为止。NumberPicker 会把当前值收进新范围。
     */
    private void updateRanges() {
        // Both setValue and the change listener call in while the wheels are built; without this
        // check the loop would read null wheels.
        if (pickers[4] == null) {
            return; // 滚轮还没建完
        }
        // The flags stay true only while every wheel above equals min's (or max's) field. E.g.
        // with min 2020-03-15 10:30 and max 2021-02-10, year 2020 keeps atMin, so month runs
        // 3..12. Month 3 then limits day to 15..31.
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < 5; i++) {
            // Day's ceiling uses the year and month already updated earlier in this same pass,
            // e.g. 2024 and 2 give 29.
            int high = i == 2 ? daysInMonth(pickers[0].getValue(), pickers[1].getValue()) : HIGHS[i];
            int low = atMin ? fieldOf(min, i) : LOWS[i];
            high = atMax ? fieldOf(max, i) : high;
            setRange(pickers[i], low, high);
            int value = pickers[i].getValue();
            // Read after setRange, so the comparison uses the value as it stands in the new range.
            atMin = atMin && value == low;
            atMax = atMax && value == high;
        }
    }

    private static int fieldOf(Calendar c, int wheel) {
        return c.get(FIELDS[wheel]) + (wheel == 1 ? 1 : 0); // Calendar 的月份从 0 开始
    }

    private static void setRange(NumberPicker picker, int low, int high) {
        // 保证任何时候 min <= max
        if (low > picker.getMaxValue()) {
            // Raising max first keeps min <= max when the new range lies wholly above the old one,
            // e.g. old 1..12 to new 15..31. Otherwise min is set first, which also covers a new
            // range wholly below, e.g. 15..31 to 1..10.
            picker.setMaxValue(high);
            picker.setMinValue(low);
        } else {
            picker.setMinValue(low);
            picker.setMaxValue(high);
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Month is 1-based here and Calendar's is 0-based; clear drops the time fields before the
        // month length is read.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void sureClicked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Seconds and milliseconds are zero from clear and the explicit 0. The result is clamped
        // again, so when min has 30 seconds in the chosen minute, min itself is returned.
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                pickers[3].getValue(), pickers[4].getValue(), 0);
        long millseconds = Math.max(minMillseconds, Math.min(maxMillseconds, c.getTimeInMillis()));
        // The listener runs before dismiss, while this fragment is still attached.
        callBack.onDateSet(this, millseconds);
        dismiss();
    }

    private void styleWheel(NumberPicker picker) {
        // NumberPicker 的文字颜色和大小 API 29 起才能设置
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        picker.setTextColor(textNormalColor);
        // textSize is taken in sp and converted to pixels for the current display.
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                picker.getResources().getDisplayMetrics()));
        // 选中的那一项由内部的 EditText 显示
        for (int i = 0; i < picker.getChildCount(); i++) {
            // Only the EditText child gets textSelectorColor, over the normal color set above.
            if (picker.getChildAt(i) instanceof EditText) {
                ((EditText) picker.getChildAt(i)).setTextColor(textSelectorColor);
            }
        }
    }

    private static TextView makeBarText(Context context, String text, float weight) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // Weight 0 wraps the text. A positive weight uses zero width, so the title takes all
        // remaining space and pushes cancel and confirm to the edges.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return textView;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so a setter called after build still changes
         * the dialog it returned.
         */
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String left) {
            dialog.cancelString = left;
            return this;
        }

        public Builder setSureStringId(String right) {
            dialog.sureString = right;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.titleString = title;
            return this;
        }

        public Builder setYearText(String year) {
            dialog.unitTexts[0] = year;
            return this;
        }

        public Builder setMonthText(String month) {
            dialog.unitTexts[1] = month;
            return this;
        }

        public Builder setDayText(String day) {
            dialog.unitTexts[2] = day;
            return this;
        }

        public Builder setHourText(String hour) {
            dialog.unitTexts[3] = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            dialog.unitTexts[4] = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        /**
         * Lower bound in epoch milliseconds, applied to the starting wheels and to the confirmed
         * value.
         */
        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        /**
         * Upper bound; if it lies below the lower one, both clamps yield the lower bound.
         */
        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /** 目前只有 Type.ALL(年月日时分), 总是显示五个滚轮 */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            dialog.textNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.textSelectorColor = color;
            return this;
        }

        /**
         * Size in sp, applied only from API 29.
         */
        public Builder setWheelItemTextSize(int size) {
            dialog.textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
