/*
 * Tests the fisheye renderers' geometry with no GL context: each test calls onSurfaceChanged and
 * onDrawFrame by hand, as the GL thread would, and then projects model points through the
 * renderer's mMVPMatrix to see where they land on the view. Two tests reach the renderer through
 * the live play screen of a camera whose sys_ver puts it in family 93. One test reaches it through
 * the SD playback fragment, and one builds a renderer directly for each device type. The helpers
 * imported from BridgeServiceTest bind the service, open home, take the next started intent and
 * run the main looper.
 */
package vstc.BAYI.fisheye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vstc.BAYI.service.BridgeServiceTest.bind;
import static vstc.BAYI.service.BridgeServiceTest.next;
import static vstc.BAYI.service.BridgeServiceTest.openHome;
import static vstc.BAYI.service.BridgeServiceTest.settle;

import android.app.FragmentManager;
import android.content.Intent;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.opgl.decode.GLFrameSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc.BAYI.activity.ICameraPlayActivity;
import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.activity.ITFPlayActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.sdvideo.PlayVideoFragment;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.stub.CloudServer;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/** The fisheye renderers' geometry for a frame, run the way the GL thread calls them (no GL context). */
@RunWith(RobolectricTestRunner.class)
public class FisheyeRendererTest {

    /**
     * JUnit 4 builds a new instance for each test method, so this static counter gives each test
     * its own camera UID, such as VSTF100001ABCDE for the first.
     */
    private static int cameras;
    private final String UID = "VSTF" + (100000 + ++cameras) + "ABCDE";

    /**
     * Clears the stored cameras and stops the stub cloud server, so the next test's activities see
     * no camera left over from this one.
     */
    @After
    public void tearDown() {
        LocalCameraData.clearAllData();
        CloudServer.stop();
    }

    /** Where the model point (x, y, z) lands on the view, -1..1 across, after the renderer's last frame. */
    private static float[] project(float[] mvp, float x, float y, float z) {
        float[] out = new float[4];
        // Multiplies the homogeneous point (x, y, z, 1) by the matrix; dividing x and y by w then
        // gives normalized device coordinates, where the view spans -1..1.
        Matrix.multiplyMV(out, 0, mvp, 0, new float[] {x, y, z, 1}, 0);
        return new float[] {out[0] / out[3], out[1] / out[3]};
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now and the meta state is 0; the event goes straight
        // to the view and not through a window.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Live view of a panorama camera (firmware family 93), a frame shown, the GL surface 1920x1080. */
    private FisheyeRenderer panoramaLiveView() throws Exception {
        // The second field of the version, 93, is the firmware family that selects the panorama
        // path.
        NativeCaller.camera(UID).put("sys_ver", "10.93.1.1");
        bind(BridgeService.class);
        IHomeMainActivity home = openHome(UID);
        // Clicking the camera tile starts the play activity; next() returns the intent it sent,
        // and that intent is replayed to build the activity.
        home.findViewById(R.id.imib_camera_iv).performClick();
        Intent play = next();
        ICameraPlayActivity live = Robolectric.buildActivity(ICameraPlayActivity.class, play).setup().get();
        settle(10);
        GLFrameSurface vr = (GLFrameSurface) live.findViewById(R.id.vrSurface);
        // The VR surface being visible while the plain video surface is gone shows the fisheye
        // path was chosen.
        assertEquals(View.VISIBLE, vr.getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.videoSurface).getVisibility());
        FisheyeRenderer renderer = (FisheyeRenderer) vr.getRenderer();
        // Nothing calls this for us without a GL thread, so the 1920x1080 size (aspect 16/9) is
        // set here, before any onDrawFrame.
        renderer.onSurfaceChanged(null, 1920, 1080);
        return renderer;
    }

    @Test
    public void panoramaFrameIsDrawnFlatSlightlyBeyondTheView() throws Exception {
        FisheyeRenderer r = panoramaLiveView();
        // the 16x16 frame's planes, first and last rows blanked (Y 0, U and V 128)
        byte[] y = r.mYByteBuffer.array();
        assertEquals(256, y.length);
        assertEquals(64, r.mUByteBuffer.capacity());
        assertEquals(0, y[0]);
        assertEquals(0, y[255]);
        assertEquals((byte) 0x80, y[16 * 8]);
        assertEquals((byte) 0x80, r.mVByteBuffer.get(0));

        r.onDrawFrame(null);
        float[] corner = project(r.mMVPMatrix, 1, 1, 0);
        // A result above 1 puts the model corner outside the view. 4.3 / (2 * 2) = 1.075.
        assertEquals(1.075f, corner[0], 1e-4f); // x 4.3 at 2 units away, half the aspect ratio wide
        // Traced: 16/9/2 = 0.889; minus 0.3 gives 0.589; times 4.3 and halved gives about 1.266,
        // also beyond the top edge.
        assertEquals(4.3f * (16f / 9 / 2 - 0.3f) / 2, corner[1], 1e-4f);
    }

    @Test
    public void doubleTapTurnsItToSphereViewThatFollowsTheDrag() throws Exception {
        FisheyeRenderer r = panoramaLiveView();
        View vr = ICameraPlayActivity.instance.findViewById(R.id.vrSurface);
        // Two down/up pairs at the same spot make the double tap; settle lets the gesture's posted
        // work run.
        for (int i = 0; i < 2; i++) {
            touch(vr, MotionEvent.ACTION_DOWN, 500, 300);
            touch(vr, MotionEvent.ACTION_UP, 500, 300);
        }
        settle(4);
        assertEquals(0, r._is180Open);
        assertEquals(80, r.ANGLE);
        r.onDrawFrame(null);
        // The apex (0, 0, -1) is the image centre, and with no drag it lands at the view's centre.
        float[] centre = project(r.mMVPMatrix, 0, 0, -1); // the image centre, the mesh's apex
        assertEquals(0, centre[0], 1e-5f);
        assertEquals(0, centre[1], 1e-5f);

        touch(vr, MotionEvent.ACTION_DOWN, 100, 300);
        touch(vr, MotionEvent.ACTION_MOVE, 300, 300);
        touch(vr, MotionEvent.ACTION_UP, 300, 300);
        // A 200-pixel drag to the right gives 20 degrees, at 0.1 degree per pixel.
        assertEquals(20f, r.mAngleX, 1e-4f); // 0.1 degree a pixel
        r.onDrawFrame(null);
        centre = project(r.mMVPMatrix, 0, 0, -1);
        // With ANGLE 80 the half field is 40 degrees, so a point 20 degrees off axis lands at tan
        // 20 / tan 40 ≈ 0.434 of the half-width; dividing by the 16/9 aspect gives about 0.244.
        double expected = Math.tan(Math.toRadians(20)) / Math.tan(Math.toRadians(40)) / (16.0 / 9);
        assertEquals(expected, centre[0], 1e-4); // moved right with the finger, not up or down
        assertEquals(0, centre[1], 1e-5f);
    }

    @Test
    public void meshLiesOnTheUnitSphereAroundTheImageCentre() {
        // Covers every type from DEVICE_A to DEVICE_B inclusive; a renderer built with a null
        // context still builds its mesh.
        for (int type = FisheyeRenderer.DEVICE_A; type <= FisheyeRenderer.DEVICE_B; type++) {
            FisheyeRenderer r = new FisheyeRenderer(null, type);
            // The expected image centre as texture coordinates is the centre pixel divided by the
            // image size, for example 977.022 / 1920 ≈ 0.509 across for DEVICE_A.
            float[] centre = type == FisheyeRenderer.DEVICE_A ? new float[] {977.022f / 1920, 559.84235f / 1080}
                    : new float[] {820.1608f / 1632, 518.11206f / 1080};
            for (int i = 0; i < 36; i++) {
                for (int j = 0; j < 36; j++) {
                    float[] p = r.m_points[i][j];
                    // Each of the 36x36 mesh points must have squared length 1 within 1e-4.
                    assertEquals(1f, p[0] * p[0] + p[1] * p[1] + p[2] * p[2], 1e-4f);
                }
            }
            // spoke 0 points up the image (v smaller), spoke 9 (90 degrees) right (u larger)
            assertEquals(centre[0], r.texture[0][0][0], 1e-4f);
            assertTrue(r.texture[0][0][1] < centre[1]);
            assertTrue(r.texture[0][9][0] > centre[0]);
            assertEquals(centre[1], r.texture[0][9][1], 1e-4f);
            // the outer ring is wider than the ring inside it
            assertTrue(r.texture[35][9][0] > r.texture[34][9][0]);
        }
    }

    @Test
    public void sdPlaybackFisheyeFrameOfDeviceBIsDrawnInsideTheView() throws Exception {
        bind(BridgeService.class);
        // Playback opens from a bare intent whose extras name the device and its credentials; home
        // and the camera tile are not involved.
        ITFPlayActivity play = Robolectric.buildActivity(ITFPlayActivity.class, new Intent()
                .putExtra("did", UID).putExtra("user", "admin").putExtra("pwd", "888888").putExtra("name", "Door")).setup().get();
        FragmentManager fm = play.getFragmentManager();
        PlayVideoFragment fragment = (PlayVideoFragment) fm.findFragmentById(R.id.videoFragment);
        SDFisheyeRenderer r = (SDFisheyeRenderer) ((GLFrameSurface) fragment.getView().findViewById(R.id.vrSurface)).getRenderer();
        PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
        // A 16x16 YUV 4:2:0 frame takes 16 * 16 * 3 / 2 = 384 bytes, all set to 0x80 here.
        frame.videoBuffer = new byte[16 * 16 * 3 / 2];
        java.util.Arrays.fill(frame.videoBuffer, (byte) 0x80);
        frame.width = 16;
        frame.height = 16;
        frame.length = frame.videoBuffer.length;
        fragment.displayVrFrame(frame);
        // Y byte 0 reading 0 means the renderer blanked the first row, as the live view does,
        // while row 8 keeps the frame's 0x80.
        assertEquals(0, r.mYByteBuffer.get(0));
        assertEquals((byte) 0x80, r.mYByteBuffer.get(16 * 8));

        r.onSurfaceChanged(null, 1920, 1080);
        r.onDrawFrame(null);
        // 3.9 / 4 = 0.975, below 1, so for this calibration the corner stays inside the view.
        assertEquals(0.975f, project(r.mMVPMatrix, 1, 1, 0)[0], 1e-4f); // x 3.9 for this calibration
    }
}
