/*
 * EditText that clears its text when a touch ends over its right-hand compound drawable; any other
 * touch, or a field with no right drawable, goes to EditText's normal handling.
 */
package vstc.BAYI.utilss;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除图标的输入框：点右侧图标清空内容
 */
public class DelEditText extends EditText {

    public DelEditText(Context context) {
        super(context);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, in the order left, top, right, bottom.
        Drawable right = getCompoundDrawables()[2];
        // Hit zone example: width 400, right padding 20 and an icon 40 wide make any release with
        // x above 340 clear the text, and the event is consumed.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
