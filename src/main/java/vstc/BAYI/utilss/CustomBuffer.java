package vstc.BAYI.utilss;

import java.util.LinkedList;

/**
 * Queue of audio chunks between the thread that receives them and the player thread.
 */
public class CustomBuffer {
    private final LinkedList<CustomBufferData> list = new LinkedList<CustomBufferData>();

    public synchronized void addData(CustomBufferData data) {
        list.addLast(data);
    }

    /** Takes the oldest chunk, or null when the queue is empty. */
    public synchronized CustomBufferData RemoveData() {
        return list.isEmpty() ? null : list.removeFirst();
    }

    public synchronized void ClearAll() {
        list.clear();
    }
}
