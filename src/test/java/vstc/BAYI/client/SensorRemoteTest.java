/*
 * Robolectric tests for the sensor edit screens, the camera chooser for sensor pairing, infrared
 * remote matching and the scene screens, each opened directly with the extras its code reads.
 * Before each test the app's BridgeService is bound so camera replies come back through it,
 * InfraTcpClient.LIBRARY is emptied, and a study interface appends each infrared command the app
 * sends to sent as "did json". Camera values are read and seeded through NativeCaller.camera(did).
 * Replies from the code server are keyed by request name in InfraTcpClient.LIBRARY. tearDown
 * clears the static interfaces, the library and the local camera list so no state carries over to
 * the next test.
 */
package vstc.BAYI.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.service.BridgeServiceTest.bind;
import static vstc.BAYI.service.BridgeServiceTest.settle;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.smartlife.dao.SceneDao;
import com.vstc.infrasevercheck.InfraProtocol;
import com.vstc.infrasevercheck.InfraTcpClient;
import com.vstc.infrasevercheck.KeysUtil;

import vstc.BAYI.activity.ISceneModeActivity;
import vstc.BAYI.adapter.RemoteControlListAdapter;
import vstc.BAYI.bean.RemoteControlBean;
import vstc.BAYI.bean.SceneBean;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.smart.AddSceneActivity;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc2.nativecaller.NativeCaller;

/**
 * Sensors (rename, describe and its preset, choose the camera it pairs through), a camera's infrared
 * remote (its models tried key by key through the camera, one saved) and scenes (the socket page of
 * the add-scene screen, the camera's scene list). Nothing in the app opens these screens yet: each is
 * started with the extras its code reads, the camera stand-in and the code-server stand-in answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorRemoteTest {
    /**
     * Static, so it keeps counting across tests; JUnit makes a new instance per test, so the first
     * did is VSTS100001ABCDE, the next VSTS100002ABCDE, and so on.
     */
    private static int cameras;
    /** A camera of its own per test: the stand-in's cameras outlive a test. */
    private final String did = "VSTS" + (100000 + ++cameras) + "ABCDE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the bridge callback, in send order; the remote tests compare it with key()
     * strings.
     */
    private final List<String> sent = new ArrayList<String>();

    @Before
    public void setUp() {
        // Binding must come before the screens open, because their camera requests are answered
        // through this service.
        bind(BridgeService.class); // the camera's replies come back through the app's service
        // Empty before each test, so a missing entry means the code server has no answer for that
        // request.
        InfraTcpClient.LIBRARY.clear();
        // Only the did and the json are kept; the type, command and status arguments are dropped.
        BridgeService.setStudyInterface((d, type, command, status, json) -> sent.add(d + " " + json));
    }

    @After
    public void tearDown() {
        // The interfaces are static, so resetting them stops later tests from writing into this
        // test's sent list.
        BridgeService.setStudyInterface(null);
        BridgeService.setCameraPresetInterface(null);
        BridgeService.setSenceInterface(null);
        InfraTcpClient.LIBRARY.clear();
        LocalCameraData.clearAllData();
    }

    private <T extends Activity> T open(Class<T> cls, Intent extras) throws InterruptedException {
        // setClass changes the intent that was passed in so it targets cls; setup runs the
        // activity up to resumed, and settle(3) lets the first camera replies arrive.
        T a = Robolectric.buildActivity(cls, extras.setClass(app, cls)).setup().get();
        settle(3);
        return a;
    }

    /** Settles until done holds (up to 10 s): the code server's client answers on its own thread. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 settle rounds; the final assert fails the test if done never becomes true.
        for (int i = 0; i < 100 && !done.call(); i++) settle(1);
        assertTrue(done.call());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The result the caller's onActivityResult reads: code, then the extras named. */
    private static String result(Activity a, String... extras) {
        // The result code comes first, then the extras in the order named; for example "502 2
        // Hall".
        StringBuilder r = new StringBuilder("" + shadowOf(a).getResultCode());
        for (String e : extras) r.append(' ').append(shadowOf(a).getResultIntent().getExtras().get(e));
        return r.toString();
    }

    private static void clickRow(ListView list, int pos) {
        // Builds a new row view and passes pos as the id, so the list's item listener sees what a
        // real tap would give it.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    private Intent sensor(String name) {
        // The extras are sensorid 5, sensorid1 to sensorid3 as 11, 12 and 13, and list position 2.
        return new Intent().putExtra("did", did).putExtra("name", name).putExtra("pos", 2).putExtra("sensorid", 5)
                .putExtra("sensorid1", 11).putExtra("sensorid2", 12).putExtra("sensorid3", 13);
    }

    @Test
    public void renameSendsTheNewNameToTheCameraAndReturnsIt() throws Exception {
        DeviceEditSensorNameActivity edit = open(DeviceEditSensorNameActivity.class, sensor("Door"));
        // "Door" has four characters.
        assertEquals("4", text(edit, R.id.text_size)); // the counter shows the length of the name
        ((TextView) edit.findViewById(R.id.et_sensor)).setText(" Hall ");
        edit.findViewById(R.id.ok).performClick();
        // set_sensorname carries the three ids one index lower than their extras
        String[][] set = { { "sensorname", "Hall" }, { "sensorid", "5" }, { "sensorid0", "11" }, { "sensorid1", "12" }, { "sensorid2", "13" } };
        // kv[0] labels each failure with the camera key being checked.
        for (String[] kv : set) assertEquals(kv[0], kv[1], NativeCaller.camera(did).get(kv[0]));
        assertTrue(edit.isFinishing());
        // Result code 502, position 2 and the trimmed name "Hall".
        assertEquals("502 2 Hall", result(edit, "pos", "name"));
    }

    @Test
    public void nameUnchangedOrBackSendsNothingAndReturnsNoResult() throws Exception {
        DeviceEditSensorNameActivity same = open(DeviceEditSensorNameActivity.class, sensor("Door"));
        ((TextView) same.findViewById(R.id.et_sensor)).setText("Door  "); // outer spaces are no change
        same.findViewById(R.id.ok).performClick();
        DeviceEditSensorNameActivity back = open(DeviceEditSensorNameActivity.class, sensor("Door"));
        ((TextView) back.findViewById(R.id.et_sensor)).setText("Hall");
        // The back button discards the typed "Hall".
        back.findViewById(R.id.backlayout).performClick();
        for (Activity a : new Activity[] { same, back }) {
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        }
        // Neither screen sent set_sensorname, so the camera has no sensorname.
        assertNull(NativeCaller.camera(did).get("sensorname"));
    }

    @Test
    public void descriptionShowsTheCameraPresetBindsAnotherAndReturnsTheText() throws Exception {
        // The preset label comes from the camera's reply: presetid 3 selects the set3 string.
        NativeCaller.camera(did).put("presetid", "3"); // the preset this sensor calls up now
        DeviceEditSensorDesActivity edit = open(DeviceEditSensorDesActivity.class,
                new Intent().putExtra("did", did).putExtra("desc", "front").putExtra("pos", 4));
        assertEquals(app.getString(R.string.snesor_item_set_set3), text(edit, R.id.set_set));
        // "front" has five characters.
        assertEquals("5", text(edit, R.id.text_size));
        edit.findViewById(R.id.preset_llt).performClick();
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dms_listview), 6); // rows 1..6: presets 0..5
        settle(1);
        // The sensorid sent is the pos extra (4), and the preset chosen in row 6 is 5.
        assertEquals("4 5", NativeCaller.camera(did).get("sensorid") + " " + NativeCaller.camera(did).get("presetid"));
        assertEquals(app.getString(R.string.snesor_item_set_set5), text(edit, R.id.set_set));
        ((TextView) edit.findViewById(R.id.et_sensor)).setText("back door ");
        edit.findViewById(R.id.ok).performClick();
        assertTrue(edit.isFinishing());
        // Result code 503, position 4 and the trimmed description "back door".
        assertEquals("503 4 back door", result(edit, "pos", "desc"));
    }

    @Test
    public void presetLabelStaysWithoutPresetInTheReplyAndTheFirstRowClearsIt() throws Exception {
        DeviceEditSensorDesActivity edit = open(DeviceEditSensorDesActivity.class,
                new Intent().putExtra("did", did).putExtra("desc", "front").putExtra("pos", 4));
        // No presetid is seeded here, so the label keeps c5_l_set_set.
        assertEquals(app.getString(R.string.c5_l_set_set), text(edit, R.id.set_set)); // "-1": no label
        edit.findViewById(R.id.preset_llt).performClick();
        // Row 1 stores preset 0, which the screen shows as snesor_item_set_noset.
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dms_listview), 1);
        settle(1);
        assertEquals("0", NativeCaller.camera(did).get("presetid"));
        assertEquals(app.getString(R.string.snesor_item_set_noset), text(edit, R.id.set_set));
    }

    private void online(String uid, String name, String typeLink) {
        // Status 2 marks the camera online for the chooser; a typeLink of "1" marks a camera that
        // supports sensors, and "0" one that does not.
        LocalCameraData.AddCamera(name, uid, "admin", "888888", "", "");
        LocalCameraData.upDateCameraStatus(uid, 2);
        LocalCameraData.upDateCameraDeviceTypeLink(uid, typeLink);
    }

    @Test
    public void choosingAnOnlineSensorCameraOpensPairingWithIt() throws Exception {
        online(did, "Door", "1");
        // No status is set, so this camera is never offered.
        LocalCameraData.AddCamera("Off", "VSTS999999OFFLN", "admin", "888888", "", ""); // not connected
        DeviceStartCodeChoiceCameraActivity choice = open(DeviceStartCodeChoiceCameraActivity.class,
                new Intent().putExtra("type", "door"));
        ListView list = (ListView) choice.findViewById(R.id.camera_list);
        // Only the one online camera is listed.
        assertEquals(1, list.getAdapter().getCount()); // only cameras online are offered
        clickRow(list, 0);
        IntentForResult pair = shadowOf(choice).getNextStartedActivityForResult();
        assertEquals(SensorStartCodeActivity.class.getName(), pair.intent.getComponent().getClassName());
        // The pairing screen is started with request code 2014.
        assertEquals(2014, pair.requestCode);
        Bundle x = pair.intent.getExtras();
        // The camera's password is passed on with the chosen did and the sensor type.
        assertEquals(did + " 888888 door", x.get("did") + " " + x.get("pwd") + " " + x.get("type"));
    }

    @Test
    public void cameraWithoutSensorsOrGoneOfflineIsRefused() throws Exception {
        // Rows follow the order the cameras were added: row 0 is Plain, row 1 is Door.
        online("VSTS888888NOSEN", "Plain", "0");
        online(did, "Door", "1");
        DeviceStartCodeChoiceCameraActivity choice = open(DeviceStartCodeChoiceCameraActivity.class,
                new Intent().putExtra("type", "door"));
        ListView list = (ListView) choice.findViewById(R.id.camera_list);
        clickRow(list, 0);
        assertEquals(app.getString(R.string.sensor_cameranotsupport), ShadowToast.getTextOfLatestToast());
        // The status is checked again on click, not only when the list is built.
        LocalCameraData.upDateCameraStatus(did, 0); // drops after the list was shown
        clickRow(list, 1);
        assertEquals(app.getString(R.string.sensor_cameranotonline), ShadowToast.getTextOfLatestToast());
        // Neither refusal started a screen.
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    private Intent remote(String type) {
        // The remote screen asks the code server for this brand's model list under the given type.
        return new Intent().putExtra("did", did).putExtra("pwd", "888888").putExtra("brand", "Sony").putExtra("type", type);
    }

    private RomoteControlDevListActivity models(String type) throws Exception {
        RomoteControlDevListActivity rc = open(RomoteControlDevListActivity.class, remote(type));
        // The title ends in "/2)" once the model list has been split into two models.
        waitFor(() -> text(rc, R.id.title_bar_text).endsWith("/2)"));
        return rc;
    }

    private String key(String code) {
        // Builds the entry the study interface records when the app sends code to this camera.
        return did + " {\"cmd\":\"" + InfraProtocol.packInfraSendData(code) + "\"}";
    }

    @Test
    public void remoteModelsAreTriedKeyByKeyThroughTheCameraAndTheOneThatWorksIsSaved() throws Exception {
        // Keys are grouped four per model, so nine entries make 9 / 4 = 2 whole models and the
        // extra c1 is left out.
        InfraTcpClient.LIBRARY.put("GetModelList", "a1;a2;a3;a4;b1;b2;b3;b4;c1"); // two models of four keys
        InfraTcpClient.LIBRARY.put("GetInfraLib", "codes of b");
        RomoteControlDevListActivity rc = models("Tv");
        assertEquals(app.getString(R.string.smartlife_infra_hint8) + "(1/2)", text(rc, R.id.title_bar_text));
        // A Tv layout has only btn1 and btn2.
        assertNull(rc.findViewById(R.id.btn3)); // a TV remote has two keys
        // btn1 on model 1 sends its first key, a1.
        rc.findViewById(R.id.btn1).performClick();
        settle(2);
        assertEquals(key("a1"), sent.get(0));
        // Answering no moves to the next model and the title becomes (2/2).
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick(); // the TV did not answer: next model
        assertEquals(app.getString(R.string.smartlife_infra_hint8) + "(2/2)", text(rc, R.id.title_bar_text));
        // btn2 on model 2 sends b2, the entry at index 4 + 1 = 5.
        rc.findViewById(R.id.btn2).performClick();
        settle(2);
        assertEquals(key("b2"), sent.get(1));
        Dialog asked = ShadowDialog.getLatestDialog();
        // Answering yes accepts the model and closes the dialog.
        asked.findViewById(R.id.btn_yes).performClick();
        assertFalse(asked.isShowing());
        rc.findViewById(R.id.add_remote).performClick();
        waitFor(rc::isFinishing); // the model's code library is saved on the client's thread
        // The screen returns result code 2000 once the remote is saved.
        assertEquals(2000, shadowOf(rc).getResultCode());
        DatabaseUtil db = new DatabaseUtil(app).open();
        Cursor c = db.findRZIDev(did);
        assertTrue(c.moveToFirst());
        // The model's index counts from 0: the second of two models gives the 1 in the name, after
        // the type and the brand extra.
        assertEquals("TvSony1 Tv", c.getString(1) + " " + c.getString(2)); // named by type, brand and the model's index
        c.close();
        db.close();
        File codes = new File(Environment.getExternalStorageDirectory(), "smartlife/TvSony1");
        // The file holds the GetInfraLib reply encrypted with desEncrypt, keyed by the did plus
        // "::" plus the camera password.
        assertEquals(KeysUtil.desEncrypt("codes of b", did + "::888888"),
                new String(Files.readAllBytes(codes.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void fourKeyRemoteArrowsSendEachModelsFirstKeyAndHideAtTheEnds() throws Exception {
        InfraTcpClient.LIBRARY.put("GetModelList", "a1;a2;a3;a4;b1;b2;b3;b4");
        RomoteControlDevListActivity rc = models("Air");
        // btn4 sends a4 from model 1; the left arrow is hidden on the first model.
        rc.findViewById(R.id.btn4).performClick();
        assertEquals(View.GONE, rc.findViewById(R.id.btn_left).getVisibility());
        // The right arrow moves to model 2 and sends its first key, b1; at the last model it hides
        // itself.
        rc.findViewById(R.id.btn_right).performClick();
        assertEquals(View.GONE, rc.findViewById(R.id.btn_right).getVisibility());
        assertEquals(View.VISIBLE, rc.findViewById(R.id.btn_left).getVisibility());
        rc.findViewById(R.id.btn_left).performClick();
        settle(2);
        // Each arrow press sends the first key of the model it lands on, after the a4 pressed
        // earlier.
        assertEquals(Arrays.asList(key("a4"), key("b1"), key("a1")), sent);
        assertEquals(app.getString(R.string.smartlife_infra_hint8) + "(1/2)", text(rc, R.id.title_bar_text));
    }

    @Test
    public void codeServerWithoutTheBrandLeavesTheWaitWhichTimesOutAndCloses() throws Exception {
        RomoteControlDevListActivity rc = open(RomoteControlDevListActivity.class, remote("Tv"));
        assertFalse(rc.isFinishing());
        // With no GetModelList entry the wait never ends on its own; ten seconds of main-looper
        // time let the screen's timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.net_connetcion_falie), ShadowToast.getTextOfLatestToast());
        assertTrue(rc.isFinishing());
        // No model was ever shown, so no key was sent.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void remoteRowsShowTypeAndNameAndATvItsIcon() {
        ArrayList<RemoteControlBean> remotes = new ArrayList<RemoteControlBean>();
        for (String[] r : new String[][] { { "Tv", "Living" }, { "Air", "Bed" } }) {
            RemoteControlBean b = new RemoteControlBean();
            b.setDid(did);
            b.setType(r[0]);
            b.setName(r[1]);
            remotes.add(b);
        }
        ListView list = new ListView(app);
        list.setAdapter(new RemoteControlListAdapter(app, remotes));
        // Row 0 is a Tv remote and row 1 an Air remote.
        View tv = list.getAdapter().getView(0, null, list), air = list.getAdapter().getView(1, null, list);
        assertEquals("Tv Living", ((TextView) tv.findViewById(R.id.airType)).getText() + " " + ((TextView) tv.findViewById(R.id.airName)).getText());
        assertEquals("Bed", ((TextView) air.findViewById(R.id.airName)).getText().toString());
        // A Tv row gets tv_icon; the Air row gets c5_icon.
        assertEquals(R.drawable.tv_icon, shadowOf(((ImageView) tv.findViewById(R.id.airIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.c5_icon, shadowOf(((ImageView) air.findViewById(R.id.airIcon)).getDrawable()).getCreatedFromResId());
    }

    private AddSceneActivity scene(String name) throws InterruptedException {
        // Scene name, socket mac and device name are the extras the socket page saves with each
        // entry.
        return open(AddSceneActivity.class, new Intent().putExtra("sceneName", name).putExtra("mac", "A1B2")
                .putExtra("devname", "Plug"));
    }

    @Test
    public void sceneScreenHostsTheSocketPageWhoseChoiceIsSaved() throws Exception {
        AddSceneActivity add = scene("Night");
        add.findViewById(R.id.checkbox_open_socket).performClick();
        // Checking delay clears open, so only the delay choice is saved.
        add.findViewById(R.id.checkbox_delay_socket).performClick(); // the two choices exclude each other
        assertFalse(((CheckBox) add.findViewById(R.id.checkbox_open_socket)).isChecked());
        add.findViewById(R.id.aas_save_btn).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        List<SceneBean> saved = new SceneDao(app).queryScene("Night");
        SceneBean s = saved.get(saved.size() - 1);
        // One entry is saved for the delay choice, stored as action "close" at index 0, with the
        // mac and device name from the extras.
        assertEquals("1 socket close 0 A1B2 Plug", saved.size() + " " + s.getType() + " " + s.getAction() + " " + s.getIndex() + " " + s.getMac() + " " + s.getDevname());
    }

    @Test
    public void sceneScreenSavesTheSocketsChoiceAfterARotation() throws Exception {
        ActivityController<AddSceneActivity> screen = Robolectric.buildActivity(AddSceneActivity.class,
                new Intent(app, AddSceneActivity.class).putExtra("sceneName", "Night").putExtra("mac", "A1B2")
                        .putExtra("devname", "Plug")).setup();
        // recreate builds a new instance, so the clicks below go to screen.get() and not to the
        // first one.
        screen.recreate();
        screen.get().findViewById(R.id.checkbox_open_socket).performClick();
        screen.get().findViewById(R.id.aas_save_btn).performClick();
        List<SceneBean> saved = new SceneDao(app).queryScene("Night");
        assertEquals("open A1B2 Plug", saved.get(0).getAction() + " " + saved.get(0).getMac() + " " + saved.get(0).getDevname());
    }

    @Test
    public void socketPageSavesNothingUnchosenAndFillsAnUnnamedSceneInOrder() throws Exception {
        // Saving with nothing checked stores no entry for the scene.
        scene("Night").findViewById(R.id.aas_save_btn).performClick(); // nothing chosen
        assertTrue(new SceneDao(app).queryScene("Night").isEmpty());
        for (int i = 0; i < 2; i++) {
            // With no sceneName the entries go under the "demo" scene.
            AddSceneActivity add = scene(null);
            add.findViewById(R.id.checkbox_open_socket).performClick();
            add.findViewById(R.id.aas_save_btn).performClick();
        }
        List<SceneBean> demo = new SceneDao(app).queryScene("demo");
        assertEquals(2, demo.size());
        assertEquals("open", demo.get(1).getAction());
        // Each save appends, so the second entry gets index 1.
        assertEquals(1, demo.get(1).getIndex()); // the next entry of the scene
    }

    @Test
    public void sceneModeShowsTheCameraAnswerAndWarnsWhenItsCameraDrops() throws Exception {
        ISceneModeActivity modes = open(ISceneModeActivity.class,
                new Intent().putExtra("cameraid", did).putExtra("camera_pwd", "888888"));
        settle(2);
        // The scene reply carries no json, so the view shows "-1".
        assertEquals("-1", text(modes, R.id.asm_scenes_tv)); // the stand-in keeps no scenes: no json in its answer
        NativeCaller.camera("VSTS777777OTHER").put("pwd3", "888888");
        // A connection change for a different did is ignored, so no toast is shown.
        NativeCaller.StartPPPP("VSTS777777OTHER", "admin", "888888", 0, "", 0); // another camera: no word
        settle(2);
        assertNull(ShadowToast.getLatestToast());
        NativeCaller.camera(did).put("pwd3", "888888");
        // Starting this camera with a password that does not match its pwd3 makes the screen show
        // cameraset_camera_offline.
        NativeCaller.StartPPPP(did, "admin", "wrong", 0, "", 0);
        settle(2);
        assertEquals(app.getString(R.string.cameraset_camera_offline), ShadowToast.getTextOfLatestToast());
    }
}
