// Stand-in for the swipe-menu list library's SwipeMenuItem (com.vstarcam.swipemenulistview): one
// button of a row's menu: its title, title size (sp) and colour, background and width (px).
package com.vstarcam.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    String title;
    int titleSize = 14;
    int titleColor;
    Drawable background;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
