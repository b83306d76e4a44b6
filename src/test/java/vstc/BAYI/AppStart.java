package vstc.BAYI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.BAYI.client.R;
import vstc.BAYI.stub.CloudServer;

/**
 * The start (README): does only the host's part. Starts the stand-in cloud server on 127.0.0.1,
 * launches the launcher activity the manifest names, follows each activity the app starts and
 * prints which screen is showing and its visible texts; with -Daccount and -Dpassword the user signs
 * in with that account. Run by `mvn -q test -Dtest=AppStart`;
 * left out of the plain test run (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudServer.start();
        String account = System.getProperty("account"), password = System.getProperty("password");
        if (account != null && password != null) {
            CloudServer.createAccount(account, password); // the user's account, held by the cloud
        }
        Application app = RuntimeEnvironment.getApplication();
        // the user grants what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // services are created when bound, as the system does
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            Intent bind = new Intent(app, cls);
            IBinder binder = Robolectric.buildService(cls, bind).create().get().onBind(bind);
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
            }
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            List<String> texts = new ArrayList<String>();
            visibleTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + cls.getName() + "\n  " + String.join("\n  ", texts));
            View login = activity.findViewById(R.id.login_btn);
            if (login != null && account != null && password != null) { // the user signs in
                ((TextView) activity.findViewById(R.id.login_account_et)).setText(account);
                ((TextView) activity.findViewById(R.id.login_pwd_et)).setText(password);
                login.performClick();
                settle();
            }
            intent = null;
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null) {
                    System.out.println("  (asks the system: " + next.getAction() + ")");
                } else {
                    intent = next;
                }
            }
        }
        CloudServer.stop();
    }

    /** Lets the app's timers run and its background replies arrive (three seconds). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    private static void visibleTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
