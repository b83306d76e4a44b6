// Stand-in for the swipe-menu list library's MySwipeMenuListView (com.vstarcam.swipemenulistview):
// a SwipeMenuListView that measures to the height of all its rows, for use inside a ScrollView.
package com.vstarcam.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

public class MySwipeMenuListView extends SwipeMenuListView {

    public MySwipeMenuListView(Context context) {
        super(context);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
