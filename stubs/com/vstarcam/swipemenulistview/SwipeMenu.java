// Stand-in for the swipe-menu list library's SwipeMenu (com.vstarcam.swipemenulistview): the
// menu items a SwipeMenuCreator adds for one row.
package com.vstarcam.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
