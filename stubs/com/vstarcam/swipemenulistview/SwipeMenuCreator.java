// Stand-in for the swipe-menu list library's SwipeMenuCreator (com.vstarcam.swipemenulistview):
// fills the menu of a row.
package com.vstarcam.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
