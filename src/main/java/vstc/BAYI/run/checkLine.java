/*
 * Probes a camera once over HTTP get_camera_params.cgi with 2-second timeouts, then schedules a
 * message on restartHandler three seconds later carrying did, ip, port, type and num. A 200 reply
 * containing Auth Failed sends type 8. Any other 200 reply first calls onCall on the interface and
 * then sends type 2; both of these set num to 10. A non-200 status or an exception looks the
 * camera id up in LANCamera.localCameraIp for a fresh address and sends type 0 with the
 * incremented attempt count. Nothing happens unless AWiFiConfigureCameraDurationActivity.isFinish
 * is true.
 */
package vstc.BAYI.run;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import vstc.BAYI.activity.AWiFiConfigureCameraDurationActivity;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.utilss.LogTools;

public class checkLine implements Runnable {
	private String did;
	private String ip;
	private int port;
	private String pwd;
	/**
	 * Attempt count supplied by the caller. Each run adds one before reporting, so 3 is sent as 4
	 * on a failure.
	 */
	private int num;
	private Handler restartHandler;
	private CheckLineInterface mCheckLineInterface;

	public checkLine(String did, String ip, int port, String pwd,int num,Handler restartHandler,CheckLineInterface checkLineInterface) {
		this.did=did;
		this.ip=ip;
		this.port=port;
		this.pwd=pwd;
		this.num=num;
		this.restartHandler=restartHandler;
		this.mCheckLineInterface = checkLineInterface;

	}

	@Override
	public void run() {
		if (AWiFiConfigureCameraDurationActivity.isFinish == false) {
			return;
		}

		num++;
		String urlStr = "http://" + ip + ":" + port+ "/get_camera_params.cgi/?user=admin&pwd=";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr + URLEncoder.encode(pwd, "UTF-8"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(2000);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setConnectTimeout(2000);
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				String result =readData(inStream, "ascii");
				if (result.contains("Auth Failed")) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("did", did);
					data.putString("ip", ip);
					data.putInt("port", port);
					data.putInt("type", 8);
					data.putInt("num", 10);
					msg.setData(data);
					restartHandler.sendMessageDelayed(msg, 3000);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("did", did);
					data.putString("ip", ip);
					data.putInt("port", port);
					data.putInt("type", 2);
					data.putInt("num", 10);
					msg.setData(data);
					mCheckLineInterface.onCall(did, ip, port);
					restartHandler.sendMessageDelayed(msg, 3000);
				}
			} else {
				LogTools.LogWe("checkLine400"+did);
				// Takes the address of the last entry whose cameraid equals did, since the loop
				// has no break; with no match the old ip and port are kept. The fields themselves
				// change, so a reused instance probes the new address on its next run.
				for (Map<String, Object> data : LANCamera.localCameraIp) {
					if (did.equals((String) data.get("cameraid"))) {
						ip = (String) data.get("camera_addr");
						port = (int) data.get("camera_port");
					}
				}
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("did", did);
				data.putString("ip", ip);
				data.putInt("port", port);
				data.putInt("type", 0);
				data.putInt("num", num);
				msg.setData(data);
				restartHandler.sendMessageDelayed(msg, 3000);
			}
		} catch (Exception e) {
			LogTools.LogWe("inSream  400"+did+ip);
			// Same lookup as for a non-200 status, so timeouts and connection errors also retry at
			// any newly found address.
			for (Map<String, Object> data : LANCamera.localCameraIp) {
				if (did.equals((String) data.get("cameraid"))) {
					ip = (String) data.get("camera_addr");
					port = (int) data.get("camera_port");
				}
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("did", did);
			data.putString("ip", ip);
			data.putInt("port", port);
			data.putInt("type", 0);
			data.putInt("num", num);
			msg.setData(data);
			restartHandler.sendMessageDelayed(msg, 3000);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	/**
	 * 读取流中的数据
	 */
	public static String readData(InputStream inStream,String code) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while( (len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return new String(data, code);
	}
}
