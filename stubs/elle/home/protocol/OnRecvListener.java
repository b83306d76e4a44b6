// Stand-in for the smart-home SDK's OnRecvListener (elle.home.protocol): receives the answer to a
// BasicPacket.
package elle.home.protocol;

public interface OnRecvListener {

    void OnRecvData(PacketCheck pp);
}
