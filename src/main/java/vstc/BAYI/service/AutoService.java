package vstc.BAYI.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import elle.home.database.AllDevInfo;
import elle.home.hal.UdpCheckNewThread;
import elle.home.protocol.BasicPacket;

/**
 * Background service of the smart-home parts: it watches the LAN for new parts, keeps the parts
 * grouped by location, and sends the packets the screens queue, one at a time.
 */
public class AutoService extends Service {

	private UdpCheckNewThread udpCheckNew;
	private AllDevInfo allInfo;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private final AutoBinder binder = new AutoBinder();

	public class AutoBinder extends Binder {

		public UdpCheckNewThread getUdpCheckNew() {
			return udpCheckNew;
		}

		public AllDevInfo getAllInfo() {
			return allInfo;
		}

		public void addPacketToSend(final BasicPacket packet) {
			sender.execute(new Runnable() {
				@Override
				public void run() {
					packet.send();
				}
			});
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		allInfo = new AllDevInfo(this);
		udpCheckNew = new UdpCheckNewThread(this);
		udpCheckNew.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		udpCheckNew.interrupt();
		sender.shutdownNow();
		super.onDestroy();
	}
}
