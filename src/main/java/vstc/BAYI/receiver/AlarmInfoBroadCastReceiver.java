/*
 * Acts on incoming broadcasts only while push is switched on, by reading a flag that defaults to
 * on. When the flag is off, onReceive returns at once.
 */
package vstc.BAYI.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 消息广播接收者
 */
public class AlarmInfoBroadCastReceiver extends BroadcastReceiver {
    private Context con;
    private View view;
	
    Handler myHandler=new Handler(){

        @Override
        public void handleMessage(Message msg){
            String name = (String) msg.obj;
        }
    };
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean is=getPushStatus(context);
        if(!is){
        	return;
        }
    }
    
    /**
     * Reads the "open" key of the "startPush" preferences file in private mode. A missing key
     * counts as true, so push stays on until something writes false.
     */
    private boolean getPushStatus(Context context){
    	SharedPreferences pushStatus=context.getSharedPreferences("startPush" , 0);
    	boolean push=pushStatus.getBoolean("open", true);	
    	return push;
    }
    
}
