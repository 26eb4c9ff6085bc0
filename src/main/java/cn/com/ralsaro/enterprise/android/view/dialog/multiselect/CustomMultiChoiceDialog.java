/*
 * Builds a checklist dialog entirely in code. Builder collects the title, the items, the checked
 * states, and two button texts with their listeners. create lays out a title, a scrolling column
 * of CheckBoxes and a button row. Each tick writes into the Builder's copy of the checked states.
 * A button click runs its listener with the dialog and its button code, then dismisses. Every
 * create makes a new dialog, but all of them share that one copy, so ticks carry over between
 * dialogs from the same Builder.
 */
package cn.com.ralsaro.enterprise.android.view.dialog.multiselect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 勾选对话框: 标题、一列 CheckBox 和"取消"/"确定"两个按钮。用 Builder 创建。
 * 勾选只改 Builder 里的副本, 用 getCheckedItems() 取回。
 */
public class CustomMultiChoiceDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private CustomMultiChoiceDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String[] items;
        private boolean[] checkedItems;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems,
                                           DialogInterface.OnMultiChoiceClickListener listener, boolean multiChoice) {
            this.items = items;
            // Only items and a clone of checkedItems are kept, so ticks never change the caller's
            // array; checkedItems must not be null.
            this.checkedItems = checkedItems.clone();
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Returns the live copy, not a snapshot, so a positive listener can read the final ticks
         * before the dialog dismisses.
         */
        public boolean[] getCheckedItems() {
            return checkedItems;
        }

        /**
         * setMultiChoiceItems must be called first because the loop reads items and checkedItems.
         * The title and button texts may stay null, which shows as empty text.
         */
        public CustomMultiChoiceDialog create() {
            final CustomMultiChoiceDialog dialog = new CustomMultiChoiceDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int padding = dp(12);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, padding);
            root.addView(titleView);

            // 列表过长时只滚动列表, 按钮始终可见
            ScrollView scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setPadding(padding, 0, padding, 0);
            // One CheckBox is made per item. An item past the end of checkedItems starts unchecked
            // and its ticks are not stored, e.g. five items with three flags leave boxes 3 and 4
            // unrecorded.
            for (int i = 0; i < items.length; i++) {
                // A final copy of the index, so each click listener writes its own slot.
                final int which = i;
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(items[i]);
                checkBox.setTextColor(Color.BLACK);
                checkBox.setChecked(i < checkedItems.length && checkedItems[i]);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (which < checkedItems.length) {
                            checkedItems[which] = ((CheckBox) v).isChecked();
                        }
                    }
                });
                list.addView(checkBox);
            }
            scrollView.addView(list);
            root.addView(scrollView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setPadding(padding, padding, padding, padding);
            // Negative is added first so it sits on the left; the two buttons share the row
            // equally.
            buttons.addView(makeButton(dialog, negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE, Color.parseColor("#9E9E9E")));
            buttons.addView(makeButton(dialog, positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE, Color.parseColor("#037BFF")));
            root.addView(buttons);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            // Width is 85% of the screen width, e.g. 1080px gives 918; height wraps the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /**
         * Builds one bar button with zero width and weight 1, so two of them split the row. The
         * listener, if any, runs before the dialog is dismissed.
         */
        private Button makeButton(final Dialog dialog, String text, final DialogInterface.OnClickListener listener,
                                  final int which, int color) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), 1);
            lp.setMargins(dp(6), 0, dp(6), 0);
            button.setLayoutParams(lp);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismissal follows the listener on both buttons, so a listener never has to
                    // close the dialog itself.
                    dialog.dismiss();
                }
            });
            return button;
        }

        private int dp(int value) {
            // Rounds dp to pixels, e.g. 12dp at density 2.75 is 33.0 + 0.5, truncated to 33.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
