/*
 * Shows a loading box: a spinner over the text 加载中... on a rounded, translucent black panel built
 * in code. The showing flag is set in show and cleared by dismiss or a back-press cancel. This
 * lets callers call show and dismiss repeatedly in either order.
 */
package cn.com.ralsaro.enterprise.android.view.dialog.catloading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框。同一个实例可反复 show / dismiss:
 * 没显示时 dismiss 什么都不做, 正在显示时再 show 也不会重复添加。
 */
public class CatLoadingView extends DialogFragment {

    /** show 之后、dismiss 或用户按返回取消之前为 true */
    private boolean showing;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by density, e.g. 16dp at density 2 is 32px.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        root.setBackgroundDrawable(bg);

        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, padding / 2, 0, 0);
        root.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // A transparent window background lets only the rounded panel show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Taps outside do not close it, but back still cancels it, which reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the box is shown and still attached, a second show would try to add the same fragment
        // again, so it returns. If the flag is set but no manager is attached, it shows anew.
        if (showing && getFragmentManager() != null) {
            return;
        }
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        boolean wasShowing = showing;
        // Cleared before the checks, so the flag is false even on an early return.
        showing = false;
        // 从没显示过, 或宿主已销毁(没有 FragmentManager)时不用处理
        if (!wasShowing || getFragmentManager() == null) {
            return;
        }
        // 网络回调可能在 onSaveInstanceState 之后到达
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press cancels the dialog and DialogFragment then dismisses itself; clearing the
        // flag here lets the next show go through.
        showing = false;
        super.onCancel(dialog);
    }
}
