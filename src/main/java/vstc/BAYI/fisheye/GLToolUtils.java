/*
 * Turns GLSL source into a linked OpenGL ES 2.0 program and sets sampling for the bound texture,
 * for renderers such as MyRender that call it on the GL thread. Every failure is logged and
 * reported as a handle of 0, which callers must check before drawing.
 */
package vstc.BAYI.fisheye;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Small OpenGL ES 2.0 helpers for the fisheye renderers; they need the GL thread.
 */
public class GLToolUtils {
    private static final String TAG = "GLToolUtils";

    /** Linear filtering and edge clamping for the texture bound to GL_TEXTURE_2D. */
    public static void initTexParams() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Returns a compiled shader handle, or 0 when glCreateShader gives none or compilation fails.
     */
    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                // The info log is read before glDeleteShader, because it belongs to the shader
                // object being deleted.
                Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /** Compiles and links the two shaders; 0 when either fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // The fragment shader is compiled only after the vertex shader succeeds, so a bad vertex
        // source stops at the first step.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, pixelShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and returns 0; MyRender.onDrawFrame then skips
            // drawing because it tests mProgram for 0.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }
}
