/*
 * Each builder and inbox-style call is passed straight to the platform Notification.Builder and
 * Notification.InboxStyle.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stands in for the support library's NotificationCompat (not in android-all), under the
 * obfuscated member names its callers use; each call is handed on to android.app.Notification.
 */
public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** setContentIntent */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setSmallIcon */
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setAutoCancel */
        public Builder b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setOngoing */
        public Builder a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        /** setContentTitle */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setNumber */
        public Builder b(int number) {
            builder.setNumber(number);
            return this;
        }

        public Builder setStyle(InboxStyle style) {
            // A null style is ignored here, so an earlier style stays, whereas the support
            // library's setStyle(null) clears it.
            if (style != null) {
                builder.setStyle(style.style);
            }
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }

    public static class InboxStyle {
        final Notification.InboxStyle style = new Notification.InboxStyle();

        /** setBigContentTitle */
        public InboxStyle a(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        /** addLine */
        public InboxStyle b(CharSequence line) {
            style.addLine(line);
            return this;
        }
    }
}
