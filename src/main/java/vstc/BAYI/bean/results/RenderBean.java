/*
 * Carries one decoded frame from the decoder to whatever draws it; the constructor keeps the
 * passed array itself, not a copy.
 */
package vstc.BAYI.bean.results;

/**
 * One decoded picture: planar YUV 4:2:0 bytes with its width and height.
 */
public class RenderBean {
    /**
     * A full 4:2:0 frame is width*height*3/2 bytes, e.g. 640x480 gives 460800.
     */
    private byte[] paramArrayOfByte;
    private int width;
    private int height;

    public RenderBean(byte[] paramArrayOfByte, int width, int height) {
        this.paramArrayOfByte = paramArrayOfByte;
        this.width = width;
        this.height = height;
    }

    public byte[] getParamArrayOfByte() {
        return paramArrayOfByte;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
