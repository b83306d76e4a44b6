// Stand-in for the camera's native session/decoder library used by PPPChannel (vstc2.nativecaller
// NativeFilter): no network and no decoder, so no device answers on this path.
package vstc2.nativecaller;

public class NativeFilter {

    /** No camera is reachable this way: ERROR_PPPP_DEVICE_NOT_ONLINE. */
    public static int connect(String cameraId) {
        return -6;
    }

    public static int fullRead(int session, int channel, byte[] buf, int size) {
        return -11;
    }

    public static int write(int session, int channel, byte[] buf, int size) {
        return -11;
    }

    public static int close(int session) {
        return 0;
    }

    public static int avcInit() {
        return 0;
    }

    public static int avcDecode(byte[] buf, int size, int[] outSize) {
        return 0;
    }

    public static int avcGetFrame(byte[] out, int offset) {
        return 0;
    }

    public static int avcRelease() {
        return 0;
    }
}
