package vstc.BAYI.widgets.scalabletimebarview.utils;

public class MyDBUtils {
}
