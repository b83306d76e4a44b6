package vstc.BAYI.utilss;

/**
 * One queued audio chunk: its header and its PCM bytes.
 */
public class CustomBufferData {
    public CustomBufferHead head;
    public byte[] data;
}
