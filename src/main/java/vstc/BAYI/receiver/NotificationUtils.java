/*
 * Builds and posts status-bar notifications for pushed messages, each opening the caller's Intent
 * through a PendingIntent with request code 0. There are two paths. The plain path is either fully
 * audible or silent. In the push path, content is a JSON string that choiceEvent reduces to one
 * event key; eventSoundUri turns that key into a bundled raw sound, and on API 26 and above it
 * also picks a notification channel for that sound. Every method posts with notification id 0, so
 * a new notification replaces the one shown before. A single shared instance is handed out by
 * getInstances.
 */
package vstc.BAYI.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import vstc.BAYI.client.R;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;

public class NotificationUtils {
    /**
     * Holds the shared instance created on the first call to getInstances.
     */
    public static NotificationUtils instances;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static NotificationUtils getInstances() {
        if (instances == null) {
            synchronized (NotificationUtils.class) {
                if (instances == null) {
                    instances = new NotificationUtils();

                }
            }
        }
        return instances;
    }

    /**
     * Posts title and content as given. playsound chooses between an audible and a silent variant,
     * which on API 26 and above live on different channels.
     */
    public void showNotificationH(Context context, String title, String content, Intent
            selfIntent, boolean playsound) {
        NotificationManager mannotificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);

        // FLAG_UPDATE_CURRENT reuses a pending intent already held for request code 0 and replaces
        // its extras with those of selfIntent, so a tap opens the latest intent.
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0,
                selfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A channel's sound is fixed once the channel exists on the device, so silent and audible
        // notifications need separate channel ids rather than one channel that is changed.
        String channelId = playsound ? "PUSHID" : "PUSHID_SILENT";
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = channelId;
            String CHANNEL_ONE_NAME = playsound ? "PUSH" : "PUSH SILENT";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(true);
            if (!playsound) {
                // A new channel plays the default notification sound unless it is cleared here;
                // this is what keeps the silent channel quiet on API 26 and above.
                notificationChannel.setSound(null, null);
            }
            mannotificationManager.createNotificationChannel(notificationChannel);
        }

        // The builder's sound and defaults only take effect below API 26; from API 26 the
        // channel's settings decide.
        NotificationCompat.Builder ncb = new NotificationCompat.Builder(context, channelId)
                .setPriority(Notification.PRIORITY_HIGH)
                .setTicker("push")
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.eye4)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification
                        .DEFAULT_ALL);
        ncb.setContentIntent(resultIntent);
        // Must run after the chain above, because it removes the sound and the DEFAULT_SOUND bit
        // from the DEFAULT_ALL set there. Below API 26, playsound false therefore gives default
        // vibration and lights but no sound.
        if (!playsound) {
            ncb.setSound(null);
            ncb.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
        }
        mannotificationManager.notify(0, ncb.build());
    }

    /**
     * Posts an audible notification with the framework builder and no channel id. The annotation
     * only marks the API level for lint and makes no check at run time.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void showNotification(Context context, String title, String content, Intent selfIntent) {


        PendingIntent resultIntent = PendingIntent.getActivity(context, 0,
                selfIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification mNotification = new Notification.Builder(context)
                // 设置打开该通知，该通知自动消失
                .setTicker(null)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(resultIntent)
                // 设置状态栏的通知图标
                .setSmallIcon(R.drawable.eye4)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification
                        .DEFAULT_ALL)
                .setAutoCancel(true)
                .build();
        // 构建通知管理器
        NotificationManager mannotificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        mannotificationManager.notify(0, mNotification);
    }

    /**
     * The visible text is title alone, under an empty content title. content is only parsed for
     * its event key, which selects the sound and, on API 26 and above, the channel.
     */
    public void showNotificationGoogleH(Context context, String title, String content, Intent
            selfIntent) {
        onNoSound(context);
        NotificationManager mannotificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);

        // FLAG_CANCEL_CURRENT cancels any pending intent already held for request code 0 and
        // creates a new one.
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0,
                selfIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri soundUri = eventSoundUri(content);
        // Example: event D2 maps to D1, so the channel is GOOGLEPUSH_D1 with the doorbell sound.
        // Event notice with a dz not listed in choiceEvent maps to default; eventSoundUri then
        // returns null and the shared GOOGLEPUSH channel is used.
        String channelId = soundUri == null ? "GOOGLEPUSH" : "GOOGLEPUSH_" + choiceEvent(content);
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = channelId;
            String CHANNEL_ONE_NAME = soundUri == null ? "GOOGLE" : "GOOGLE " + choiceEvent(content);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(true);
            // With no soundUri the channel keeps the system default sound.
            if (soundUri != null) {
                notificationChannel.setSound(soundUri, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            mannotificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setPriority(Notification.PRIORITY_HIGH)

                .setTicker("push")
                .setAutoCancel(true)
                .setContentTitle("")
                .setContentText(title)
                .setContentIntent(resultIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.eye4))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        // Repeats the mapping of eventSoundUri on the builder, which is what counts below API 26.
        // choiceEvent parses content again for each comparison.
        if (choiceEvent(content).equals("D1")) {
            builder.setSound(Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.doorbell));
        } else if (choiceEvent(content).equals("doorbell")) {
            builder.setSound(Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.doorbell));
        } else if (choiceEvent(content).equals("alarm")) {
            builder.setSound(Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.door_alarm));
        } else if (choiceEvent(content).equals("babyCry")) {
            builder.setSound(Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.babyry));
        } else {
            // Sets only the default-sound flag, so this builder gets no default vibration or
            // lights.
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(R.drawable.eye4);
        } else {
            builder.setSmallIcon(R.drawable.eye4);
        }
        Notification notification = builder.build();
        mannotificationManager.notify(0, notification);

    }

    /**
     * Works like showNotificationGoogleH, but builds without a channel id and creates no channel.
     */
    public void showNotificationGoogle(Context context, String title, String content, Intent
            selfIntent) {
        onNoSound(context);
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0,
                selfIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                // 设置打开该通知，该通知自动消失
                .setTicker(null)
                .setAutoCancel(true)
                .setContentTitle("")
                .setContentText(title)
                .setContentIntent(resultIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.eye4))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        if (choiceEvent(content).equals("D1")) {
            builder.setSound(Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.doorbell));
        } else if (choiceEvent(content).equals("doorbell")) {
            builder.setSound(Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.doorbell));
        } else if (choiceEvent(content).equals("alarm")) {
            builder.setSound(Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.door_alarm));
        } else if (choiceEvent(content).equals("babyCry")) {
            builder.setSound(Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.babyry));
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(R.drawable.eye4);
        } else {
            builder.setSmallIcon(R.drawable.eye4);
        }
        Notification notification = builder.build();
        // 构建通知管理器
        NotificationManager mannotificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        mannotificationManager.notify(0, notification);
    }

    private Uri eventSoundUri(String content) {
        String event = choiceEvent(content);
        if (event.equals("D1") || event.equals("doorbell")) {
            return Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.doorbell);
        } else if (event.equals("alarm")) {
            return Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.door_alarm);
        } else if (event.equals("babyCry")) {
            return Uri.parse("android.resource://" + "vstc.BAYI.client/" + R.raw.babyry);
        }
        return null;
    }

    /**
     * Reduces the JSON push content to one of D1, doorbell, alarm, babyCry or default, reading its
     * event and dz fields through JSONUtils.
     */
    private String choiceEvent(String content) {
        String event = JSONUtils.getString(content, "event");
        String dz = JSONUtils.getString(content, "dz");
        String contentH = "default";
        // D1, D1-alarm and D2 share one key, so they share the doorbell sound and channel.
        if (event.equals("D1") || event.equals("D1-alarm") || event.equals("D2")) {
            contentH = "D1";
        } else if ("doorbell".equals(event)) {
            contentH = "doorbell";
        } else if (event.equals("notice") || event.equals("alarm")) {
            // notice and alarm events get the alarm sound only for the five dz values listed. For
            // example, event alarm with dz 7 gives alarm, and with any other dz it gives default.
            if ("21".equals(dz) || "1".equals(dz) || "7".equals(dz) || "19".equals(dz) || "24".equals(dz)) {
                contentH = "alarm";
            } else {
                contentH = "default";
            }
        } else if (event.equals("babyCry")) {
            contentH = "babyCry";
        }

        return contentH;
    }

    private void onNoSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
        }
    }
}
