/*
 * Fetches a URL's body on a new worker thread, as text or as a decoded Bitmap, and hands the
 * result back through a Handler made on the calling thread, which then calls the matching
 * callback. Each call makes its own Handler and thread, so calls share no state. Failure is marked
 * by ERROR in Message.arg1, and a successful result travels in Message.obj.
 */
package com.example.smartlife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
*下载图片
 */
public class DownUtil {



	private Map<String, ImageView> mTask = new HashMap<String, ImageView>();
	 /**
	  * Messages from Message.obtain start with arg1 at 0, so success messages never match this
	  * failure marker.
	  */
	 private static final int ERROR = 1000;

	public DownUtil(Context context) {
		

	}
	
	
	
	
	public void DownString(final String path, final onDataCallback callback){
		
	 // new Handler() binds to the Looper of the thread that calls DownString, so the callbacks run
	 // there; calling from a thread without a Looper throws.
	 final Handler  mHandler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
			 super.handleMessage(msg);
			 // An error message carries no obj, so only OnFail runs for it. A response other than
			 // 200 sends an error message.
			 if(msg.arg1 == ERROR){
				 callback.OnFail();
			 }
			 String dt = (String) msg.obj;
			 if(dt != null){
				 callback.OnData(dt);
			 }
		 };
	 }; 
		
		new Thread(new Runnable() {
			InputStream is;
			ByteArrayOutputStream baos;
			@Override
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection open = (HttpURLConnection) url.openConnection();
					open.setRequestMethod("GET");
					// Limits the connect phase and each read to 10,000 ms.
					open
							.setConnectTimeout(10000);
					open.setReadTimeout(10000);
					open.setDoInput(true);
					open.connect();
					System.out.println(open.getResponseCode());
					// Only status 200 reads the body; any other status is reported as a failure
					// without reading it.
					if (open.getResponseCode() == 200) {
						is = open.getInputStream();
						baos = new ByteArrayOutputStream();
						byte[] b = new byte[1024];
						int i = -1;
						// Copies the stream in 1,024-byte chunks until read returns -1; for
						// example, a 2,500-byte body takes reads of 1,024, 1,024 and 452 bytes.
						while ((i = is.read(b)) != -1) {
							baos.write(b, 0, i);
							baos.flush();
						}
						Message message = Message.obtain();
						// Turns the bytes into text with the platform default charset, which is
						// UTF-8 on Android.
						message.obj = baos.toString();
						mHandler.sendMessage(message);
						
					} else {
						Message message = Message.obtain();
						message.arg1 = ERROR;
						mHandler.sendMessage(message);
					}
				} catch (IOException e) {
					Message message = Message.obtain();
					message.arg1 = ERROR;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}finally{
					if(baos != null){
						try {
							baos.close();
						} catch (IOException e) {
							Message message = Message.obtain();
							message.arg1 = ERROR;
							mHandler.sendMessage(message);
							e.printStackTrace();
						}
					}
					if(baos != null){
						try {
							is.close();
						} catch (IOException e) {
							Message message = Message.obtain();
							message.arg1 = ERROR;
							mHandler.sendMessage(message);
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
			
	}
		
	/**
	 * @param path 图片地址
	 * @param callback 	接口实现
	 */
	public void DownIMG(final String path,final onBitmapCallback callback) {
	
		
		
		
		 // Bound to the calling thread's Looper as in DownString, so OnFail and OnBitmap run on
		 // that thread.
		 final Handler  mHandler = new Handler(){
			 public void handleMessage(android.os.Message msg) {
				 super.handleMessage(msg);
				 if(msg.arg1 == ERROR){
					 callback.OnFail();
				 }
				Bitmap dt = (Bitmap) msg.obj;
				 if(dt != null){
					 callback.OnBitmap(dt);
				 }
			 };
		 };
	
		
		
		
		
		
		
		new Thread(new Runnable() {
		@Override
		public void run() {
			// A new client is made for each download, and the finally block shuts down its
			// connection manager whether the request succeeded or failed.
			HttpClient client = new DefaultHttpClient();
			try {
				// These parameters limit the connect phase and each wait for socket data to 10,000
				// ms.
				client.getParams().setParameter(
						"http.connection.timeout", 10000);
				client.getParams().setParameter("http.socket.timeout", 10000);
				HttpGet get = new HttpGet(path);
				HttpResponse response = client.execute(get);
				if(response.getStatusLine().getStatusCode() == 200){
					HttpEntity entity = response.getEntity();
					byte[] bs = EntityUtils.toByteArray(entity);
					
					// decodeByteArray gives null for bytes that are not a decodable image; the
					// handler then calls OnFail.
					Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bs, 0, bs.length);
					Message message = Message.obtain();
					if (decodeByteArray == null) {
						message.arg1 = ERROR;
					}
					// obj is set even when it is null, so a failed decode skips OnBitmap and
					// leaves only OnFail.
					message.obj = decodeByteArray;
					mHandler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.arg1 = ERROR;
					mHandler.sendMessage(message);
				}
			} catch (IOException e) {
				Message message = Message.obtain();
				message.arg1 = ERROR;
				mHandler.sendMessage(message);
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
				
			}
		}).start();
	}
	
    /**
     * 图片下载结果
     *
     */
	public interface onBitmapCallback {
		/**
		 * Called for a non-200 status, an IOException or bytes that do not decode as an image.
		 */
		public void OnFail();
		public void OnBitmap(Bitmap bitmap);
	}
	
	/**
	 * Callback pair for DownString, run on the thread that called it.
	 */
	public interface onDataCallback {
		public void OnFail();
		public void OnData(String data);
	}
	

}
