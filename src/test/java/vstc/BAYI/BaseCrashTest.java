/*
 * Tests the application start. Once Robolectric has built the app, BaseApplication must be the
 * singleton, BaseCrash the default uncaught-exception handler, and ImageLoader must be set up. The
 * tests also check the file saveCrashLog writes under external storage, that it returns false when
 * storage is unmounted, and that exit finishes every registered activity.
 */
package vstc.BAYI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The application's start: crash handler and image loader set up, screens closed together on exit. */
@RunWith(RobolectricTestRunner.class)
public class BaseCrashTest {

    @Test
    public void applicationInstallsCrashHandlerWhichWritesLogFile() throws Exception {
        assertSame(BaseApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertSame(BaseCrash.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ImageLoader.getInstance().isInited());

        // Storage must read as mounted for a log to be written; the next test checks the unmounted
        // case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(BaseCrash.saveCrashLog(new IllegalStateException("boom"), RuntimeEnvironment.getApplication()));
        // Expects this log to be the only file in the folder.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "eye4_crash").listFiles();
        assertEquals(1, logs.length);
        // The name must be crash_ followed by six underscore-separated numeric fields, the first
        // of four digits and the rest of two, then .txt.
        assertTrue(logs[0].getName().matches("crash_\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.txt"));
        String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // Version name and code header lines end in CRLF and come before the stack trace.
        assertTrue(text.startsWith("VersionName = 1.0\r\nVersionCode = 1\r\n"));
        // The exception line must be followed by a tab-indented frame from this test class.
        assertTrue(text.contains("java.lang.IllegalStateException: boom\r\n\tat vstc.BAYI.BaseCrashTest"));
    }

    @Test
    public void noLogWithoutExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertTrue(!BaseCrash.saveCrashLog(new RuntimeException(), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void exitFinishesRegisteredScreens() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        // Both activities are registered first; exit must then call finish on each.
        BaseApplication.getInstance().addActivity(a);
        BaseApplication.getInstance().addActivity(b);
        BaseApplication.getInstance().exit();
        assertTrue(a.isFinishing() && b.isFinishing());
    }
}
