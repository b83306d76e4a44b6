// Stand-in for the infrared code server client's packing (com.vstc.infrasevercheck.InfraProtocol): packs
// an IR command for the camera's transmitter as hex of its UTF-8 bytes.
package com.vstc.infrasevercheck;

public class InfraProtocol {

    public static String packInfraSendData(String cmd) {
        StringBuilder s = new StringBuilder();
        for (byte b : cmd.getBytes(java.nio.charset.StandardCharsets.UTF_8)) s.append(String.format("%02X", b));
        return s.toString();
    }
}
