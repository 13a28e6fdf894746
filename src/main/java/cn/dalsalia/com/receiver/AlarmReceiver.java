/*
 * Answers a broadcast by vibrating once and posting a notification. The notification text is a
 * random line of the prompt.txt asset, and tapping the notification opens HomeManager.
 */
package cn.dalsalia.com.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import cn.dalsalia.com.home.manager.HomeManager;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.FileUtils;

import java.io.IOException;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Vibrator vib = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
        // wait; -1 plays it once without repeating.
        vib.vibrate(new long[]{100, 10, 100, 2000}, -1);
        notifyInform(context);
    }

    private void notifyInform(Context context) {
        String prompt = getPromptText(context);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(
                R.drawable.ic_launcher).setContentTitle(
                context.getString(R.string.app_name)).setContentText(
                prompt).setTicker(prompt);
        Intent notificationIntent = new Intent(context, HomeManager.class);
        // FLAG_CANCEL_CURRENT cancels any existing pending intent for this request before making
        // the new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // Assigning defaults after build replaces whatever the builder set, leaving only the
        // default sound.
        notification.defaults = Notification.DEFAULT_SOUND;
        // The fixed id 0 makes each alarm replace the previous notification.
        mNotificationManager.notify(0, notification);
    }

    private String getPromptText(Context mContext) {
        String[] prompts;
        int randomInt;
        Random random;
        String str = "";
        try {
            String promptStr = FileUtils.readFileFromAssets(mContext,
                    "prompt.txt");
            // Lines must be separated by "\r\n", so a file without that separator yields one
            // prompt. If reading fails, the prompt stays the empty string.
            prompts = promptStr.split("\r\n");
            random = new Random();
            randomInt = random.nextInt(prompts.length);
            str = prompts[randomInt];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

}
