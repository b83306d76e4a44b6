/*
 * Sends switch commands to smart-home parts as one 9-byte UDP datagram each. A new thread is
 * started for each command, so the calling thread does not wait for the send.
 */
package vstc.BAYI.utils;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Switches the smart-home parts (bulb, plug, curtain) with one UDP command each to the part's
 * address: mac, then the command byte.
 */
public class SmartHomeUtils {

	private static SmartHomeUtils instance;
	private Context context;

	public static synchronized SmartHomeUtils getInstance() {
		if (instance == null) {
			instance = new SmartHomeUtils();
		}
		return instance;
	}

	public void reInit(Context context) {
		this.context = context.getApplicationContext();
	}

	public void destroy() {
		context = null;
	}

	public void toggleBulbSwitch(boolean on, InetAddress ip, int port, boolean isRemote, long mac) {
		send(ip, port, mac, on ? 1 : 0);
	}

	public void togglePlugSwitch(boolean on, InetAddress ip, int port, boolean isRemote, long mac) {
		send(ip, port, mac, on ? 1 : 0);
	}

	/** cmd 1 opens, 2 closes, 3 pauses. */
	public void toggleCurtainSwitch(int cmd, InetAddress ip, int port, boolean isRemote, long mac) {
		send(ip, port, mac, cmd);
	}

	private void send(final InetAddress ip, final int port, final long mac, final int cmd) {
		// A null address sends nothing and reports no error.
		if (ip == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = new byte[9];
				// Bytes 0 to 7 hold the mac big-endian, and byte 8 holds the command. For example,
				// mac 0x0102030405060708 with cmd 1 gives 01 02 03 04 05 06 07 08 01.
				for (int i = 0; i < 8; i++) {
					data[i] = (byte) (mac >> (56 - 8 * i));
				}
				data[8] = (byte) cmd;
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					socket.send(new DatagramPacket(data, data.length, ip, port));
				} catch (Exception e) {
					// Send failures are only printed; the caller gets no result.
					e.printStackTrace();
				} finally {
					if (socket != null) {
						// Each command uses its own socket, which is closed after its one send.
						socket.close();
					}
				}
			}
		}).start();
	}
}
