/*
 * Renders planar YUV video frames with OpenGL ES 2.0, either as a flat textured quad or as a 36×36
 * spherical mesh whose texture coordinates are computed from a radial polynomial. Each frame
 * passes through update() on the caller's thread, which copies the Y, U and V planes into shared
 * buffers under _lock and requests a render. onDrawFrame() then runs on the GL thread under the
 * same lock, uploads the planes to three luminance textures and draws either the quad or the mesh.
 * changeMatrix() and wheelEvent() rebuild the projection matrix from the view size that
 * onSurfaceChanged() records, so they depend on that callback having run first.
 */
package vstc.BAYI.fisheye;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vstc.BAYI.activity.ITFPlayActivity;

/**
 * A renderer that supports fisheye distortion correction.
 */
@TargetApi(15)
public class SDFisheyeRenderer implements GLSurfaceView.Renderer {
    /**
     * Shared by update() and onDrawFrame() so that the plane buffers are never replaced or
     * refilled while the GL thread is uploading them.
     */
    private Lock _lock = new ReentrantLock();

    /**
     * Values for the constructor's device type: 0 builds the mesh with initA() and 1 with initB();
     * any other value builds neither, so the mesh arrays stay all zero.
     */
    public static final int DEVICE_A = 0;
    public static final int DEVICE_B = 1;

    private int view_w = 0;
    private int view_h = 0;
    private int mDeviceTpye;

    private GLSurfaceView mTargetSurface;

    /**
     * Corners of a full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] vertices = {-1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f};

    /**
     * Texture coordinates for the quad, with t flipped so that the first row of the uploaded
     * plane, at t = 0, appears at the top of the screen.
     */
    private static final float[] texture_s = {0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f};

    private ByteBuffer _rgb;
    private int mProgram;
    private int mAPositionHandler;
    private int mATextureCoordHandler;
    private int mUProjectMatrixHandler;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    /**
     * Builds the mesh tables at once, so m_points and texture are filled before any frame can be
     * drawn.
     */
    public SDFisheyeRenderer(GLSurfaceView glSurfaceView, int deviceTpye) {
        mDeviceTpye = deviceTpye;
        mTargetSurface = glSurfaceView;
        if(deviceTpye==DEVICE_A){
            initA();
        }else if(deviceTpye==DEVICE_B){
            initB();
        }
    }

    /**
     * Multiplies each vertex by a single matrix (projection times the per-frame model matrix) and
     * passes the texture coordinate through unchanged.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 a_position;\n"+
            "attribute vec2 a_texcoord;\n"+
            "uniform mat4 uProjectMatrix;\n"+
            "varying vec2 v_texcoord;\n"+
            "void main() {\n" +
            "  gl_Position =uProjectMatrix * a_position;\n" +
            "  v_texcoord = a_texcoord;\n" +
            "}\n";
    /**
     * Samples the three planes at the same coordinate; luma has 16/255 subtracted and is scaled by
     * 1.164, chroma is centred on 128/255, and the two chroma terms are added into the RGB
     * channels with fixed weights before alpha is forced to 1.
     */
    private static final String FRAGMENT_SHADER = "" +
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

    private int mVideoWidth;
    private int mVideoHeight;

    public float mAngleX;
    public float mAngleY;
    /**
     * Per-frame model transform; getfinalMVPMatrix() resets it to identity after each use, so
     * rotations and scales never accumulate across frames.
     */
    final float[] mCurrMatrix = new float[16];
    private final float[] projectMatrix = new float[16];
    final float[] mMVPMatrix = new float[16];

    /**
     * 0 selects the spherical mesh with rotation when deviceType is -1; the default of 1 selects
     * the flattened quad path.
     */
    public int _is180Open = 1;

    private float F_HC;
    private float F_Image_H;
    private float F_Image_W;
    private float F_WC;

    /**
     * Overwritten by onSurfaceChanged() and changeMatrix() from the aspect ratio, so these initial
     * values only matter before the first surface change.
     */
    public float scaleX = 0.6f;
    public float scaleY = 0.6f;
    public float scaleZ = 0.6f;

    public float scaleBase = 0.30f;

    public float scaleInitX = 0.60f;
    public float scaleInitY = 1.0f;

    public float miniScaleX = scaleInitX;
    /**
     * Mesh tables indexed [ring][spoke]: texture holds (s, t) per vertex and m_points holds a
     * unit-length (x, y, z) per vertex.
     */
    float[][][] texture = new float[36][36][2];
    float[][][] m_points = new float[36][36][3];

    /**
     * Combines projection and model matrices into mMVPMatrix, then clears mCurrMatrix so the next
     * frame starts from identity; calling it twice per frame would drop the model transform on the
     * second call.
     */
    public float[] getfinalMVPMatrix() {
        Matrix.multiplyMM(mMVPMatrix, 0, projectMatrix, 0, mCurrMatrix, 0);
        Matrix.setIdentityM(mCurrMatrix, 0);
        return mMVPMatrix;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A zero height would make the aspect ratio below divide by zero, so it is clamped to 1.
        if (height == 0) {
            height = 1;
        }
        view_w = width;
        view_h = height;
        GLES20.glViewport(0, 0, width, height);
        float k = (float) width / height;
        Log.e("EEEEEE", "WIDTH:" + width + " HEGIHT:" + height);

        // Example for a 1920×1080 surface: k = 1.7778, scaleX = scaleInitX = 0.8889 and scaleY =
        // 0.8889 − 0.30 = 0.5889.
        scaleX = k / 2;
        scaleY = k / 2 - scaleBase;
        scaleInitX = k / 2;
        scaleInitY = scaleY;
        miniScaleX = scaleInitX;
        // The frustum spans ±k horizontally and ±1 vertically at the near plane, so the aspect
        // ratio is kept without a separate scale.
        Matrix.frustumM(projectMatrix, 0, -k, k, -1, 1, 1, 80);
        Matrix.setIdentityM(mCurrMatrix, 0);
            ANGLE = 80;

            // Moves the scene 2 units into the frustum, then enlarges it: 3.9 for device type 1
            // and 4.3 otherwise; changeMatrix() uses 3.2 and 3.6 for the same step.
            Matrix.translateM(projectMatrix, 0, 0f, 0f, -2.0f);
            if(mDeviceTpye==1) {
                Matrix.scaleM(projectMatrix, 0, 3.9f, 3.9f, 3.9f);
            }else {
                Matrix.scaleM(projectMatrix, 0, 4.3f, 4.3f, 4.3f);
            }

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {

            // Nothing is drawn, and the lock is not taken, until the activity has an instance.
            if (ITFPlayActivity.instance == null)
                return;

            _lock.lock();
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // When deviceType is not -1 no transform is added, so mCurrMatrix stays the identity
            // left by the previous frame.
            if (ITFPlayActivity.deviceType == -1) {
                if (_is180Open == 0) {
                    // Translates by the zoom-dependent offset from wheelEvent() and then applies
                    // the pitch and yaw angles, negated, to the mesh.
                    Matrix.translateM(mCurrMatrix, 0, 0, 0, m_z_translate);
                    Matrix.rotateM(mCurrMatrix, 0, -mAngleY, 1, 0, 0);
                    Matrix.rotateM(mCurrMatrix, 0, -mAngleX, 0, 1, 0);
                    Log.e("AAAA", "mAngleY:" + String.valueOf(mAngleY) + " mAngleX:" + String.valueOf(mAngleX) + " m_z_translate:" + String.valueOf(m_z_translate));
                } else {
                    // A z scale of 0 flattens the geometry onto the plane z = 0 while x and y use
                    // the aspect-derived factors.
                    Matrix.scaleM(mCurrMatrix, 0, scaleX, scaleY, 0f);
                }
            }

            // Uploads the combined matrix; getfinalMVPMatrix() also resets mCurrMatrix here, which
            // is why the transforms above are rebuilt on every frame.
            GLES20.glUniformMatrix4fv(mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(), 0);

            prepareRender();
            // Uses the same condition as the transform branch, so the rotated transform is always
            // paired with the mesh and the flat scale with the quad.
            if (ITFPlayActivity.deviceType == -1 && _is180Open == 0) {
                paintGL();
            } else {
                draw();
            }

            // Released only after all GL calls, so update() cannot swap the plane buffers during
            // the upload and draw.
            _lock.unlock();
        } catch (Exception ex) {
            _lock.unlock();
        }
    }


    /**
     * Re-uploads all three planes on every frame: Y at full size to unit 0, U and V at half width
     * and half height to units 1 and 2, using integer halves, so for 1920×1080 the chroma textures
     * are 960×540.
     */
    private void prepareRender(){
        GLES20.glUseProgram(mProgram);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth, mVideoHeight, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mYByteBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth / 2, mVideoHeight / 2, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mUByteBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[2]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth / 2, mVideoHeight / 2, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mVByteBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Points each sampler uniform at the texture unit its plane was bound to above; the order
        // must match tex_y, tex_u and tex_v.
        GLES20.glUniform1i(textureSlot[0], 0);
        GLES20.glUniform1i(textureSlot[1], 1);
        GLES20.glUniform1i(textureSlot[2], 2);
    }

    /**
     * Draws the four-vertex quad as a triangle strip; it re-enables both attribute arrays because
     * paintGL() disables them when it finishes.
     */
    public void draw() {
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
        GLES20.glVertexAttribPointer(mAPositionHandler, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mAPositionHandler);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }

    /**
     * Expects data as three consecutive planes: Y of width×height bytes, then U and V of a quarter
     * of that each. For 1920×1080 that means Y at 0 (2,073,600 bytes), U at 2,073,600 and V at
     * 2,592,000 (518,400 bytes each), 3,110,400 bytes in all.
     */
    public void update(byte[] data, int width, int height, int frames) {
        boolean locked = false;
        try {
            _lock.lock();
            locked = true;
            // The shared buffers are reallocated only when the frame size changes; for repeated
            // sizes they are cleared and refilled in place.
            if (width != this.mVideoWidth || height != this.mVideoHeight) {
                this.mVideoWidth = width;
                this.mVideoHeight = height;
                int yarraySize = this.mVideoWidth * this.mVideoHeight;
                int uvarraySize = yarraySize / 4;
                mYByteBuffer = ByteBuffer.allocate(yarraySize);
                mUByteBuffer = ByteBuffer.allocate(uvarraySize);
                mVByteBuffer = ByteBuffer.allocate(uvarraySize);
            }

            int yarraySize = mVideoWidth * mVideoHeight;
            int uvarraySize = yarraySize / 4;
            ByteBuffer pY = ByteBuffer.allocate(yarraySize);
            ByteBuffer pU = ByteBuffer.allocate(uvarraySize);
            ByteBuffer pV = ByteBuffer.allocate(uvarraySize);

            if (pY != null) {
                // If data is shorter than the planes need, put() throws, the catch below releases
                // the lock, and the frame is dropped without a render request.
                pY.put(data, 0, yarraySize);
                pY.position(0);
            }
            if (pU != null) {
                pU.put(data, yarraySize, uvarraySize);
                pU.position(0);
            }
            if (pV != null) {
                // yarraySize * 5 / 4 equals yarraySize plus uvarraySize, the start of the V plane.
                pV.put(data, yarraySize * 5 / 4, uvarraySize);
                pV.position(0);
            }

            ydata = pY.array();
            udata = pU.array();
            vdata = pV.array();
            // blank the first and last rows of each plane
            for (int i = 0; i < mVideoWidth; i++) {
                // Luma 0 passes through the shader as (0 − 16/255) × 1.164, which is below zero
                // and so draws black.
                ydata[i] = (byte) 0;
                ydata[mVideoWidth * (mVideoHeight - 1) + i] = (byte) 0;
            }
            // (byte) -128 is the unsigned value 128, which the shader turns into zero chroma, so
            // the blanked rows have no colour tint.
            for (int i = 0; i < mVideoWidth / 2; i++) {
                udata[i] = (byte) -128;
                udata[mVideoWidth / 2 * (mVideoHeight / 2 - 1) + i] = (byte) -128;
                vdata[i] = (byte) -128;
                vdata[mVideoWidth / 2 * (mVideoHeight / 2 - 1) + i] = (byte) -128;
            }

            // Positions are reset to 0 after each put() so glTexImage2D reads each plane from its
            // first byte.
            mYByteBuffer.clear();
            mUByteBuffer.clear();
            mVByteBuffer.clear();
            mYByteBuffer.position(0);
            mUByteBuffer.position(0);
            mVByteBuffer.position(0);
            mYByteBuffer.put(ydata, 0, ydata.length);
            mYByteBuffer.position(0);
            mUByteBuffer.put(udata, 0, udata.length);
            mUByteBuffer.position(0);
            mVByteBuffer.put(vdata, 0, vdata.length);
            mVByteBuffer.position(0);

            // Released before requestRender() so that the GL thread can take the lock as soon as
            // it starts drawing.
            _lock.unlock();
            locked = false;

            mTargetSurface.requestRender();

        } catch (Exception ex) {
            if (locked) {
                _lock.unlock();
            }
        }
    }

    /**
     * Vertical field of view in degrees for the perspective projection, adjusted by wheelEvent().
     */
    int ANGLE = 0;
    /**
     * Z offset applied before rotation in onDrawFrame(); zero for fields of view under 80 degrees.
     */
    float m_z_translate = 0;

    @SuppressLint("NewApi")
    public void changeMatrix() {
        if (ITFPlayActivity.deviceType == -1) {
            // Mesh mode: both branches set scaleX to 1.5, after which the angles and offset are
            // cleared and an 80-degree perspective with near 0.1 and far 100 replaces the frustum.
            if (_is180Open == 0) {
                if (_xflag == 0) {
                    _xflag = 1;
                    scaleX=1.5f;
                } else {
                    scaleX = 1.5f;
                }

                scaleY = scaleX;
                miniScaleX = scaleX;
                mAngleY = 0;
                mAngleX = 0;
                ANGLE = 80;
                m_z_translate = 0;
                Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w / view_h, 0.1f, 100);
                return;
            }
        }
        // Quad mode repeats the setup from onSurfaceChanged() but with the smaller enlargement
        // factors; mCurrMatrix is not touched because getfinalMVPMatrix() resets it each frame.
        if (_is180Open == 1) {
            float k = (float) view_w / view_h;
            scaleX = k / 2;
            scaleY = k / 2 - scaleBase;
            scaleInitX = k / 2;
            scaleInitY = scaleY;
            miniScaleX = scaleInitX;
            Matrix.frustumM(projectMatrix, 0, -k, k, -1, 1, 1, 80);
            Matrix.translateM(projectMatrix, 0, 0, 0, -2.0f);
            if (mDeviceTpye==1) {
                Matrix.scaleM(projectMatrix, 0, 3.2f, 3.2f, 3.2f);
            } else {
                Matrix.scaleM(projectMatrix, 0, 3.6f, 3.6f, 3.6f);
            }

        }

    }

    /**
     * Plane data shared with the GL thread; null until the first update() call.
     */
    ByteBuffer mUByteBuffer = null; //u原始数据
    ByteBuffer mVByteBuffer = null; //v原始数据
    ByteBuffer mYByteBuffer = null; //y原始数据
    /**
     * Texture names for the Y, U and V planes, matching units 0, 1 and 2 in prepareRender().
     */
    int[] textureID = new int[3];
    /**
     * Sampler uniform locations for tex_y, tex_u and tex_v, in that order.
     */
    int[] textureSlot = new int[3];
    private byte[] ydata;
    private byte[] udata;
    private byte[] vdata;

    @Override
    @SuppressLint("NewApi")
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Creates textures, program and quad buffers on the GL thread, so they are rebuilt
        // whenever the GL context is recreated.
        createTextureID();

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Depth testing with LEQUAL lets mesh triangles at equal depth still pass, and the depth
        // buffer is cleared every frame in onDrawFrame().
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
    }

    private int createTextureID() {
        // Each bind replaces the one before it, so only textureID[2] is bound when
        // GLToolUtils.initTexParams() runs; prepareRender() sets filtering and wrapping on all
        // three textures every frame anyway.
        GLES20.glGenTextures(3, textureID, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[1]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID[2]);

        GLToolUtils.initTexParams();

        mProgram = GLToolUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mATextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "a_texcoord");
        mAPositionHandler = GLES20.glGetAttribLocation(mProgram, "a_position");

        mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uProjectMatrix");

        // Direct buffers in native byte order are needed for glVertexAttribPointer to read
        // client-side arrays; each float takes FLOAT_SIZE_BYTES.
        textureBuffer = ByteBuffer.allocateDirect(texture_s.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer.put(texture_s).position(0);
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
        textureSlot[0] = GLES20.glGetUniformLocation(mProgram, "tex_y");
        textureSlot[1] = GLES20.glGetUniformLocation(mProgram, "tex_u");
        textureSlot[2] = GLES20.glGetUniformLocation(mProgram, "tex_v");
        // Returns 0 in every case.
        return 0;
    }

    /**
     * Set to 1 by the first changeMatrix() call in mesh mode.
     */
    int _xflag = 0;

    private final static int FLOAT_SIZE_BYTES = 4;

    @SuppressLint("NewApi")
    public void wheelEvent(float index) {
        Log.e("DDDDD:%", String.valueOf(index));
        if (index > 0 && ANGLE > 15) {
            ANGLE = (int) (ANGLE - ANGLE / 20f);
        } else if (index < 0 && ANGLE < 170) {
            ANGLE = Math.min(170, (int) (ANGLE + ANGLE / 15f));
        }
        // An index of exactly -80 resets the view: the rotation is cleared and ANGLE becomes 110,
        // overriding the widening step just applied.
        if (index == -80) {
            mAngleX = 0;
            mAngleY = 0;
            ANGLE = 110;
        }

        // Beyond 80 degrees the scene is pushed back in proportion: at ANGLE 110 the offset is (80
        // − 110) / 50 = −0.6.
        if (ANGLE < 80) {
            m_z_translate = 0;
        } else {
            m_z_translate = (80 - ANGLE) / 50f;
        }

        // Rebuilds the projection from the current aspect ratio, so it also needs view_h to be
        // non-zero.
        Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w / view_h, 0.1f, 100);
    }

    /**
     * Builds the mesh for device type 0: 36 rings by 36 spokes on a 1920×1080 image, centred at
     * (F_WC, F_HC).
     */
    public void initA() {
        F_Image_H = 1080f;
        F_Image_W = 1920f;
        F_HC = 559.84235f;
        F_WC = 977.022f;
        double thot = 698.922377308131;
        double b = -0.0006981762722035055;
        double c = 3.643459087457791E-7;
        double d = -7.042169117077964E-10;
        for (int i = 0; i < 36; i++) {
            for (int j = 0; j < 36; j++) {
                // Ring radius in image pixels: ring 0 gives 0.91 × 1 × 1920 / 72 ≈ 24.27, and ring
                // 35 gives 0.91 × 960 = 873.6.
                float R = (float) (0.91 * (i + 1) * 1920 / 72);

                // Spokes are 10 degrees apart, so 36 of them cover a full turn; j = 0 has x = 0
                // and points along +y.
                double angle = j * 10f * (float) Math.PI * 2f / 360f;
                float x = (float) Math.sin(angle) * R;
                float y = (float) Math.cos(angle) * R;
                // Height from a fourth-order polynomial in R; (x, y, −h) is then divided by its
                // length, so each mesh point lies on the unit sphere facing −z.
                float h = (float) (thot + b * R * R + c * R * R * R + d * R * R * R * R);
                float dd = (float) Math.sqrt(x * x + y * y + h * h);
                m_points[i][j][0] = x / dd;
                m_points[i][j][1] = y / dd;
                m_points[i][j][2] = -h / dd;
                // Texture coordinates offset the ring point by the centre and divide by the image
                // size, with y subtracted so that +y maps to smaller t. For i = 0, j = 0: s =
                // 977.022 / 1920 ≈ 0.509 and t = (559.842 − 24.267) / 1080 ≈ 0.496.
                texture[i][j][0] = (x + F_WC) / 1920f;
                texture[i][j][1] = (F_HC - y) / 1080f;
            }
        }
    }

    /**
     * Same construction as initA() for device type 1, with a 1632-pixel image width, its own
     * centre and polynomial; the outer ring radius is 0.91 × 36 × 1632 / 72 ≈ 742.6.
     */
    public void initB() {
        F_Image_H = 1080f;
        F_Image_W = 1632f;
        F_HC = 518.11206f;
        F_WC = 820.1608f;
        double thot = 833.6335182115537;
        double b = -7.130114059705152E-4;
        double c = 5.497450722458915E-7;
        double d = -7.371468198821456E-10;
        for (int i = 0; i < 36; i++) {
            for (int j = 0; j < 36; j++) {
                float R = (float) (0.91 * (i + 1) * 1632 / 72);

                double angle = j * 10f * (float) Math.PI * 2f / 360f;
                float x = (float) Math.sin(angle) * R;
                float y = (float) Math.cos(angle) * R;
                float h = (float) (thot + b * R * R + c * R * R * R + d * R * R * R * R);
                float dd = (float) Math.sqrt(x * x + y * y + h * h);
                m_points[i][j][0] = x / dd;
                m_points[i][j][1] = y / dd;
                m_points[i][j][2] = -h / dd;
                texture[i][j][0] = (x + F_WC) / 1632f;
                texture[i][j][1] = (F_HC - y) / 1080f;
            }
        }
    }


    // draws the corrected fisheye mesh as individual triangles
    public void paintGL() {
        // Emits 36 centre triangles for ring 0 plus two triangles for each of the 35 × 36 cells
        // between adjacent rings, 2,556 draw calls per frame, each with newly allocated direct
        // buffers.
        GLES20.glEnableVertexAttribArray(mAPositionHandler);
        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
        for (int i = 0; i < 36; i++) {
            for (int j = 0; j < 36; j++) {
                // Ring 0 is joined to the single point (0, 0, −1), whose texture coordinate is the
                // image centre, making a fan.
                if (i == 0) {

                    // Spoke 35 is joined to spoke 0 so that each ring closes without a gap.
                    if (j == 35) {
                        float[] glineaVertices = new float[] {
                                0.0f, 0.0f, -1.0f,
                                m_points[i][j][0], m_points[i][j][1], m_points[i][j][2],
                                m_points[i][0][0], m_points[i][0][1], m_points[i][0][2]
                        };

                        float[] texture_p = new float[] {
                                F_WC / F_Image_W, F_HC / F_Image_H,
                                texture[i][j][0], texture[i][j][1],
                                texture[i][0][0], texture[i][0][1]
                        };


                        FloatBuffer vertices = ByteBuffer.allocateDirect(glineaVertices.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        vertices.put(glineaVertices).position(0);
                        FloatBuffer texture_points = ByteBuffer.allocateDirect(texture_p.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        texture_points.put(texture_p).position(0);
                        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertices);
                        GLES20.glEnableVertexAttribArray(mAPositionHandler);
                        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, texture_points);
                        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);

                    } else {

                        float[] glineaVertices = new float[] {
                                0.0f, 0.0f, -1.0f,
                                this.m_points[i][j][0], this.m_points[i][j][1], this.m_points[i][j][2],
                                this.m_points[i][j + 1][0], this.m_points[i][j + 1][1], this.m_points[i][j + 1][2]
                        };

                        float[] texture_p = new float[] {
                                F_WC / F_Image_W, F_HC / F_Image_H,
                                texture[i][j][0], texture[i][j][1],
                                texture[i][j + 1][0], texture[i][j + 1][1]
                        };

                        FloatBuffer vertices = ByteBuffer.allocateDirect(glineaVertices.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        vertices.put(glineaVertices).position(0);

                        FloatBuffer texture_points = ByteBuffer.allocateDirect(texture_p.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        texture_points.put(texture_p).position(0);

                        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertices);
                        GLES20.glEnableVertexAttribArray(mAPositionHandler);
                        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, texture_points);
                        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);

                    }

                } else {
                    // Every other ring forms a quad with the ring inside it, split along the
                    // diagonal from (i−1, j) to (i, j+1), or to (i, 0) for the closing spoke.
                    if (j == 35) {
                        float[] glineaVertices = new float[] {
                                this.m_points[i - 1][j][0], this.m_points[i - 1][j][1], this.m_points[i - 1][j][2],
                                this.m_points[i][j][0], this.m_points[i][j][1], this.m_points[i][j][2],
                                this.m_points[i][0][0], this.m_points[i][0][1], this.m_points[i][0][2]
                        };

                        float[] texture_p = new float[] {
                                texture[i - 1][j][0], texture[i - 1][j][1],
                                texture[i][j][0], texture[i][j][1],
                                texture[i][0][0], texture[i][0][1]
                        };


                        FloatBuffer vertices = ByteBuffer.allocateDirect(glineaVertices.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        vertices.put(glineaVertices).position(0);

                        FloatBuffer texture_points = ByteBuffer.allocateDirect(texture_p.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        texture_points.put(texture_p).position(0);


                        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertices);
                        GLES20.glEnableVertexAttribArray(mAPositionHandler);
                        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, texture_points);
                        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);

                        float[] glineaVertices2 = new float[] {
                                this.m_points[i - 1][j][0], this.m_points[i - 1][j][1], this.m_points[i - 1][j][2],
                                this.m_points[i][0][0], this.m_points[i][0][1], this.m_points[i][0][2],
                                this.m_points[i - 1][0][0], this.m_points[i - 1][0][1], this.m_points[i - 1][0][2]
                        };

                        float texture_p2[] = new float[] {
                                texture[i - 1][j][0], texture[i - 1][j][1],
                                texture[i][0][0], texture[i][0][1],
                                texture[i - 1][0][0], texture[i - 1][0][1]
                        };

                        FloatBuffer vertices2 = ByteBuffer.allocateDirect(glineaVertices2.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        vertices2.put(glineaVertices2).position(0);

                        FloatBuffer texture_points2 = ByteBuffer.allocateDirect(texture_p2.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        texture_points2.put(texture_p2).position(0);

                        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertices2);
                        GLES20.glEnableVertexAttribArray(mAPositionHandler);
                        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, texture_points2);
                        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);

                    } else {

                        float[] glineaVertices = new float[] {
                                this.m_points[i - 1][j][0], this.m_points[i - 1][j][1], this.m_points[i - 1][j][2],
                                this.m_points[i][j][0], this.m_points[i][j][1], this.m_points[i][j][2],
                                this.m_points[i][j + 1][0], this.m_points[i][j + 1][1], this.m_points[i][j + 1][2]
                        };

                        float[] texture_p = new float[] {
                                texture[i - 1][j][0], texture[i - 1][j][1],
                                texture[i][j][0], texture[i][j][1],
                                texture[i][j + 1][0], texture[i][j + 1][1]
                        };

                        FloatBuffer vertices = ByteBuffer.allocateDirect(glineaVertices.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        vertices.put(glineaVertices).position(0);

                        FloatBuffer texture_points = ByteBuffer.allocateDirect(texture_p.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        texture_points.put(texture_p).position(0);

                        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertices);
                        GLES20.glEnableVertexAttribArray(mAPositionHandler);
                        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, texture_points);
                        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);

                        float[] glineaVertices2 = new float[] {
                                this.m_points[i - 1][j][0], this.m_points[i - 1][j][1], this.m_points[i - 1][j][2],
                                this.m_points[i][j + 1][0], this.m_points[i][j + 1][1], this.m_points[i][j + 1][2],
                                this.m_points[i - 1][j + 1][0], this.m_points[i - 1][j + 1][1], this.m_points[i - 1][j + 1][2]
                        };

                        float[] texture_p2 = new float[] {
                                texture[i - 1][j][0], texture[i - 1][j][1],
                                texture[i][j + 1][0], texture[i][j + 1][1],
                                texture[i - 1][j + 1][0], texture[i - 1][j + 1][1]
                        };

                        FloatBuffer vertices2 = ByteBuffer.allocateDirect(glineaVertices2.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        vertices2.put(glineaVertices2).position(0);

                        FloatBuffer texture_points2 = ByteBuffer.allocateDirect(texture_p2.length * FLOAT_SIZE_BYTES)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        texture_points2.put(texture_p2).position(0);

                        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertices2);
                        GLES20.glEnableVertexAttribArray(mAPositionHandler);
                        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, texture_points2);
                        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);

                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);

                    }
                }
            }
        }
        // Both attribute arrays are disabled here, which is why draw() enables them again before
        // use.
        GLES20.glDisableVertexAttribArray(mAPositionHandler);
        GLES20.glDisableVertexAttribArray(mATextureCoordHandler);

        // Blocks until all queued triangles have finished before onDrawFrame() releases the lock.
        GLES20.glFinish();
    }
}
