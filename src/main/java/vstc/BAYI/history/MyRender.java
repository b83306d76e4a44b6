/*
 * Renders planar YUV 4:2:0 pictures on a GLSurfaceView with OpenGL ES 2.0. writeSample copies the
 * Y, U and V planes into buffers under a lock and requests a redraw. onDrawFrame, on the GL thread
 * and under the same lock, uploads each plane as a luminance texture and draws a full-screen quad
 * whose shader converts the colour to RGB. onSurfaceCreated must run first to create the textures,
 * the program and the vertex buffers.
 */
package vstc.BAYI.history;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vstc.BAYI.fisheye.GLToolUtils;

/**
 * Draws decoded cloud-storage video (planar YUV 4:2:0) on a GLSurfaceView. writeSample keeps the
 * newest picture and asks for a redraw; the GL thread uploads its three planes and draws them
 * full screen.
 */
public class MyRender implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
            + "attribute vec2 a_texcoord;\n" + "varying vec2 v_texcoord;\n"
            + "void main() {\n  gl_Position = a_position;\n  v_texcoord = a_texcoord;\n}\n";
    /**
     * Removes the video-range offsets (16/255 for luma, 128/255 for chroma), scales luma by 1.164,
     * then adds each chroma's contribution per RGB channel.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_y;\nuniform sampler2D tex_u;\nuniform sampler2D tex_v;\n"
            + "varying vec2 v_texcoord;\n" + "void main() {\n"
            + "vec4 c = vec4((texture2D(tex_y, v_texcoord).r - 16./255.) * 1.164);\n"
            + "vec4 U = vec4(texture2D(tex_u, v_texcoord).r - 128./255.);\n"
            + "vec4 V = vec4(texture2D(tex_v, v_texcoord).r - 128./255.);\n"
            + "c += V * vec4(1.596, -0.813, 0, 0);\nc += U * vec4(0, -0.392, 2.017, 0);\n"
            + "c.a = 1.0;\ngl_FragColor = c;\n}\n";
    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The t coordinate is flipped relative to the vertices, so the picture's first row, uploaded
     * at t=0, appears at the top.
     */
    private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final GLSurfaceView mTargetSurface;
    /**
     * Guards the plane buffers and the video size, which the writer thread and the GL thread both
     * use.
     */
    private final Object lock = new Object();
    private ByteBuffer yBuffer, uBuffer, vBuffer;
    private int mVideoWidth, mVideoHeight;
    private int mProgram;
    private final int[] textures = new int[3];
    private FloatBuffer vertexBuffer, textureBuffer;

    public MyRender(GLSurfaceView surface) {
        mTargetSurface = surface;
        mTargetSurface.setEGLContextClientVersion(2);
    }

    /** Keeps one picture of width x height; data must hold width*height*3/2 bytes. */
    public void writeSample(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0) {
            return;
        }
        int ySize = width * height;
        // A picture needs width*height*3/2 bytes. For example, 640x480 needs 307200 luma bytes
        // plus 2 × 76800 chroma bytes, 460800 in total.
        if (data.length < ySize * 3 / 2) {
            return;
        }
        synchronized (lock) {
            // The buffers are reallocated only when the size changes; frames of the same size
            // reuse them.
            if (width != mVideoWidth || height != mVideoHeight) {
                mVideoWidth = width;
                mVideoHeight = height;
                yBuffer = ByteBuffer.allocate(ySize);
                uBuffer = ByteBuffer.allocate(ySize / 4);
                vBuffer = ByteBuffer.allocate(ySize / 4);
            }
            yBuffer.clear();
            // The position is reset to 0 so that glTexImage2D reads the plane from its start.
            yBuffer.put(data, 0, ySize).position(0);
            uBuffer.clear();
            uBuffer.put(data, ySize, ySize / 4).position(0);
            vBuffer.clear();
            // The V plane follows Y and U, starting at ySize*5/4, for example 307200 + 76800 =
            // 384000.
            vBuffer.put(data, ySize * 5 / 4, ySize / 4).position(0);
        }
        mTargetSurface.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glGenTextures(3, textures, 0);
        for (int t : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
            GLToolUtils.initTexParams();
        }
        mProgram = GLToolUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTICES).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(TEXTURE).position(0);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (lock) {
            // Nothing is drawn before the first sample or when linking failed, so the view stays
            // cleared to black.
            if (yBuffer == null || mProgram == 0) {
                return;
            }
            GLES20.glUseProgram(mProgram);
            ByteBuffer[] planes = {yBuffer, uBuffer, vBuffer};
            String[] names = {"tex_y", "tex_u", "tex_v"};
            for (int i = 0; i < 3; i++) {
                // The chroma planes are half the width and height, for example 320x240 for a
                // 640x480 picture.
                int w = i == 0 ? mVideoWidth : mVideoWidth / 2;
                int h = i == 0 ? mVideoHeight : mVideoHeight / 2;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // All three planes are uploaded on every draw, and texture unit i is bound to the
                // sampler named names[i].
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, names[i]), i);
            }
        }
        int pos = GLES20.glGetAttribLocation(mProgram, "a_position");
        int tex = GLES20.glGetAttribLocation(mProgram, "a_texcoord");
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
