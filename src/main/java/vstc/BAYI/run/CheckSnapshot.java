/*
 * Downloads one JPEG snapshot from a camera's HTTP snapshot.cgi endpoint and saves it as the
 * camera id plus .jpg. The file goes in the app cache directory when isSd is true, otherwise under
 * eye4/temp on external storage. It does nothing unless
 * AWiFiConfigureCameraDurationActivity.isFinish is true. A non-200 reply writes nothing, and any
 * exception is silently dropped.
 */
package vstc.BAYI.run;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.activity.AWiFiConfigureCameraDurationActivity;
import vstc.BAYI.utilss.LogTools;

public class CheckSnapshot implements Runnable {
	private String did;
	private String ip;
	private int port;
	private String pwd;
	private boolean isSd;


	public CheckSnapshot(String did, String ip, int port, String pwd,boolean isSd) {
		this.did = did;
		this.ip = ip;
		this.port = port;
		this.pwd = pwd;
		this.isSd=isSd;


	}

	@Override
	public void run() {
		if (AWiFiConfigureCameraDurationActivity.isFinish == false) {
			return;
		}
		try {
			// The password is URL-encoded so that characters such as & or = cannot break the query
			// string.
			String urlStr = "http://" + ip + ":" + port + "/snapshot.cgi?user=admin&pwd="
					+ URLEncoder.encode(pwd, "UTF-8");

			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The nested finally blocks close the file, then the stream, then the connection, even
			// when a read or write fails.
			try {
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				LogTools.LogWe("pic 200");
				InputStream is = conn.getInputStream();
				try {
				File file;
				File parent = null;
				if(isSd){
					parent = new File(BaseApplication.getInstance().getCacheDir().getPath());
				}else {
					parent = new File(Environment.getExternalStorageDirectory(), "eye4/temp");
				}

				if (!parent.exists())
					parent.mkdirs();
				// An existing file for the same id is truncated and overwritten.
				file = new File(parent, did + ".jpg");
				FileOutputStream fos = new FileOutputStream(file);
				try {
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				} finally {
					fos.close();
				}
				} finally {
					is.close();
				}
			}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {

		}
	}
}
