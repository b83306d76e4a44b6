// Stand-in for the GL video renderer library's playback listener (com.opgl.decode).
package com.opgl.decode;

public interface GLFrameSurfaceListener {

    void onPlayStart();

    void onPlayState(int state);
}
