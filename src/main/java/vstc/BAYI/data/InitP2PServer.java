/*
 * Initializes the native library on a background thread and, for type 0, runs a LAN camera search
 * for five seconds; failures are silently ignored.
 */
package vstc.BAYI.data;

import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class InitP2PServer {
	
	
	public static void startin(final int type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					NativeCaller.Init();
					if(type==0){
					LANCamera.startSearchLANCamera();
					LogTools.LogWe("开启搜索");
					
					Thread.sleep(5*1000);
					LANCamera.stopSearchLanCamera();
					LogTools.LogWe("结束搜索");
					}
				} catch (Exception e) {
				}
				
			}
		}).start();
	}

}
