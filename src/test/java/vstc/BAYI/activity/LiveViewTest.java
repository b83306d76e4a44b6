/*
 * Tests the live view and the four-way view against the per-camera map that
 * NativeCaller.camera(UID) exposes. Tests put entries such as "jpeg" or "pwd3" before opening,
 * then read back entries like "ptz", "audio", "talk" and "recordLocal" that the screen's actions
 * set. BridgeServiceTest's helpers bind the bridge service, open a home with the given cameras,
 * wait for the next started screen and let threads settle. openLiveView chains them by clicking
 * the picture on the first camera card. Positions in the tool grids pick actions: 0 picture, 1
 * record, 2 talk, 3 listen, 4 the PTZ panel.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.service.BridgeServiceTest.bind;
import static vstc.BAYI.service.BridgeServiceTest.next;
import static vstc.BAYI.service.BridgeServiceTest.openHome;
import static vstc.BAYI.service.BridgeServiceTest.settle;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.stub.CloudServer;
import vstc2.nativecaller.NativeCaller;

/** Live view of one camera, opened from the home's camera card, and the four-way view. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    private static int cameras;
    /**
     * cameras is static and JUnit makes a new instance per test, so each test gets its own UID:
     * VSTB100001ABCDE, then VSTB100002ABCDE. Entries one test puts into NativeCaller.camera are
     * therefore never looked up by another.
     */
    private final String UID = "VSTB" + (100000 + ++cameras) + "ABCDE";

    @Before
    public void setUp() {
        // the host plays the app's sounds (raw resources) as a one-second clip
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            // Returns a default MediaInfo for any data source; without a provider the shadow
            // player has no info for the app's sound sources.
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    @After
    public void tearDown() {
        // LocalCameraData is static, so the cameras the home loaded are cleared for the next test.
        LocalCameraData.clearAllData();
        CloudServer.stop();
    }

    private ICameraPlayActivity openLiveView() throws Exception {
        // The bridge service is bound before the home opens its camera.
        bind(BridgeService.class);
        IHomeMainActivity home = openHome(UID);
        // imib_camera_iv is the picture on the first camera card; its click starts the live view,
        // which next returns.
        home.findViewById(R.id.imib_camera_iv).performClick();
        Intent play = next();
        assertEquals(ICameraPlayActivity.class.getName(), play.getComponent().getClassName());
        ICameraPlayActivity live = Robolectric.buildActivity(ICameraPlayActivity.class, play).setup().get();
        // settle(10) lets the connection and the first frames arrive before tests inspect the
        // renderer.
        settle(10);
        return live;
    }

    @Test
    public void frameFromCameraReachesRenderer() throws Exception {
        ICameraPlayActivity live = openLiveView();
        GLFrameSurface surface = (GLFrameSurface) live.findViewById(R.id.videoSurface);
        byte[] frame = ((GLFrameRenderer) surface.getRenderer()).getFrame();
        assertNotNull(frame);
        // The renderer must hold a whole frame of 16 * 16 * 3 / 2 = 384 bytes.
        assertEquals(16 * 16 * 3 / 2, frame.length);
    }

    @Test
    public void volumeKeyLeavesTheLiveViewStreaming() throws Exception {
        ICameraPlayActivity live = openLiveView();
        // onKeyDown is called directly with a volume-up event; the screen must neither finish nor
        // stop the stream.
        live.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        GLFrameRenderer renderer = (GLFrameRenderer) ((GLFrameSurface) live.findViewById(R.id.videoSurface)).getRenderer();
        renderer.update(null, 0); // forget the last frame: a new one means the camera still streams
        settle(5);
        // Together these show the screen is still open and a frame arrived after the reset.
        assertFalse(live.isFinishing());
        assertNotNull(renderer.getFrame());
    }

    @Test
    public void cameraWithWrongPasswordAsksForItInsteadOfStreaming() throws Exception {
        NativeCaller.camera(UID).put("pwd3", "other");
        ICameraPlayActivity live = openLiveView();
        // No frame reached the renderer; the latest dialog asks for the password, titled with the
        // camera's name and the wrong-password status.
        assertNull(((GLFrameRenderer) ((GLFrameSurface) live.findViewById(R.id.videoSurface)).getRenderer()).getFrame());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Door " + live.getString(R.string.pppp_status_wrongpwd),
                ((TextView) dialog.findViewById(R.id.dia_title)).getText().toString());
        dialog.findViewById(R.id.l2).performClick(); // cancel: the live view closes
        assertTrue(live.isFinishing());
    }

    private static void fling(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // Down, one move at the midpoint and up, 10 ms apart, go through the view's own touch
        // dispatch, so its gesture handling sees a drag: (300, 200) to (100, 210) passes (200,
        // 205).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void flingOnThePictureTurnsTheCamera() throws Exception {
        ICameraPlayActivity live = openLiveView();
        fling(live.findViewById(R.id.videoSurface), 300, 200, 100, 210);
        assertEquals("6", NativeCaller.camera(UID).get("ptz")); // the picture dragged left: the camera turns right
    }

    @Test
    public void flingDirectionGivesPtzCommand() throws Exception {
        ICameraPlayActivity live = openLiveView();
        // The straight flings move 200 px along one axis and 10 px across; the diagonal ones move
        // 200 px in x and 120 px in y, and each direction pair expects its own code.
        float[][] flings = { // x1, y1, x2, y2, command
                {100, 200, 300, 210, 4}, {200, 300, 210, 100, 2}, {200, 100, 210, 300, 0},
                {300, 200, 100, 320, 91}, {300, 320, 100, 200, 93}, {100, 200, 300, 320, 90}, {100, 320, 300, 200, 92}};
        for (float[] f : flings) {
            // onFling is called directly with equal velocities of 5000, so in this table only the
            // two positions differ between commands.
            live.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, f[0], f[1], 0),
                    MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, f[2], f[3], 0), 5000, 5000);
            // The message names the fling whose command did not match.
            assertEquals("fling " + Arrays.toString(f), "" + (int) f[4], NativeCaller.camera(UID).get("ptz"));
        }
        // Removing "ptz" first makes a null read prove the short fling sent nothing, rather than
        // an earlier command lingering.
        NativeCaller.camera(UID).remove("ptz");
        // This fling moves 40 px across and 30 px down.
        live.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0),
                MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 140, 130, 0), 5000, 5000);
        assertNull(NativeCaller.camera(UID).get("ptz")); // 50 px or less moves nothing
    }

    @Test
    public void snapshotIsSavedUnderThePictureFolder() throws Exception {
        NativeCaller.camera(UID).put("jpeg", "1"); // the host can't copy RGB565 pixels of a YUV frame: an MJPEG camera
        ICameraPlayActivity live = openLiveView();
        GridView tools = (GridView) live.findViewById(R.id.prot_gridview_caremades);
        // Position 0 of the tool grid takes a picture; performItemClick with a null view still
        // reaches the grid's item listener.
        tools.performItemClick(null, 0, 0); // take picture
        settle(2);
        // listFiles returns null if the folder was never created, which fails with a
        // NullPointerException; exactly one file means a single picture was saved.
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, pictures.length);
        // The name is the date, an underscore, the time, then "_1" and the UID with a .jpg
        // extension; decodeFile checks that the bytes form an image.
        assertTrue(pictures[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_1" + UID + "\\.jpg"));
        assertNotNull(BitmapFactory.decodeFile(pictures[0].getPath()));
    }

    @Test
    public void listenStartsAndStopsTheCameraSound() throws Exception {
        ICameraPlayActivity live = openLiveView();
        assertEquals("1", NativeCaller.camera(UID).get("audio")); // the first live view listens at once
        GridView tools = (GridView) live.findViewById(R.id.prot_gridview_caremades);
        // Position 3 toggles listening: off first, since the view already listens, then on again,
        // with v_listener_tip following the state.
        tools.performItemClick(null, 3, 3); // listen
        assertEquals("0", NativeCaller.camera(UID).get("audio"));
        assertEquals(View.GONE, live.findViewById(R.id.v_listener_tip).getVisibility());
        tools.performItemClick(null, 3, 3);
        assertEquals("1", NativeCaller.camera(UID).get("audio"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.v_listener_tip).getVisibility());
    }

    @Test
    public void talkSendsThePhoneMicrophoneInsteadOfListeningAndStopsBackToListening() throws Exception {
        // The microphone permission is granted first; without it talk asks for it, as the
        // permission test below shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ICameraPlayActivity live = openLiveView();
        final Map<String, String> cam = NativeCaller.camera(UID);
        GridView tools = (GridView) live.findViewById(R.id.prot_gridview_caremades);
        tools.performItemClick(null, 2, 2); // talk: listening stops, the microphone's sound goes to the camera
        assertEquals("0", cam.get("audio"));
        assertEquals("1", cam.get("talk"));
        // talkData is set from a background thread, so the test polls up to 100 times 10 ms before
        // reading it.
        for (int i = 0; i < 100 && cam.get("talkData") == null; i++) Thread.sleep(10);
        assertEquals("640", cam.get("talkData"));
        tools.performItemClick(null, 2, 2); // talk again: it stops and listening resumes
        assertEquals("0", cam.get("talk"));
        assertEquals("1", cam.get("audio"));
    }

    private static void touch(View v, int action) {
        // Touches at (5, 5) with time 0; only the action matters to the views touched here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    @Test
    public void holdToTalkTalksWhilePressedAndAMicrophoneGivingNothingClosesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ICameraPlayActivity live = openLiveView();
        Map<String, String> cam = NativeCaller.camera(UID);
        ((GridView) live.findViewById(R.id.camera_tool)).performItemClick(null, 2, 2); // talk: the hold-to-talk dialog
        // camera_tool is a different grid from prot_gridview_caremades: position 2 there opens a
        // hold-to-talk dialog instead of toggling talk.
        Dialog talk = ShadowDialog.getLatestDialog();
        View hold = talk.findViewById(R.id.taling);
        // Holding taling starts talking and pauses listening; releasing reverses both.
        touch(hold, MotionEvent.ACTION_DOWN);
        assertEquals("1", cam.get("talk"));
        assertEquals("0", cam.get("audio"));
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("0", cam.get("talk"));
        assertEquals("1", cam.get("audio"));
        // A source that always reads 0 bytes makes the recorder deliver nothing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return 0; // the microphone is held by another app
            }
        });
        try {
            touch(hold, MotionEvent.ACTION_DOWN);
            // Polls up to 50 rounds of settle(1) for the dialog to close on its own.
            for (int i = 0; i < 50 && talk.isShowing(); i++) settle(1);
            assertFalse(talk.isShowing());
        } finally {
            // The AudioRecord source is static shadow state, so it is cleared even if the
            // assertion fails, keeping other tests' microphones working.
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void talkWithoutMicrophonePermissionAsksForItAndSendsNothing() throws Exception {
        ICameraPlayActivity live = openLiveView();
        ((GridView) live.findViewById(R.id.prot_gridview_caremades)).performItemClick(null, 2, 2);
        // Without the grant "talk" is never set, and the last permission request includes
        // RECORD_AUDIO.
        assertNull(NativeCaller.camera(UID).get("talk"));
        assertTrue(Arrays.asList(shadowOf(live).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void localRecordingStartsAndStops() throws Exception {
        ICameraPlayActivity live = openLiveView();
        GridView tools = (GridView) live.findViewById(R.id.prot_gridview_caremades);
        // Position 1 starts recording to a file named after the camera and the time under
        // DCIM/Video; the path is read from the "recordLocal" entry.
        tools.performItemClick(null, 1, 1); // record
        String file = NativeCaller.camera(UID).get("recordLocal");
        assertTrue(file, file.matches(".*/DCIM/Video/Door_\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.llt_video_tip).getVisibility());
        tools.performItemClick(null, 1, 1);
        // Stopping empties the entry and hides the recording tip.
        assertEquals("", NativeCaller.camera(UID).get("recordLocal"));
        assertEquals(View.GONE, live.findViewById(R.id.llt_video_tip).getVisibility());
    }

    @Test
    public void presetIsSavedThenRecalledPerCameraAndSlot() throws Exception {
        // A JPEG camera, as in the snapshot test, since storing a preset saves a picture under
        // eye4/preset.
        NativeCaller.camera(UID).put("jpeg", "1");
        ICameraPlayActivity live = openLiveView();
        GridView tools = (GridView) live.findViewById(R.id.camera_tool);
        tools.performItemClick(null, 4, 4); // the PTZ / preset panel
        Dialog presets = ShadowDialog.getLatestDialog();
        GridView slots = (GridView) presets.findViewById(R.id.preset_view);
        // The same slot expects one code on its first click (stored) and another on its second
        // (recalled), and slot 1 its own; the saved picture is named UID_2.jpg, so presets are
        // kept per camera and slot.
        slots.performItemClick(null, 1, 1); // empty slot 2: set
        assertEquals("32", NativeCaller.camera(UID).get("ptz"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "eye4/preset/" + UID + "_2.jpg").isFile());
        slots.performItemClick(null, 1, 1); // slot 2 holds a preset: go there
        assertEquals("33", NativeCaller.camera(UID).get("ptz"));
        slots.performItemClick(null, 0, 0); // slot 1 still empty: set
        assertEquals("30", NativeCaller.camera(UID).get("ptz"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePresetBarStoresAndRecallsAPresetAndTheMoveBarStartsACruise() throws Exception {
        NativeCaller.camera(UID).put("jpeg", "1");
        ICameraPlayActivity live = openLiveView();
        View picture = live.findViewById(R.id.videoSurface);
        touch(picture, MotionEvent.ACTION_DOWN); // a tap shows the landscape bars
        touch(picture, MotionEvent.ACTION_UP);
        settle(6); // a single tap acts after the double-tap wait
        assertEquals(View.VISIBLE, live.findViewById(R.id.show_funtion).getVisibility());
        GridView bar = (GridView) live.findViewById(R.id.gridview_caremades);
        // play_land_site turns the bar into the preset bar and play_land_move into the move bar;
        // the same grid serves both.
        live.findViewById(R.id.play_land_site).performClick();
        bar.performItemClick(null, 1, 1); // empty preset 2: stored
        assertEquals("32", NativeCaller.camera(UID).get("ptz"));
        bar.performItemClick(null, 1, 1); // preset 2: the camera goes there
        assertEquals("33", NativeCaller.camera(UID).get("ptz"));
        live.findViewById(R.id.play_land_move).performClick();
        bar.performItemClick(null, 0, 0); // horizontal cruise
        assertEquals("28", NativeCaller.camera(UID).get("ptz"));
    }

    @Test
    public void tourButtonsToggleAndLeavingStopsTheTour() throws Exception {
        ICameraPlayActivity live = openLiveView();
        ((GridView) live.findViewById(R.id.camera_tool)).performItemClick(null, 4, 4);
        Dialog panel = ShadowDialog.getLatestDialog();
        // Each frame button toggles: a second click on vertical_frame sends a different code from
        // the first.
        panel.findViewById(R.id.vertical_frame).performClick();
        assertEquals("26", NativeCaller.camera(UID).get("ptz"));
        panel.findViewById(R.id.vertical_frame).performClick();
        assertEquals("27", NativeCaller.camera(UID).get("ptz"));
        panel.findViewById(R.id.horizontal_frame).performClick();
        assertEquals("28", NativeCaller.camera(UID).get("ptz"));
        // Leaving through back sends one more code, 29, before the screen finishes.
        live.findViewById(R.id.back).performClick();
        assertEquals("29", NativeCaller.camera(UID).get("ptz"));
        assertTrue(live.isFinishing());
    }

    @Test
    public void resolutionOfH264StreamGoesByCameraControl16() throws Exception {
        ICameraPlayActivity live = openLiveView();
        // iv_land_1080p opens the resolution popup, found as the application's latest popup
        // window.
        live.findViewById(R.id.iv_land_1080p).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ptz_resolution_h264_vga).performClick();
        // For an H.264 camera the VGA choice sets control16 to "4"; the JPEG test expects the
        // "resolution" entry instead and control16 left unset.
        assertEquals("4", NativeCaller.camera(UID).get("control16"));
        assertEquals(live.getString(R.string.lvga),
                ((TextView) live.findViewById(R.id.play_set_land_camera_type)).getText().toString());
    }

    @Test
    public void resolutionOfJpegStreamGoesByResolutionParameter() throws Exception {
        // With jpeg "1" the popup's VGA item has a different id and the choice goes to a different
        // parameter.
        NativeCaller.camera(UID).put("jpeg", "1");
        ICameraPlayActivity live = openLiveView();
        live.findViewById(R.id.iv_land_1080p).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ptz_resolution_jpeg_vga).performClick();
        assertEquals("1", NativeCaller.camera(UID).get("resolution"));
        assertNull(NativeCaller.camera(UID).get("control16"));
        assertEquals(live.getString(R.string.vga),
                ((TextView) live.findViewById(R.id.play_set_land_camera_type)).getText().toString());
    }

    @Test
    public void fourWayViewShowsFourCamerasAndOpensOne() throws Exception {
        bind(BridgeService.class);
        String[] uids = new String[4];
        // Replaces the trailing ABCDE: i = 0 gives ...ABCDF, up to ...ABCDI for i = 3, so none of
        // the four equals UID.
        for (int i = 0; i < 4; i++) uids[i] = UID.replace("ABCDE", "ABCD" + (char) ('F' + i));
        // The rotate button on the home opens the four-way view.
        IHomeMainActivity home = openHome(uids);
        home.findViewById(R.id.ihmtb_rotate_iv).performClick();
        Intent four = next();
        IFourPlayActivity activity = Robolectric.buildActivity(IFourPlayActivity.class, four).setup().get();
        settle(10);
        int[] surfaces = {R.id.four_surface_1, R.id.four_surface_2, R.id.four_surface_3, R.id.four_surface_4};
        int[] names = {R.id.four_name_1, R.id.four_name_2, R.id.four_name_3, R.id.four_name_4};
        Set<String> shown = new HashSet<String>();
        // Each of the four panes must show a frame and a name; the names go into a set, since the
        // panes' order is not checked.
        for (int i = 0; i < 4; i++) {
            GLFrameSurface surface = (GLFrameSurface) activity.findViewById(surfaces[i]);
            assertNotNull(((GLFrameRenderer) surface.getRenderer()).getFrame());
            shown.add(((TextView) activity.findViewById(names[i])).getText().toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Door", "Cam2", "Cam3", "Cam4")), shown);
        // Pane 2 opens live view for its camera: the cameraid extra must name the camera shown in
        // pane 2.
        activity.findViewById(R.id.four_pane_2).performClick(); // that camera full screen
        Intent play = next();
        assertEquals(ICameraPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(((TextView) activity.findViewById(R.id.four_name_2)).getText().toString(),
                LocalCameraData.getCameraName(play.getStringExtra("cameraid")));
    }

    @Test
    public void fourWayViewKeepsShowingItsCamerasAfterARotation() throws Exception {
        bind(BridgeService.class);
        String[] uids = new String[4];
        for (int i = 0; i < 4; i++) uids[i] = UID.replace("ABCDE", "ABCD" + (char) ('F' + i));
        openHome(uids).findViewById(R.id.ihmtb_rotate_iv).performClick();
        // The controller is kept so recreate can put the activity through a configuration change;
        // four.get() then returns the new instance.
        ActivityController<IFourPlayActivity> four = Robolectric.buildActivity(IFourPlayActivity.class, next()).setup();
        settle(10);
        four.recreate();
        settle(10);
        int[] surfaces = {R.id.four_surface_1, R.id.four_surface_2, R.id.four_surface_3, R.id.four_surface_4};
        int[] names = {R.id.four_name_1, R.id.four_name_2, R.id.four_name_3, R.id.four_name_4};
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < 4; i++) {
            assertNotNull(((GLFrameRenderer) ((GLFrameSurface) four.get().findViewById(surfaces[i])).getRenderer()).getFrame());
            shown.add(((TextView) four.get().findViewById(names[i])).getText().toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Door", "Cam2", "Cam3", "Cam4")), shown);
    }

    @Test
    public void fourWayViewClosesOnBackBeforeTheServiceHasAnswered() throws Exception {
        bind(BridgeService.class);
        String[] uids = {UID, UID.replace("ABCDE", "ABCDF")};
        openHome(uids).findViewById(R.id.ihmtb_rotate_iv).performClick();
        Intent four = next();
        // Declared unbindable after the home opened, so the four-way view's bind is refused and it
        // never gets the service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), BridgeService.class));
        IFourPlayActivity activity = Robolectric.buildActivity(IFourPlayActivity.class, four).setup().get();
        // Back is pressed right after setup, and the screen must finish without any service
        // connection.
        activity.findViewById(R.id.af_back_relative).performClick();
        assertTrue(activity.isFinishing());
    }
}
