/*
 * Centers a left compound drawable and the text as one block by shifting the canvas before
 * TextView draws.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment.order.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左边图标和文字一起居中的 TextView（gravity 用默认的靠左即可）。
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // Shifts by half the free width, e.g. width 300, text 100, icon 24, padding 8 give a
            // body of 132 and a shift of 84. The text is measured as one line.
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
