/*
 * Runs the local notification checks from a repeating alarm: schedule points an RTC_WAKEUP alarm
 * at this receiver, and each delivery runs NotificationLogic while a partial wake lock is held.
 */
package com.altebex.skateboarding.notifs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class NotifAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Hold a partial wake lock to ensure app get CPU long enough to complete
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        lock.acquire();

        NotificationLogic notificationLogic = new NotificationLogic(context);
        notificationLogic.runNotificationLogic();

        // runNotificationLogic catches Exception itself, so a failed check still reaches this
        // release.
        lock.release();
    }

    public void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, NotifAlarm.class), 0);
        // Check notifications every 20 min
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * 20, intent);
    }
}
