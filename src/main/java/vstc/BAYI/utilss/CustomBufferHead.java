package vstc.BAYI.utilss;

/**
 * Header of one queued audio chunk: a start code and the length of its data.
 */
public class CustomBufferHead {
    public int startcode;
    public int length;
}
