/*
 * Shows planar YUV 4:2:0 video frames with OpenGL ES 2.0, either as a flat textured quad or mapped
 * onto a 36 by 36 mesh of unit-sphere points built from a fisheye lens model for one of two device
 * types. update() copies a frame into three shared plane buffers under a lock and asks the surface
 * to render. onDrawFrame, on the GL thread, takes the same lock, builds the model matrix from the
 * public angle and scale fields, uploads the planes as three luminance textures and draws the quad
 * or the mesh. The projection matrix is set in onSurfaceChanged and can be rebuilt later by
 * changeMatrix and wheelEvent. onSurfaceCreated must run before any frame is drawn, because it
 * creates the program, its attribute and uniform handles, the textures and the quad buffers.
 */
package vstc.BAYI.fisheye;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vstc.BAYI.activity.ICameraPlayActivity;

/**
 * GLSurfaceView calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on its GL thread, while
 * update, changeMatrix and wheelEvent are public entry points that change frame data or matrices
 * from outside.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class FisheyeRenderer implements GLSurfaceView.Renderer {

    /**
     * Bytes per float, used to size the direct buffers handed to glVertexAttribPointer.
     */
    private static final int FLOAT_SIZE_BYTES = 4;

    /**
     * Quad corners in clip space ordered bottom-left, bottom-right, top-left, top-right, which
     * GL_TRIANGLE_STRIP turns into two triangles covering the quad.
     */
    private static final float[] vertices = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    /**
     * Texture coordinates paired with the vertices above with t flipped, so the top-left vertex
     * samples (0,0), the first uploaded row of the Y plane, and the image appears upright.
     */
    private static final float[] texture_s = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    /**
     * Device type given to the constructor; it picks the lens parameters (initA or initB) and the
     * uniform scale applied to the projection.
     */
    public static final int DEVICE_A = 0;
    public static final int DEVICE_B = 1;

    /**
     * Fixed after construction; read by onSurfaceChanged and changeMatrix to choose the projection
     * scale.
     */
    private int mDeviceTpye;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    private int mProgram;
    private int mAPositionHandler;
    private int mATextureCoordHandler;

    /**
     * Location of the shader's uProjectMatrix uniform, which is given the full
     * projection-times-model product each frame.
     */
    private int mUProjectMatrixHandler;

    /**
     * The quad supplies only x and y; GL fills the missing components of the vec4 attribute with z
     * = 0 and w = 1, while mesh vertices supply x, y and z.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n" +
                    "attribute vec2 a_texcoord;\n" +
                    "uniform mat4 uProjectMatrix;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "void main() {\n" +
                    "  gl_Position =uProjectMatrix * a_position;\n" +
                    "  v_texcoord = a_texcoord;\n" +
                    "}\n";

    /**
     * Converts limited-range BT.601 YUV to RGB from three single-channel textures, reading each
     * sample from the red channel, and forces alpha to 1. Example: Y = 235 and U = V = 128 give
     * (235-16)/255 × 1.164 ≈ 1.0 on every channel, which is white.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "uniform sampler2D tex_y;\n" +
                    "uniform sampler2D tex_u;\n" +
                    "uniform sampler2D tex_v;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "void main() {\n" +
                    "vec4 c = vec4((texture2D(tex_y, v_texcoord).r - 16./255.) * 1.164);\n" +
                    "vec4 U = vec4(texture2D(tex_u, v_texcoord).r - 128./255.);\n" +
                    "vec4 V = vec4(texture2D(tex_v, v_texcoord).r - 128./255.);\n" +
                    "c += V * vec4(1.596, -0.813, 0, 0);\n" +
                    "c += U * vec4(0, -0.392, 2.017, 0);\n" +
                    "c.a = 1.0;\n" +
                    "gl_FragColor = c;\n" +
                    "}\n";

    /**
     * Surface size from onSurfaceChanged; changeMatrix and wheelEvent use it for the aspect ratio.
     */
    private int view_w = 0, view_h = 0;

    /**
     * Model matrix rebuilt each frame in onDrawFrame; getfinalMVPMatrix resets it to identity
     * after each use, so transforms never build up across frames.
     */
    final float[] mCurrMatrix = new float[16];

    /**
     * Degrees of rotation about the Y axis, applied negated on the mesh path; reset to 0 by
     * changeMatrix and by wheelEvent(-80).
     */
    public float mAngleX;

    /**
     * Degrees of rotation about the X axis, applied negated on the mesh path before the Y rotation
     * takes effect in matrix order.
     */
    public float mAngleY;

    /**
     * Replaced by onSurfaceChanged, changeMatrix and wheelEvent; each of these overwrites the
     * previous projection entirely.
     */
    private final float[] projectMatrix = new float[16];

    /**
     * Output array of getfinalMVPMatrix, returned by reference, so callers see it overwritten on
     * the next call.
     */
    final float[] mMVPMatrix = new float[16];

    /**
     * When ICameraPlayActivity.deviceType is -1, 0 selects the sphere mesh and any other value the
     * scaled quad; changeMatrix rebuilds the flat projection only when this is exactly 1.
     */
    public int _is180Open = 1;

    /**
     * Horizontal scale put into the model matrix on the quad path when deviceType is -1;
     * recomputed from the aspect ratio in onSurfaceChanged and changeMatrix.
     */
    public float scaleX = 0.6f;

    public float scaleY = 0.6f;

    public float scaleZ = 0.6f;

    /**
     * Subtracted from half the aspect ratio to get scaleY. Example: a 1920×1080 surface gives
     * ratio 1.778, scaleX 0.889 and scaleY 0.589.
     */
    public float scaleBase = 0.3f;

    public float scaleInitX = 0.6f;

    public float scaleInitY = 1.0f;

    public float miniScaleX = scaleInitX;

    /**
     * Frame size of the current plane buffers; a different size in update triggers reallocation.
     */
    private int mVideoWidth, mVideoHeight;

    /**
     * Arrays backing the newest per-frame plane buffers, edited in place before being copied into
     * the long-lived buffers.
     */
    private byte[] ydata;
    private byte[] udata;
    private byte[] vdata;

    /**
     * GL texture names for the Y, U and V planes, bound to texture units 0, 1 and 2 in that order.
     */
    int[] textureID = new int[3];

    /**
     * Locations of the tex_y, tex_u and tex_v sampler uniforms, in the same order as textureID.
     */
    int[] textureSlot = new int[3];

    private ByteBuffer _rgb;

    /**
     * Long-lived plane buffers filled by update and uploaded by prepareRender; both sides touch
     * them only while holding _lock, so a frame is never uploaded half-written.
     */
    ByteBuffer mUByteBuffer = null, mVByteBuffer = null, mYByteBuffer = null;

    /**
     * Guards the plane buffers and frame size between update's thread and the GL thread.
     */
    private Lock _lock = new ReentrantLock();

    int _xflag = 0;

    /**
     * Vertical field of view in degrees for perspectiveM; set to 80 by onSurfaceChanged and
     * changeMatrix, and stepped by wheelEvent within 15 to 170.
     */
    int ANGLE = 0;

    /**
     * Computes projection × model, then resets the model matrix to identity, so it must be called
     * once per frame after the model transforms; a second call in the same frame returns the
     * projection alone.
     */
    public float[] getfinalMVPMatrix() {
        Matrix.multiplyMM(mMVPMatrix, 0, projectMatrix, 0, mCurrMatrix, 0);
        Matrix.setIdentityM(mCurrMatrix, 0);
        return mMVPMatrix;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // Clamping height to 1 keeps the aspect-ratio division below finite when the surface
        // reports zero height.
        if (height == 0) {
            height = 1;
        }

        this.view_w = width;

        this.view_h = height;

        GLES20.glViewport(0, 0, width, height);

        Log.e("EEEEEE", "WIDTH:" + String.valueOf(width) + " HEGIHT:" + String.valueOf(height));

        // Aspect ratio, also used as the frustum's left and right bounds so the image isn't
        // stretched.
        float ratio = (float) width / height;

        // Quad scales follow the aspect ratio, so a wider surface widens the quad on the
        // deviceType -1 quad path.
        scaleX = ratio / 2;

        scaleY = ratio / 2 - scaleBase;

        scaleInitX = scaleX;

        scaleInitY = scaleY;

        miniScaleX = scaleInitX;

        // Projection is frustum × translate × scale, so vertices are scaled first, then moved to z
        // = -2, then projected. Example: a quad corner at x = 1 lands at x = 4.3 at depth 2, where
        // the frustum's half-width is 2 × ratio.
        Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, 1, 80);

        // Starts the model matrix from identity, since it is zero-filled until this point, and
        // sets the field of view that wheelEvent later steps from.
        Matrix.setIdentityM(mCurrMatrix, 0);

        ANGLE = 80;

        Matrix.translateM(projectMatrix, 0, 0, 0, -2);

        // Device B gets a smaller uniform scale than any other type (3.9 against 4.3).
        if (mDeviceTpye == DEVICE_B)
            Matrix.scaleM(projectMatrix, 0, 3.9f, 3.9f, 3.9f);
        else
            Matrix.scaleM(projectMatrix, 0, 4.3f, 4.3f, 4.3f);
    }

    /**
     * Fills the mesh for the given type; any value other than DEVICE_A or DEVICE_B leaves the mesh
     * arrays and lens fields at zero.
     */
    public FisheyeRenderer(final GLSurfaceView targetSurface, int deviceType) {
        mDeviceTpye = deviceType;
        mTargetSurface = targetSurface;
        if (mDeviceTpye == DEVICE_A) initA();
        else if (mDeviceTpye == DEVICE_B) initB();
    }

    /**
     * Surface that update asks to redraw once a new frame is stored.
     */
    private GLSurfaceView mTargetSurface;

    @Override
    public void onDrawFrame(GL10 unused) {
        try {

            // With no activity instance the frame is neither cleared nor drawn, and the lock is
            // not taken.
            if (ICameraPlayActivity.instance == null)
                return;

            // Held across matrix setup, texture upload and drawing, so update cannot resize or
            // refill the plane buffers mid-frame.
            _lock.lock();

            GLES20.glClearColor(0, 0, 0, 1);

            // Depth must be cleared every frame because onSurfaceCreated enables depth testing
            // with GL_LEQUAL.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Only for deviceType -1 is a model transform built; otherwise mCurrMatrix stays
            // identity and the MVP equals the projection.
            if (ICameraPlayActivity.deviceType == -1) {
                // The else branch scales the quad with a z factor of 0, which is harmless because
                // the quad already lies at z = 0.
                if (_is180Open == 0) {

                    // With post-multiplied matrices, vertices are rotated about Y, then about X,
                    // then moved along z by m_z_translate, which is 0 or negative depending on the
                    // field of view set in wheelEvent.
                    Matrix.translateM(mCurrMatrix, 0, 0, 0, m_z_translate);

                    Matrix.rotateM(mCurrMatrix, 0, -mAngleY, 1.0f, 0, 0);

                    Matrix.rotateM(mCurrMatrix, 0, -mAngleX, 0, 1f, 0);

                    Log.e("AAAA", "mAngleY:" + String.valueOf(mAngleY) + " mAngleX:" + String.valueOf(mAngleX) + " m_z_translate:" + String.valueOf(m_z_translate));

                } else Matrix.scaleM(mCurrMatrix, 0, scaleX, scaleY, 0);
            }
            // Must follow the model transforms above, because getfinalMVPMatrix resets mCurrMatrix
            // as a side effect.
            GLES20.glUniformMatrix4fv(mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(), 0);
            prepareRender();
            // The mesh is drawn only when both conditions hold; every other combination, including
            // any deviceType other than -1, draws the flat quad.
            if (ICameraPlayActivity.deviceType == -1 && _is180Open == 0) paintGL();
            else draw();
            _lock.unlock();
        } catch (Exception e) {
            // Any exception in the frame ends drawing and releases the lock, so that frame is
            // skipped.
            _lock.unlock();
        }
    }

    /**
     * Re-uploads all three planes with glTexImage2D on every frame and sets linear filtering and
     * edge clamping for each texture. Chroma planes are half width and half height: a 1280×720
     * frame uploads Y at 1280×720 and U and V at 640×360.
     */
    private void prepareRender() {

        GLES20.glUseProgram(mProgram);

        // Unit 0 holds Y; the sampler assignments at the end of this method depend on this unit
        // order.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                mVideoWidth, mVideoHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mYByteBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);


        // Unit 1 holds U, at a quarter of the Y plane's size.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[1]);

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                mVideoWidth / 2, mVideoHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mUByteBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Unit 2 holds V, laid out like U.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[2]);

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                mVideoWidth / 2, mVideoHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mVByteBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Points each sampler at its texture unit; this must match the glActiveTexture order above
        // or planes would be swapped in the shader.
        GLES20.glUniform1i(textureSlot[0], 0);
        GLES20.glUniform1i(textureSlot[1], 1);
        GLES20.glUniform1i(textureSlot[2], 2);

    }

    /**
     * Draws the full quad as one four-vertex triangle strip with two-component positions; relies
     * on prepareRender having selected the program and bound the textures.
     */
    public void draw() {

        // Blending off so each fragment fully replaces what was drawn before.
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

        GLES20.glVertexAttribPointer(mAPositionHandler, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mAPositionHandler);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }

    /**
     * Expects I420 layout in pixel: width×height Y bytes, then U, then V, each a quarter of Y.
     * Example: 640×480 gives Y at 0 with 307200 bytes, U at 307200 and V at 384000, 76800 bytes
     * each. A shorter array makes put throw, and the catch drops the frame.
     */
    public void update(byte[] pixel, int width, int height, int nlen) {
        try {

            _lock.lock();

            // Resizing happens under the lock, so the GL thread never pairs new dimensions with
            // buffers sized for the old ones.
            if (width != mVideoWidth || height != mVideoHeight) {
                this.mVideoWidth = width;
                this.mVideoHeight = height;
                int yarraySize = mVideoWidth * mVideoHeight;
                mYByteBuffer = ByteBuffer.allocate(yarraySize);
                mUByteBuffer = ByteBuffer.allocate(yarraySize / 4);
                mVByteBuffer = ByteBuffer.allocate(yarraySize / 4);
            }

            // Each call copies the planes into fresh buffers before editing them, so the caller's
            // array is left unchanged.
            int len = width * height;
            ByteBuffer yBuffer = ByteBuffer.allocate(len);
            ByteBuffer uBuffer = ByteBuffer.allocate(len / 4);
            ByteBuffer vBuffer = ByteBuffer.allocate(len / 4);
            if (yBuffer != null) {
                yBuffer.put(pixel, 0, len);
                yBuffer.position(0);
            }

            if (uBuffer != null) {
                uBuffer.put(pixel, len, len / 4);
                uBuffer.position(0);
            }

            if (vBuffer != null) {
                vBuffer.put(pixel, len * 5 / 4, len / 4);
                vBuffer.position(0);
            }

            // Heap buffers from ByteBuffer.allocate expose their backing arrays, so edits to these
            // arrays change the same bytes.
            ydata = yBuffer.array();
            udata = uBuffer.array();
            vdata = vBuffer.array();

            // blank the first and last row of each plane
            for (int i = 0; i < mVideoWidth; i++) {
                // A Y value of 0 lies below limited-range black (16), so the shader outputs
                // clamped black. For 640×480 the last row starts at index 640 × 479 = 306560.
                ydata[i] = 0;
                ydata[mVideoWidth * (mVideoHeight - 1) + i] = 0;
            }

            for (int i = 0; i < mVideoWidth / 2; i++) {
                // The byte -128 is 0x80, the unsigned chroma midpoint 128, so the blanked rows
                // carry no colour shift.
                udata[i] = (byte) (-128);
                udata[mVideoWidth / 2 * (mVideoHeight / 2 - 1) + i] = (byte) (-128);
                vdata[i] = (byte) (-128);
                vdata[mVideoWidth / 2 * (mVideoHeight / 2 - 1) + i] = (byte) (-128);
            }

            // Y
            mYByteBuffer.clear();
            // Clearing resets position and limit; each put below then fills the whole buffer,
            // since the array lengths equal the capacities for the current frame size.
            mUByteBuffer.clear();
            mVByteBuffer.clear();

            mYByteBuffer.position(0);
            mUByteBuffer.position(0);
            mVByteBuffer.position(0);

            mYByteBuffer.put(ydata, 0, ydata.length);
            // Rewinding lets glTexImage2D read the plane from its first byte.
            mYByteBuffer.position(0);

            // U
            mUByteBuffer.put(udata, 0, udata.length);
            mUByteBuffer.position(0);

            // V
            mVByteBuffer.put(vdata, 0, vdata.length);
            mVByteBuffer.position(0);

            // The lock is released before requesting a render, so the GL thread can start the next
            // frame without waiting.
            _lock.unlock();

            mTargetSurface.requestRender();

        } catch (Exception e) {
            // Releases the lock only if this thread holds it, so an exception thrown before or
            // after the locked section does not unlock a lock this thread doesn't own.
            if (((ReentrantLock) _lock).isHeldByCurrentThread()) {
                _lock.unlock();
            }
        }
    }

    /**
     * Resets the projection for the current mode. Sphere mode returns to an 80-degree perspective
     * with the view centred. Flat mode rebuilds the frustum, then applies the translate and scale
     * on top of it.
     */
    @SuppressLint("NewApi")
    public void changeMatrix() {

        // If deviceType is not -1 and _is180Open is not 1, neither branch runs and the projection
        // is left unchanged.
        if (ICameraPlayActivity.deviceType == -1 && _is180Open == 0) {

            if (_xflag == 0) {
                _xflag = 1;
                scaleX = 1.5f;
            } else scaleX = 1.5f;

            scaleY = scaleX;

            miniScaleX = scaleX;
            mAngleX = 0.0f;
            mAngleY = 0.0f;
            ANGLE = 80;
            m_z_translate = 0f;

            // Replaces the projection with a plain perspective at the stored surface aspect; with
            // mAngleX, mAngleY and m_z_translate at zero, the next frame looks straight down -z.
            Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w / view_h, 0.1f, 100.0f);

        } else if (_is180Open == 1) {

            // Repeats onSurfaceChanged's frustum setup but with smaller uniform scales (3.6 and
            // 3.2 against 4.3 and 3.9), so the flat image appears smaller than right after a
            // surface change.
            float ratio = (float) view_w / view_h;
            scaleX = ratio / 2;
            scaleY = ratio / 2 - scaleBase;
            scaleInitX = scaleX;
            scaleInitY = scaleY;
            miniScaleX = scaleInitX;

            Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, 1, 80);
            Matrix.translateM(projectMatrix, 0, 0, 0, -2);
            if (mDeviceTpye == DEVICE_B)
                Matrix.scaleM(projectMatrix, 0, 3.2f, 3.2f, 3.2f);
            else
                Matrix.scaleM(projectMatrix, 0, 3.6f, 3.6f, 3.6f);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs again whenever GLSurfaceView recreates its context, rebuilding the program,
        // handles, textures and quad buffers.
        createTextureID();
        GLES20.glClearColor(0f, 0f, 0f, 1.0f);
        // Depth testing with GL_LEQUAL lets the mesh's nearer triangles hide farther ones;
        // onDrawFrame clears depth each frame.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
    }

    private int createTextureID() {

        // Generates the Y, U and V texture names; the three binds leave textureID[2] bound when
        // GLToolUtils.initTexParams runs, and prepareRender sets filtering and wrapping for each
        // texture every frame.
        GLES20.glGenTextures(3, textureID, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[1]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[2]);

        GLToolUtils.initTexParams();

        // Locations are looked up by the names used in the shader strings; renaming a shader
        // variable requires changing the lookups here too.
        mProgram = GLToolUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mATextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "a_texcoord");
        mAPositionHandler = GLES20.glGetAttribLocation(mProgram, "a_position");
        mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uProjectMatrix");

        // GL reads client-side vertex arrays from native memory, hence direct buffers in native
        // byte order, rewound to position 0 after filling.
        textureBuffer = ByteBuffer.allocateDirect(texture_s.length * FLOAT_SIZE_BYTES).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(texture_s).position(0);

        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * FLOAT_SIZE_BYTES).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0);

        textureSlot[0] = GLES20.glGetUniformLocation(mProgram, "tex_y");
        textureSlot[1] = GLES20.glGetUniformLocation(mProgram, "tex_u");
        textureSlot[2] = GLES20.glGetUniformLocation(mProgram, "tex_v");

        return 0;
    }


    /**
     * A positive factor narrows the field of view by one twentieth and a negative one widens it by
     * one fifteenth (at most to 170), truncated to int. Starting from 80, zooming in gives 76 and
     * zooming out gives 85.
     */
    @SuppressLint("NewApi")
    public void wheelEvent(float mScaleFactor) {
        Log.e("DDDDD:%", String.valueOf(mScaleFactor));
        // Zoom steps are taken only while the angle is above 15 or below 170, so repeated calls
        // stop at those limits.
        if (mScaleFactor > 0 && ANGLE > 15) {
            ANGLE = (int) (ANGLE - ANGLE / 20.f);
        } else if (mScaleFactor < 0 && ANGLE < 170) {
            ANGLE = Math.min(170, (int) (ANGLE + ANGLE / 15.f));
        }

        // The exact value -80 first takes the widening step, then overrides it with a reset to 110
        // degrees and zero rotation.
        if (mScaleFactor == -80.f) {
            mAngleX = 0.0f;
            mAngleY = 0.0f;
            ANGLE = 110;
        }

        // Below 80 degrees there is no z shift; above it the view moves back by one unit per 50
        // degrees: 110 gives -0.6 and 170 gives -1.8, and 80 gives 0, so the change is continuous.
        if (ANGLE < 80) m_z_translate = 0f;
        else m_z_translate = (80.0f - ANGLE) / 50.0f;

        // Always installs a perspective projection, replacing any frustum set for the flat mode.
        Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w / view_h, 0.1f, 100.0f);
    }

    /**
     * Lens parameters set by initA or initB: image size in pixels and the pixel (F_WC across, F_HC
     * down) that maps to the mesh pole.
     */
    private float F_HC;
    private float F_WC;
    private float F_Image_H;
    private float F_Image_W;

    /********************** 全景展开相关代码开始 ****************************/
    float[][][] m_points = new float[36][36][3];
    /**
     * Texture coordinates for each mesh point, indexed like m_points: ring, then segment, then
     * component.
     */
    float[][][] texture = new float[36][36][2];

    /**
     * Fills ring i at pixel radius (i+1) × 0.91 × W / 72 and segment j at 10j degrees; with W =
     * 1920, ring 0 is at about 24.27 pixels and ring 35 at 873.6. z comes from a fixed quartic in
     * that radius, and each point (x, y, z) is normalised and its z negated, giving a unit vector
     * on the -z hemisphere.
     */
    public void initA() {

        F_Image_H = 1080.0f;
        F_Image_W = 1920.0f;
        F_HC = 559.8423500f;
        F_WC = 977.0220000f;
        int WeiShu = 1;
        for (int i = 0; i <= 36 - 1; i++)
        {
            for (int j = 0; j <= 36 - 1; j++)
            {
                Double p = i + 1.0;
                Float r_all = (float) (p * 0.91 * F_Image_W / (2.0 * 36));

                int roll = 360 / 36;
                // j × 10 degrees in radians; j = 9 gives 90 degrees, so x = r and y = 0.
                Float w = roll * j * 3.1415927f * 2 / 360f;
                Float x = r_all * (float) Math.sin(w) * WeiShu;
                Float y = r_all * (float) Math.cos(w);
                Double r = (double) r_all;
                Float z = (float) (698.9223773081310 + -0.0006981762722035055 * r * r
                        + 3.643459087457791e-07 * r * r * r + -7.042169117077964e-10 * r
                        * r * r * r);

                // Normalising puts every mesh point on the unit sphere; the shared factor is also
                // why the pole, with x = y = 0, lands at (0, 0, -1).
                Float S = (float) Math.sqrt(x * x + y * y + z * z);

                m_points[i][j][0] = x / S;
                m_points[i][j][1] = y / S;
                m_points[i][j][2] = -(z / S);

                // Texture coordinates are the pixel offsets from the lens centre divided by the
                // image size; y is subtracted because image rows increase downward.
                texture[i][j][0] = (x + F_WC) / F_Image_W;
                texture[i][j][1] = (F_HC - y) / F_Image_H;
            }
        }
    }

    /**
     * Same construction as initA with device B's image width, centre and quartic; its outer ring
     * lies at 0.91 × 1632 / 2 = 742.56 pixels.
     */
    public void initB() {

        F_Image_H = 1080.0f;
        F_Image_W = 1632.0f;
        F_HC = 518.1120600f;
        F_WC = 820.1608000f;
        int WeiShu = 1;
        for (int i = 0; i <= 36 - 1; i++)
        {
            for (int j = 0; j <= 36 - 1; j++)
            {
                Double p = i + 1.0;
                Float r_all = (float) (p * 0.91 * F_Image_W / (2.0 * 36));

                int roll = 360 / 36;
                Float w = roll * j * 3.1415927f * 2 / 360f;
                Float x = r_all * (float) Math.sin(w) * WeiShu;
                Float y = r_all * (float) Math.cos(w);
                Double r = (double) r_all;
                Float z = (float) (833.6335182115537
                        + -0.0007130114059705152 * r * r
                        + 5.497450722458915e-07 * r * r * r
                        + -7.371468198821456e-10 * r * r * r * r);

                Float S = (float) Math.sqrt(x * x + y * y + z * z);

                m_points[i][j][0] = x / S;
                m_points[i][j][1] = y / S;
                m_points[i][j][2] = -(z / S);

                texture[i][j][0] = (x + F_WC) / F_Image_W;
                texture[i][j][1] = (F_HC - y) / F_Image_H;
            }
        }
    }

    /**
     * Z shift applied in onDrawFrame on the mesh path; set by wheelEvent and reset to 0 by
     * changeMatrix, never positive.
     */
    float m_z_translate = 0f;

    /**
     * Draws ring 0 as a fan of 36 triangles from the pole (0, 0, -1), textured at the lens centre,
     * and each later ring as 36 quads to the ring inside it, split into two triangles. That makes
     * 36 + 35 × 36 × 2 = 2556 draw calls, each with two newly allocated direct buffers.
     */
    public void paintGL() {

        GLES20.glEnableVertexAttribArray(mAPositionHandler);
        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

        for (int i = 0; i <= 36 - 1; i++) {
            for (int j = 0; j <= 36 - 1; j++) {

                if (i == 0) {
                    float POINTS[] = new float[9];

                    float POINTSTEX[] = new float[6];

                    // The last segment wraps to segment 0 so the fan closes with no gap at the
                    // seam.
                    if (j == 35) {

                        POINTS[0] = 0;
                        POINTS[1] = 0;
                        POINTS[2] = -1;
                        POINTS[3] = m_points[i][j][0];
                        POINTS[4] = m_points[i][j][1];
                        POINTS[5] = m_points[i][j][2];
                        POINTS[6] = m_points[i][0][0];
                        POINTS[7] = m_points[i][0][1];
                        POINTS[8] = m_points[i][0][2];

                        POINTSTEX[0] = F_WC / F_Image_W;
                        POINTSTEX[1] = F_HC / F_Image_H;
                        POINTSTEX[2] = texture[i][j][0];
                        POINTSTEX[3] = texture[i][j][1];
                        POINTSTEX[4] = texture[i][0][0];
                        POINTSTEX[5] = texture[i][0][1];

                        FloatBuffer vertexBuffer2 = ByteBuffer.allocateDirect(POINTS.length * FLOAT_SIZE_BYTES).
                                order(ByteOrder.nativeOrder()).asFloatBuffer();
                        vertexBuffer2.put(POINTS).position(0);

                        FloatBuffer textureBuffer2 = ByteBuffer.allocateDirect(POINTSTEX.length * FLOAT_SIZE_BYTES).
                                order(ByteOrder.nativeOrder()).asFloatBuffer();
                        textureBuffer2.put(POINTSTEX).position(0);

                        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GL10.GL_FLOAT, false, 0, vertexBuffer2);
                        GLES20.glEnableVertexAttribArray(mAPositionHandler);

                        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GL10.GL_FLOAT, false, 0, textureBuffer2);
                        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                        GLES20.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
                        continue;
                    } else {

                        // Pole triangle spanning segments j and j+1 of the innermost ring.
                        POINTS[0] = 0;
                        POINTS[1] = 0;
                        POINTS[2] = -1;
                        POINTS[3] = m_points[i][j][0];
                        POINTS[4] = m_points[i][j][1];
                        POINTS[5] = m_points[i][j][2];
                        POINTS[6] = m_points[i][j + 1][0];
                        POINTS[7] = m_points[i][j + 1][1];
                        POINTS[8] = m_points[i][j + 1][2];

                        POINTSTEX[0] = F_WC / F_Image_W;
                        POINTSTEX[1] = F_HC / F_Image_H;
                        POINTSTEX[2] = texture[i][j][0];
                        POINTSTEX[3] = texture[i][j][1];
                        POINTSTEX[4] = texture[i][j + 1][0];
                        POINTSTEX[5] = texture[i][j + 1][1];

                        FloatBuffer vertexBuffer2 = ByteBuffer.allocateDirect(POINTS.length * FLOAT_SIZE_BYTES).
                                order(ByteOrder.nativeOrder()).asFloatBuffer();
                        vertexBuffer2.put(POINTS).position(0);

                        FloatBuffer textureBuffer2 = ByteBuffer.allocateDirect(POINTSTEX.length * FLOAT_SIZE_BYTES).
                                order(ByteOrder.nativeOrder()).asFloatBuffer();
                        textureBuffer2.put(POINTSTEX).position(0);

                        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GL10.GL_FLOAT, false, 0, vertexBuffer2);
                        GLES20.glEnableVertexAttribArray(mAPositionHandler);

                        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GL10.GL_FLOAT, false, 0, textureBuffer2);
                        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                        GLES20.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
                        continue;
                    }
                }

                //最后一个四边形
                if (j == 35) {
                    // Seam quad between rings i-1 and i, with segment 0 standing in for segment
                    // j+1 to close the ring.
                    float POINTS[] = new float[9];
                    POINTS[0] = m_points[i - 1][j][0];
                    POINTS[1] = m_points[i - 1][j][1];
                    POINTS[2] = m_points[i - 1][j][2];
                    POINTS[3] = m_points[i][j][0];
                    POINTS[4] = m_points[i][j][1];
                    POINTS[5] = m_points[i][j][2];
                    POINTS[6] = m_points[i][0][0];
                    POINTS[7] = m_points[i][0][1];
                    POINTS[8] = m_points[i][0][2];

                    float POINTSTEX[] = new float[6];
                    POINTSTEX[0] = texture[i - 1][j][0];
                    POINTSTEX[1] = texture[i - 1][j][1];
                    POINTSTEX[2] = texture[i][j][0];
                    POINTSTEX[3] = texture[i][j][1];
                    POINTSTEX[4] = texture[i][0][0];
                    POINTSTEX[5] = texture[i][0][1];

                    FloatBuffer vertexBuffer2 = ByteBuffer.allocateDirect(POINTS.length * FLOAT_SIZE_BYTES).
                            order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexBuffer2.put(POINTS).position(0);

                    FloatBuffer textureBuffer2 = ByteBuffer.allocateDirect(POINTSTEX.length * FLOAT_SIZE_BYTES).
                            order(ByteOrder.nativeOrder()).asFloatBuffer();
                    textureBuffer2.put(POINTSTEX).position(0);

                    GLES20.glVertexAttribPointer(mAPositionHandler, 3, GL10.GL_FLOAT, false, 0, vertexBuffer2);
                    GLES20.glEnableVertexAttribArray(mAPositionHandler);

                    GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GL10.GL_FLOAT, false, 0, textureBuffer2);
                    GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                    GLES20.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);

                    // Second half of the seam quad, sharing the diagonal from (i-1, 35) to (i, 0)
                    // with the first triangle.
                    float POINTS2[] = new float[9];
                    POINTS2[0] = m_points[i - 1][j][0];
                    POINTS2[1] = m_points[i - 1][j][1];
                    POINTS2[2] = m_points[i - 1][j][2];
                    POINTS2[3] = m_points[i][0][0];
                    POINTS2[4] = m_points[i][0][1];
                    POINTS2[5] = m_points[i][0][2];
                    POINTS2[6] = m_points[i - 1][0][0];
                    POINTS2[7] = m_points[i - 1][0][1];
                    POINTS2[8] = m_points[i - 1][0][2];

                    float POINTSTEX2[] = new float[6];
                    POINTSTEX2[0] = texture[i - 1][j][0];
                    POINTSTEX2[1] = texture[i - 1][j][1];
                    POINTSTEX2[2] = texture[i][0][0];
                    POINTSTEX2[3] = texture[i][0][1];
                    POINTSTEX2[4] = texture[i - 1][0][0];
                    POINTSTEX2[5] = texture[i - 1][0][1];

                    FloatBuffer vertexBuffer21 = ByteBuffer.allocateDirect(POINTS2.length * FLOAT_SIZE_BYTES).
                            order(ByteOrder.nativeOrder()).asFloatBuffer();
                    vertexBuffer21.put(POINTS2).position(0);

                    FloatBuffer textureBuffer21 = ByteBuffer.allocateDirect(POINTSTEX2.length * FLOAT_SIZE_BYTES).
                            order(ByteOrder.nativeOrder()).asFloatBuffer();
                    textureBuffer21.put(POINTSTEX2).position(0);

                    GLES20.glVertexAttribPointer(mAPositionHandler, 3, GL10.GL_FLOAT, false, 0, vertexBuffer21);
                    GLES20.glEnableVertexAttribArray(mAPositionHandler);

                    GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GL10.GL_FLOAT, false, 0, textureBuffer21);
                    GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                    GLES20.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
                    continue;
                }

                // First triangle of the quad: inner point j, outer point j, outer point j+1.
                float POINTS[] = new float[9];
                POINTS[0] = m_points[i - 1][j][0];
                POINTS[1] = m_points[i - 1][j][1];
                POINTS[2] = m_points[i - 1][j][2];
                POINTS[3] = m_points[i][j][0];
                POINTS[4] = m_points[i][j][1];
                POINTS[5] = m_points[i][j][2];
                POINTS[6] = m_points[i][j + 1][0];
                POINTS[7] = m_points[i][j + 1][1];
                POINTS[8] = m_points[i][j + 1][2];

                float POINTSTEX[] = new float[6];
                POINTSTEX[0] = texture[i - 1][j][0];
                POINTSTEX[1] = texture[i - 1][j][1];
                POINTSTEX[2] = texture[i][j][0];
                POINTSTEX[3] = texture[i][j][1];
                POINTSTEX[4] = texture[i][j + 1][0];
                POINTSTEX[5] = texture[i][j + 1][1];

                FloatBuffer vertexBuffer2 = ByteBuffer.allocateDirect(POINTS.length * FLOAT_SIZE_BYTES).
                        order(ByteOrder.nativeOrder()).asFloatBuffer();
                vertexBuffer2.put(POINTS).position(0);

                FloatBuffer textureBuffer2 = ByteBuffer.allocateDirect(POINTSTEX.length * FLOAT_SIZE_BYTES).
                        order(ByteOrder.nativeOrder()).asFloatBuffer();
                textureBuffer2.put(POINTSTEX).position(0);

                GLES20.glVertexAttribPointer(mAPositionHandler, 3, GL10.GL_FLOAT, false, 0, vertexBuffer2);
                GLES20.glEnableVertexAttribArray(mAPositionHandler);

                GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GL10.GL_FLOAT, false, 0, textureBuffer2);
                GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                GLES20.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);

                // Second triangle: inner j, outer j+1, inner j+1, sharing the diagonal so the quad
                // has no gap.
                float POINTS2[] = new float[9];
                POINTS2[0] = m_points[i - 1][j][0];
                POINTS2[1] = m_points[i - 1][j][1];
                POINTS2[2] = m_points[i - 1][j][2];
                POINTS2[3] = m_points[i][j + 1][0];
                POINTS2[4] = m_points[i][j + 1][1];
                POINTS2[5] = m_points[i][j + 1][2];
                POINTS2[6] = m_points[i - 1][j + 1][0];
                POINTS2[7] = m_points[i - 1][j + 1][1];
                POINTS2[8] = m_points[i - 1][j + 1][2];

                float POINTSTEX2[] = new float[6];
                POINTSTEX2[0] = texture[i - 1][j][0];
                POINTSTEX2[1] = texture[i - 1][j][1];
                POINTSTEX2[2] = texture[i][j + 1][0];
                POINTSTEX2[3] = texture[i][j + 1][1];
                POINTSTEX2[4] = texture[i - 1][j + 1][0];
                POINTSTEX2[5] = texture[i - 1][j + 1][1];

                FloatBuffer vertexBuffer22 = ByteBuffer.allocateDirect(POINTS2.length * FLOAT_SIZE_BYTES).
                        order(ByteOrder.nativeOrder()).asFloatBuffer();
                vertexBuffer22.put(POINTS2).position(0);

                FloatBuffer textureBuffer22 = ByteBuffer.allocateDirect(POINTSTEX2.length * FLOAT_SIZE_BYTES).
                        order(ByteOrder.nativeOrder()).asFloatBuffer();
                textureBuffer22.put(POINTSTEX2).position(0);

                GLES20.glVertexAttribPointer(mAPositionHandler, 3, GL10.GL_FLOAT, false, 0, vertexBuffer22);
                GLES20.glEnableVertexAttribArray(mAPositionHandler);

                GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GL10.GL_FLOAT, false, 0, textureBuffer22);
                GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                GLES20.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
            }
        }

        // Leaves both attribute arrays disabled after the mesh; draw() re-enables them before use.
        GLES20.glDisableVertexAttribArray(mAPositionHandler);

        GLES20.glDisableVertexAttribArray(mATextureCoordHandler);


        // Blocks until GL has finished every command issued for this frame.
        GLES20.glFinish();
    }
}
