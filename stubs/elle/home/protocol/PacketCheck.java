// Stand-in for the smart-home SDK's PacketCheck (elle.home.protocol): a device's answer to a
// BasicPacket; xdata is its payload.
package elle.home.protocol;

public class PacketCheck {

    public byte[] xdata;

    public PacketCheck(byte[] xdata) {
        this.xdata = xdata;
    }
}
