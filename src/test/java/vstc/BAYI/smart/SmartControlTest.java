/*
 * Drives the smart light, socket and curtain control screens under Robolectric. Each screen is
 * built from an Intent carrying a SmartDeviceBean, its views are tapped, and the commands it sent
 * are read back from the "vstc" log. Camera replies go in through the bound BridgeService's
 * CallBackTransJson, and the tests then check drawables, texts and toasts. The helpers share the
 * log and the main looper: sent re-reads every command logged so far, reply idles the looper so
 * the screen's handler has run before any assertion, and tap waits out the screens' double-tap
 * guard. The adapter tests bind big and small grid rows into a host activity and follow each row's
 * "more" Intent into the settings screen it opens.
 */
package vstc.BAYI.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.service.BridgeServiceTest.bind;
import static vstc.BAYI.service.BridgeServiceTest.settle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import elle.home.database.OneDev;
import vstc.BAYI.adapter.BigSmartAdapter;
import vstc.BAYI.adapter.SmallSmartAdapter;
import vstc.BAYI.bean.SmartDeviceBean;
import vstc.BAYI.client.InfraAirActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;

/**
 * The smart parts' control screens (light with up to three modules, socket, curtain with its
 * animation), opened with the "bean" their caller would put, their commands and the camera's
 * replies; the smart grids' rows and the settings screens their "more" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartControlTest {
    /**
     * The Robolectric application, used to build Intents and to look up the resource strings that
     * the screens' texts and toasts are compared with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BridgeService service; // the camera's native library calls back into it

    @Before
    public void setUp() {
        // Rebuilt before every test so that reply always has a live service to hand camera
        // messages to.
        service = bind(BridgeService.class);
    }

    @After
    public void tearDown() {
        // Clears the static JSON callback so a reply in a later test cannot reach a screen left
        // over from this one.
        BridgeService.setCallBackJsonInterface(null);
    }

    /**
     * The did is "ELLE" plus the type in decimal, so type 0x20 gives "ELLE32" in the sent
     * commands. setup() carries the screen through create, start and resume, so any command sent
     * on opening is already logged when this returns.
     */
    private <T extends Activity> ActivityController<T> screen(Class<T> cls, int type, int modules) {
        SmartDeviceBean bean = new SmartDeviceBean();
        bean.setDev_did("ELLE" + type);
        bean.setDev_type(type);
        bean.setModule_sum(modules);
        return Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("bean", bean)).setup();
    }

    /**
     * The JSON commands the screens handed to NativeCaller.TransferMessage, as "cmd_code dev_did
     * module_index status", read from the line each logs with it (the stand-in keeps no JSON).
     */
    private static List<String> sent() throws Exception {
        List<String> cmds = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("vstc")) {
            // Only log lines carrying the "cmd:JSON:" marker hold a command; every other line
            // under the tag is skipped.
            int at = item.msg.indexOf("cmd:JSON:");
            if (at < 0) continue;
            // Adding 9 skips the nine characters of "cmd:JSON:", leaving just the JSON text of the
            // command.
            JSONObject cmd = new JSONObject(item.msg.substring(at + 9)), dev = cmd.getJSONObject("smart_dev");
            JSONObject status = dev.optJSONObject("module_status");
            // A missing module_index shows as -1 and a missing module_status as "-". The socket's
            // opening state query therefore reads "11 ELLE16 -1 -".
            cmds.add(cmd.getInt("cmd_code") + " " + dev.getString("dev_did") + " " + dev.optInt("module_index", -1)
                    + " " + (status == null ? "-" : status.getString("status")));
        }
        return cmds;
    }

    private static String last() throws Exception {
        // The caller must already have caused at least one command, or the get below fails on an
        // empty list.
        List<String> cmds = sent();
        return cmds.get(cmds.size() - 1);
    }

    /** Taps v once the screens' 500 ms guard against double taps (wall clock) has passed. */
    private static void tap(View v) throws InterruptedException {
        // The wait before the click lets the guard expire after any earlier tap. The short wait
        // after it lets the click's log line and view changes land before the caller asserts.
        settle(30);
        v.performClick();
        settle(1);
    }

    /** The camera's JSON reply, as the native library hands it to BridgeService. */
    private void reply(String json) {
        // The same DID is used for every reply. Only the text after the "JSON:" prefix is the
        // camera's message.
        service.CallBackTransJson("VSTC000001SMART", "JSON:" + json);
        // Runs the messages queued on the main looper, so the screen has applied the reply before
        // the test reads its views or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a state reply (cmd_code 11, result 0) with one module_status entry per argument, in
     * order. For example, status("open", "close") yields [{"status":"open"},{"status":"close"}].
     */
    private static String status(String... modules) {
        StringBuilder b = new StringBuilder("{\"cmd_code\":11,\"result_code\":0,\"smart_dev\":{\"module_status\":[");
        // A comma goes before every entry but the first, keeping the array valid JSON.
        for (int i = 0; i < modules.length; i++) b.append(i == 0 ? "" : ",").append("{\"status\":\"").append(modules[i]).append("\"}");
        return b.append("]}}").toString();
    }

    private static int res(Drawable d) {
        // 0 stands for "no drawable". Otherwise this is the resource id Robolectric recorded when
        // the drawable was inflated.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static boolean until(BooleanSupplier done) throws InterruptedException {
        // Polls at most 400 times with settle(1) in between. It returns the last check, so a
        // timeout makes the caller's assertTrue fail instead of hanging.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) settle(1);
        return done.getAsBoolean();
    }

    @Test
    public void lightSwitchesEachModuleAndShowsIt() throws Exception {
        SmartLifeLight light = screen(SmartLifeLight.class, 0x20, 3).get();
        View light1 = light.findViewById(R.id.light1), light3 = light.findViewById(R.id.light3);
        // The very first tap sends close, so a module with no reported state counts as open. The
        // background switches at once, without waiting for a reply.
        tap(light1);
        assertEquals("110 ELLE32 0 close", last());
        assertEquals(R.drawable.smart_light_closed, res(light1.getBackground()));
        tap(light1);
        assertEquals("110 ELLE32 0 open", last());
        assertEquals(R.drawable.smart_light_open, res(light1.getBackground()));
        // Module indexes are 0-based: the third switch sends index 2.
        tap(light3);
        assertEquals("110 ELLE32 2 close", last());
        assertEquals(R.drawable.smart_light_closed, res(light3.getBackground()));
        // A reply to command 110 with result_code 0 is what produces the command-ok toast.
        reply("{\"cmd_code\":110,\"result_code\":0}"); // the camera took it
        assertEquals(app.getString(R.string.smartlife_command_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lightShowsAsManySwitchesAsItsModulesAndAllWithoutABean() throws Exception {
        // Each pair is {modules, switches expected}. A module count of 0 builds the screen with no
        // Intent extra, and it then shows all three switches.
        int[][] cases = { { 1, 1 }, { 2, 2 }, { 3, 3 }, { 0, 3 } }; // modules (0: no bean), switches shown
        for (int[] c : cases) {
            SmartLifeLight light = c[0] == 0 ? Robolectric.buildActivity(SmartLifeLight.class).setup().get()
                    : screen(SmartLifeLight.class, 0x20, c[0]).get();
            int shown = 0;
            for (int id : new int[] { R.id.light1, R.id.light2, R.id.light3 })
                shown += light.findViewById(id).isShown() ? 1 : 0;
            assertEquals("modules " + c[0], c[1], shown);
        }
    }

    @Test
    public void lightStateReplyShowsEachModuleAndDecidesItsNextCommand() throws Exception {
        ActivityController<SmartLifeLight> screen = screen(SmartLifeLight.class, 0x20, 3);
        SmartLifeLight light = screen.get();
        View[] lights = { light.findViewById(R.id.light1), light.findViewById(R.id.light2), light.findViewById(R.id.light3) };
        // The entries apply to the modules in order: open, close, open.
        reply(status("open", "close", "open"));
        int[] shown = { R.drawable.smart_light_open, R.drawable.smart_light_closed, R.drawable.smart_light_open };
        for (int i = 0; i < 3; i++) assertEquals(shown[i], res(lights[i].getBackground()));
        tap(lights[1]); // shown closed: opens
        assertEquals("110 ELLE32 1 open", last());
        // ignored: too short, another command's reply; a broken entry stops the rest, the ones before it apply
        service.CallBackTransJson("VSTC000001SMART", "JSO");
        reply("{\"cmd_code\":12,\"smart_dev\":{\"module_status\":[{\"status\":\"close\"}]}}");
        assertEquals(R.drawable.smart_light_open, res(lights[0].getBackground()));
        // The empty second entry stops parsing. Module 0 takes the first entry's close. Module 1
        // keeps the open set by the earlier tap, and module 2 keeps its open from the first reply.
        reply("{\"cmd_code\":11,\"smart_dev\":{\"module_status\":[{\"status\":\"close\"},{},{\"status\":\"close\"}]}}");
        assertEquals(R.drawable.smart_light_closed, res(lights[0].getBackground()));
        assertEquals(R.drawable.smart_light_open, res(lights[1].getBackground()));
        assertEquals(R.drawable.smart_light_open, res(lights[2].getBackground()));
        // Module 0 is now shown closed, so the tap sends open.
        tap(lights[0]);
        assertEquals("110 ELLE32 0 open", last());
        screen.pause().stop().destroy(); // a reply after the screen is gone touches nothing
        // Counting toasts before and after shows the destroyed screen made none for the 110 reply.
        int toasts = ShadowToast.shownToastCount();
        reply("{\"cmd_code\":110}");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void socketAsksItsStateSwitchesAndShowsIt() throws Exception {
        SmartLifeScoketControlActivity socket = screen(SmartLifeScoketControlActivity.class, 0x10, 1).get();
        // Opening the socket sends exactly one command: a state query (cmd 11) with no module
        // index and no status.
        assertEquals(Arrays.asList("11 ELLE16 -1 -"), sent());
        View img = socket.findViewById(R.id.scoket_bg);
        TextView text = (TextView) socket.findViewById(R.id.scoket_text);
        reply(status("close"));
        // A close state sets both the image and the label, before any tap.
        assertEquals(R.drawable.scoket_colsed, res(img.getBackground()));
        assertEquals(app.getString(R.string.sensor_close), text.getText().toString());
        tap(img);
        // The tap sends the opposite of the shown state and switches the image and label right
        // away.
        assertEquals("110 ELLE16 0 open", last());
        assertEquals(R.drawable.scoket_open, res(img.getBackground()));
        assertEquals(app.getString(R.string.sensor_open), text.getText().toString());
        reply("{\"cmd_code\":110,\"result_code\":0}");
        // For the socket, the 110 ack toast names the state now shown, here "opened".
        assertEquals(app.getString(R.string.smartlife_command_opensucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socketTakesTheLastEntryOfAReplyAndItsAckToastFollowsTheShownState() throws Exception {
        SmartLifeScoketControlActivity socket = screen(SmartLifeScoketControlActivity.class, 0x10, 1).get();
        TextView text = (TextView) socket.findViewById(R.id.scoket_text);
        // With two entries the last one wins, so the socket shows open even though the first entry
        // says close.
        reply(status("close", "open"));
        assertEquals(app.getString(R.string.sensor_open), text.getText().toString());
        // This arrives as "JSON:JSON", which is not a JSON object, so it changes nothing.
        reply("JSON");
        reply("{\"cmd_code\":12,\"smart_dev\":{\"module_status\":[{\"status\":\"close\"}]}}");
        assertEquals(app.getString(R.string.sensor_open), text.getText().toString());
        tap(socket.findViewById(R.id.scoket_bg));
        // The shown state is still open, so the tap sends close.
        assertEquals("110 ELLE16 0 close", last());
        reply("{\"cmd_code\":110,\"result_code\":0}");
        // The same ack as in the previous test now gives the closed-success toast, because the
        // shown state is closed.
        assertEquals(app.getString(R.string.smartlife_command_closedsucess), ShadowToast.getTextOfLatestToast());
    }

    /** The curtain frame shown (curtainN), -1 for none. */
    private int frame(ImageView curtain) {
        int id = res(curtain.getDrawable());
        // Removes the seven characters of "curtain" from the entry name, so "curtain3" gives 3. No
        // drawable gives -1.
        return id == 0 ? -1 : Integer.parseInt(app.getResources().getResourceEntryName(id).substring(7));
    }

    @Test
    public void curtainOpensStopsAndClosesWithItsAnimation() throws Exception {
        SmartLifeCurtainsControlActivity screen = screen(SmartLifeCurtainsControlActivity.class, 0x50, 1).get();
        final ImageView curtain = (ImageView) screen.findViewById(R.id.iv_curtain);
        // A freshly opened curtain shows frame 0.
        assertEquals(0, frame(curtain));
        View open = screen.findViewById(R.id.iv_open);
        // The screen was opened an instant ago, so the wait lets the first click get past the
        // double-tap guard.
        settle(30);
        open.performClick();
        open.performClick(); // a quick second tap sends nothing
        // Only the first of the two clicks reached the log.
        assertEquals(Arrays.asList("110 ELLE80 0 open"), sent());
        assertTrue(until(() -> frame(curtain) >= 2)); // the curtain opens frame by frame
        tap(screen.findViewById(R.id.iv_pause));
        assertEquals("110 ELLE80 0 stop", last());
        // The wait lets any frame already under way settle before the stopped frame is recorded.
        settle(5);
        int stopped = frame(curtain);
        // A long wait with no change proves the animation really halted.
        settle(40);
        assertEquals(stopped, frame(curtain)); // stands where it stopped
        tap(screen.findViewById(R.id.iv_close));
        assertEquals("110 ELLE80 0 close", last());
        // Closing runs the frames back down from the stopped one until frame 0.
        assertTrue(until(() -> frame(curtain) == 0)); // back to closed from there
        settle(40);
        assertEquals(0, frame(curtain)); // and stays closed
    }

    private static HashMap<String, Object> row(String name, int type, long mac, Integer state) {
        // The map keys and value types (Byte type, Long mac) are what the adapters read back. A
        // null state leaves the key out, and the offline test shows that counts as online.
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("devname", name);
        row.put("type", (byte) type);
        row.put("mac", mac);
        row.put("remoteip", null);
        row.put("remoteport", 30002);
        row.put("isRemote", true);
        if (state != null) row.put("state", state);
        return row;
    }

    /**
     * Gives one OneDev per row with the row's mac and type, all sharing the same isOpen; callers
     * adjust single entries afterwards.
     */
    private static List<OneDev> devs(List<HashMap<String, Object>> rows, boolean open) {
        List<OneDev> devs = new ArrayList<OneDev>();
        for (HashMap<String, Object> r : rows) {
            OneDev dev = new OneDev();
            dev.mac = (Long) r.get("mac");
            dev.type = (Byte) r.get("type");
            dev.isOpen = open;
            devs.add(dev);
        }
        return devs;
    }

    /** The grid's rows, bound and shown in a screen. */
    private static List<View> rows(Activity host, BaseAdapter adapter) {
        // The grid is set as the host's content view so the rows are attached and isShown can be
        // true.
        LinearLayout grid = new LinearLayout(host);
        grid.setOrientation(LinearLayout.VERTICAL);
        host.setContentView(grid);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position.
            rows.add(adapter.getView(i, null, grid));
            grid.addView(rows.get(i));
        }
        return rows;
    }

    @Test
    public void eachSmartRowsMoreOpensItsSettingsScreenShowingTheDevice() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, Object>> parts = new ArrayList<HashMap<String, Object>>(Arrays.asList(
                row("Desk lamp", 0x20, 0x1001L, null), row("Kettle", 0x10, 0x1002L, 1), row("Window", 0x50, 0x1003L, 2)));
        BigSmartAdapter big = new BigSmartAdapter(host);
        big.setData(parts, devs(parts, false));
        // The small list copies the three big rows and adds a fourth, so index i names the same
        // part in both grids.
        ArrayList<HashMap<String, Object>> small = new ArrayList<HashMap<String, Object>>(parts);
        small.add(row("Air", 0x31, 0x1004L, null)); // only the small grid has infrared air conditioners
        SmallSmartAdapter smallAdapter = new SmallSmartAdapter(host);
        smallAdapter.setData(small, devs(small, false));
        // The settings screen expected for each row position: light, plug, curtain, then air
        // conditioner.
        List<Class<?>> screens = Arrays.<Class<?>>asList(LightCloseActivity.class, PlugSettingActivity.class,
                CurtainSelectActivity.class, InfraAirActivity.class);
        for (BaseAdapter adapter : new BaseAdapter[] { big, smallAdapter }) {
            boolean isBig = adapter == big;
            List<View> rows = rows(host, adapter);
            for (int i = 0; i < rows.size(); i++) {
                HashMap<String, Object> part = small.get(i);
                byte type = (Byte) part.get("type");
                if (type != 0x31) // curtain rows alone show open, stop and close
                    assertEquals(type == 0x50, rows.get(i).findViewById(isBig ? R.id.isb_curtain_open : R.id.iss_start_iv).isShown());
                rows.get(i).findViewById(isBig ? R.id.smartlife_scene_more_relative : R.id.iss_more_iv).performClick();
                // The host records the Intent the "more" click started. Its extras are then used
                // to build the settings screen itself.
                Intent more = shadowOf(host).getNextStartedActivity();
                assertEquals(screens.get(i).getName(), more.getComponent().getClassName());
                assertEquals(part.get("mac"), more.getLongExtra("mac", 0));
                assertEquals(part.get("devname"), more.getStringExtra("devname"));
                assertEquals(type, more.getByteExtra("type", (byte) 0));
                // Every "more" Intent carries back = 2, from either grid.
                assertEquals(2, more.getIntExtra("back", 0));
                @SuppressWarnings("unchecked")
                Activity settings = Robolectric.buildActivity((Class<Activity>) screens.get(i), more).setup().get();
                assertEquals(part.get("devname"), ((TextView) settings.findViewById(R.id.asds_title_tv)).getText().toString());
                // The info line is the c5_dev_info string formatted with the row's mac and type.
                assertEquals(app.getString(R.string.c5_dev_info, part.get("mac"), type),
                        ((TextView) settings.findViewById(R.id.asds_mac_tv)).getText().toString());
                settings.findViewById(R.id.asds_back_relative).performClick();
                // The back control finishes the settings screen.
                assertTrue(settings.isFinishing());
            }
        }
    }

    @Test
    public void smartRowsShowOfflinePartsAndTheSwitchStateOfOnlineOnes() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, Object>> parts = new ArrayList<HashMap<String, Object>>(Arrays.asList(
                row("Lamp", 0x20, 0x2001L, 0), row("Plug", 0x10, 0x2002L, 1), row("Plug2", 0x10, 0x2003L, null)));
        List<OneDev> devs = devs(parts, false);
        // Only the second part is switched on, so the two plugs show opposite power icons.
        devs.get(1).isOpen = true;
        SmallSmartAdapter small = new SmallSmartAdapter(host);
        small.setData(parts, devs);
        List<View> rows = rows(host, small);
        // State 0 reads as offline, while state 1 and a missing state both read as online.
        String[] states = { app.getString(R.string.device_not_on_line), app.getString(R.string.pppp_status_online),
                app.getString(R.string.pppp_status_online) };
        // Row 0 is offline, so its power icon is not checked; its entry is just 0.
        int[] power = { 0, R.drawable.ic_ssmart_open, R.drawable.ic_ssmart_close };
        for (int i = 0; i < 3; i++) { // no state counts as online
            assertEquals(states[i], ((TextView) rows.get(i).findViewById(R.id.iss_name_tv)).getText().toString());
            assertEquals(i == 0, rows.get(i).findViewById(R.id.iss_outline_iv).isShown());
            if (i > 0) assertEquals(power[i], res(rows.get(i).findViewById(R.id.iss_power_iv).getBackground()));
        }
        BigSmartAdapter big = new BigSmartAdapter(host);
        big.setData(parts, devs);
        rows = rows(host, big);
        // The expected big-grid image for each row. Only row 0 also shows the offline layer.
        int[] shown = { R.drawable.smartlife_main_light_outline, R.drawable.smartlife_main_plug_online, R.drawable.smartlife_main_plug_outline };
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 0, rows.get(i).findViewById(R.id.slsi_outline_linear).isShown());
            assertEquals(shown[i], res(rows.get(i).findViewById(R.id.smartlife_scene_item_img).getBackground()));
        }
    }
}
