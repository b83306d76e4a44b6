package vstc.BAYI;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the screens that register with addActivity so that exit() can close
 * them all, installs the crash handler and sets up the image loader.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private final List<Activity> activityList = new LinkedList<Activity>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseCrash.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** Finishes every registered screen. */
    public void exit() {
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) activity.finish();
        }
        activityList.clear();
    }
}
