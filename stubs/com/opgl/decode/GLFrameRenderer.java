// Stand-in for the GL video renderer library's YUV renderer (com.opgl.decode): draws nothing; it keeps
// the last frame it was given, its size, and the zoom/pan state the gestures set.
package com.opgl.decode;

import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

    private final GLFrameSurface view;
    private int viewWidth, viewHeight, frameWidth, frameHeight;
    private byte[] frame;
    private float scale = 1f;
    private int panX, panY;
    private boolean atEdge;

    public GLFrameRenderer(GLFrameSurface view) {
        this.view = view;
    }

    public GLFrameRenderer(GLFrameSurface view, Handler moveHandler) {
        this(view);
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** The size of the frames that follow. */
    public void update(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /** Takes one YUV 4:2:0 frame of the current size (size = width * height). */
    public synchronized void update(byte[] yuv, int size) {
        frame = yuv == null ? null : yuv.clone();
        view.requestRender();
    }

    public synchronized byte[] getFrame() {
        return frame;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    /** Multiplies the zoom by factor, between 1x and 4x; back at 1x the picture is centred again. */
    public void setScaleOffset(float factor) {
        scale = Math.max(1f, Math.min(4f, scale * factor));
        if (scale == 1f) panX = panY = 0;
    }

    public boolean getZoom() {
        return scale > 1f;
    }

    /** Whether the last pan reached the edge of the zoomed picture. */
    public boolean getOffset() {
        return atEdge;
    }

    /** Pans the zoomed picture by distance: 1 and 2 horizontally, 3 and 4 vertically. */
    public void screenMove(int distance, int direction) {
        int max = (int) ((scale - 1f) * Math.max(viewWidth, viewHeight) / 2);
        int step = direction == 1 || direction == 3 ? distance : -distance;
        int v = (direction <= 2 ? panX : panY) + step;
        atEdge = Math.abs(v) >= max;
        v = Math.max(-max, Math.min(max, v));
        if (direction <= 2) panX = v;
        else panY = v;
    }

    /** Toggles between 1x and 2x. */
    public void screenDoubleClick() {
        scale = scale > 1f ? 1f : 2f;
        panX = panY = 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setViewSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
