/*
 * Decides which local notification to show and shows it, grouped by type family.
 * runNotificationLogic takes Main.stateLock and loads a SkateGameState from the files directory.
 * It records the challenge and pending-trick status, advances the timers, then lets
 * checkNotifications pick at most one notification by a fixed priority, and finally saves the
 * state and the run time. showNotification builds the intent, merges the message into one of two
 * static lists shared across calls in the process, and posts one grouped notification per list.
 * When asked, reportToServer then sends a NotifSent record and waits up to five seconds for the
 * send callback.
 */
package com.altebex.skateboarding.notifs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.altebex.skateboarding.MainActivity;
import com.altebex.skateboarding.R;
import com.altebex.skateboarding.util.DeviceInfo;
import com.altebex.skateboarding.util.PreferenceStore;
import com.prirevik.codec.StatReporter;
import com.prirevik.protocol.messages.NotifSent;
import com.prirevik.protocol.messages.PendingPurchaseMessage;
import com.prirevik.protocol.messages.Platform;
import com.fenrevel.Main;
import com.fenrevel.ServerHost;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.prefs.Prefs;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.util.Localizer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class NotificationLogic {

    private static final Logger LOGGER = Logger.getLogger(NotificationLogic.class.getName());

    /**
     * Server-challenge message texts, newest first; static, so they build up across calls until
     * cancelAllNotifications clears them.
     */
    private static List serverChallengeMessages = new LinkedList();

    /**
     * Pairs of (NotifType, message) for every other type, kept in ascending getCode order; also
     * static, and cleared only by cancelAllNotifications.
     */
    private static List otherMessages = new LinkedList();

    private Context context;
    /**
     * Set when a pending purchase receipt contains "Trk" before the timers advance.
     */
    private boolean trickDelivered;
    /**
     * Challenge readiness before updateTimers, compared with the value after it.
     */
    private boolean challengeActive;
    private long currentTime;
    /**
     * LAST_END_TIME in ms, or the current time when the preference is absent.
     */
    private long lastEndTime;
    /**
     * Time of the previous successful run from NOTIF_LOGIC_RUN_TIME, 0 if none; it lets each
     * inactivity notice fire only on the run that crosses its threshold.
     */
    private long previousRunTime;
    /**
     * Raw preference text; null turns off both inactivity checks.
     */
    private String lastEndTimeText;
    private int savedCount;
    private long savedValue;

    private Prefs settings;

    public NotificationLogic(Context context) {
        this.context = context;
        settings = new PreferenceStore(context);
    }

    public void runNotificationLogic() {
        LOGGER.info("Notification logic starting");

        // When notifications are disabled it returns before touching the lock or loading state.
        if (!isEnabled()) {
            return;
        }

        try {
            // tryLock does not wait. If another thread holds the state lock, or Main.started is
            // set, the run is skipped, and the finally block unlocks only when this thread
            // actually got the lock.
            if (!Main.stateLock.tryLock() || Main.started) {
                return;
            }
            LOGGER.info("Notification logic is going to run");

            SkateGameState state = new SkateGameState(context.getFilesDir().toString());

            // Defaults to 0 on the first run, so previousRunTime - lastEndTime is negative and any
            // inactivity threshold already crossed fires.
            previousRunTime = Long.parseLong(settings.get(PrefKey.NOTIF_LOGIC_RUN_TIME, "0"));

            // These readings must come before updateTimers, because checkNotifications finds
            // changes by comparing them with the advanced state.
            challengeActive = state.isChallengeReady();
            savedCount = state.getSessionId();
            savedValue = state.getTimestamp();
            lastEndTimeText = settings.get(PrefKey.LAST_END_TIME, null);
            LOGGER.info("LAST_END_TIME=" + lastEndTimeText);
            // Falls back to now so the field has a value, but the inactivity checks still test
            // lastEndTimeText for null and skip.
            lastEndTime = lastEndTimeText != null ? Long.parseLong(lastEndTimeText) : System.currentTimeMillis();
            List<PendingPurchaseMessage> messages = state.getPendingPurchases();
            trickDelivered = false;
            for (PendingPurchaseMessage message : messages) {
                // A receipt containing "Trk" marks a pending trick; one match is enough.
                if (message.receipt.contains("Trk")) {
                    trickDelivered = true;
                    break;
                }
            }

            // Advances the game timers to the present; the checks report what changes here.
            state.updateTimers();

            // Read after updateTimers; it is the time the checks compare against and the run time
            // saved below.
            currentTime = System.currentTimeMillis();

            checkNotifications(state);

            // Persists the advanced timers, so the next run starts from this state.
            state.saveToFile(true);

            // Written only when no exception occurred; after a failure the next run still compares
            // against the older run time.
            settings.put(PrefKey.NOTIF_LOGIC_RUN_TIME, Long.toString(currentTime));
        } catch (Exception e) {
            LOGGER.warning("Exception in notif logic");
            e.printStackTrace();
        } finally {
            if (Main.stateLock.isHeldByCurrentThread()) Main.stateLock.unlock();
        }

    }


    /**
     * Shows at most one notification per run, because each branch returns after showing. The order
     * is circuit 0, circuit 2, trick delivered, challenge change, six-day inactivity, then
     * three-day inactivity.
     */
    private void checkNotifications(SkateGameState state) {
        if (state.getCircuitLevel(0) > 0) {
            // The shown stage is one above the stored level; for example, level 2 reports stage 3.
            int currentStage = state.getCircuitLevel(0) + 1;
            // Fires when the daily expiry passed within the last 1,200,000 ms (20 minutes, the
            // NotifAlarm interval). Otherwise, below level 5, the reset warning fires while the
            // countdown is from 2,400,000 up to 3,600,000 ms (40 to 60 minutes).
            if (state.getDailyExpiryMs(0) < 0 && state.getDailyExpiryMs(0) >= -1200000) {
                showSimpleNotification(context, NotifType.CIRCUIT_STAGE,
                        Localizer.notifFormat("CIRCUIT_STAGE_TITLE", currentStage), Localizer.notifString("CIRCUIT_STAGE_DESC"), R.drawable.ic_check);
                return;
            } else if (state.getCircuitLevel(0) < 5 && state.getCircuitCountdown(0) < 3600000
                    && state.getCircuitCountdown(0) >= 2400000) {
                showSimpleNotification(context, NotifType.CIRCUIT_STAGE,
                        Localizer.notifFormat("CIRCUIT_RESET_TITLE", currentStage), Localizer.notifString("CIRCUIT_RESET_DESC"), R.drawable.ic_check);
                return;
            }
        }
        // The same two checks for circuit index 2 with the PROCIRCUIT strings; reached only when
        // circuit 0 showed nothing.
        if (state.getCircuitLevel(2) > 0) {
            int currentStage = state.getCircuitLevel(2) + 1;
            if (state.getDailyExpiryMs(2) < 0 && state.getDailyExpiryMs(2) >= -1200000) {
                showSimpleNotification(context, NotifType.CIRCUIT_STAGE,
                        Localizer.notifFormat("PROCIRCUIT_STAGE_TITLE", currentStage), Localizer.notifString("PROCIRCUIT_STAGE_DESC"), R.drawable.ic_check);
                return;
            } else if (state.getCircuitLevel(2) < 5 && state.getCircuitCountdown(2) < 3600000
                    && state.getCircuitCountdown(2) >= 2400000) {
                showSimpleNotification(context, NotifType.CIRCUIT_STAGE,
                        Localizer.notifFormat("PROCIRCUIT_RESET_TITLE", currentStage), Localizer.notifString("PROCIRCUIT_RESET_DESC"), R.drawable.ic_check);
                return;
            }
        }


        // A trick that was pending before updateTimers and no longer pending after it counts as
        // delivered. For example, a "Trk" receipt in the queue before and none after shows
        // TRICK_DELIEVERED.
        if (trickDelivered) {
            List<PendingPurchaseMessage> messages = state.getPendingPurchases();
            boolean stillPending = false;
            for (PendingPurchaseMessage message : messages) {
                if (message.receipt.contains("Trk")) {
                    stillPending = true;
                    break;
                }
            }
            if (!stillPending) {
                showSimpleNotification(context, NotifType.TRICK_DELIEVERED,
                        Localizer.notifString("TRICK_DELIVERED_TITLE"), Localizer.notifString("TRICK_DELIVERED_DESC"), R.drawable.ic_check);
                return;
            }
        }
        // Fires on any change of challenge readiness across updateTimers, in either direction.
        if (state.isChallengeReady() != challengeActive) {
            showSimpleNotification(context, NotifType.CHALLENGE_START,
                    Localizer.notifString("CHALLENGE_TITLE"), Localizer.notifString("CHALLENGE_DESC"), R.drawable.ic_cash);
            return;
        }
        // 518,400,000 ms is six days, and the notice fires only on the run that crosses it. With
        // lastEndTime 0, a previous run at 5.9 days and this run at 6.01 days, the current gap is
        // at least six days and the previous one below, so it shows. On the next run the previous
        // gap is 6.01 days, so it stays quiet.
        if (lastEndTimeText != null && (currentTime - lastEndTime) >= 518400000 && (previousRunTime - lastEndTime) < 518400000) {
            showSimpleNotification(context, NotifType.FIVE_DAY,
                    Localizer.notifString("INACTIVE_5_DAY_TITLE"), Localizer.notifString("INACTIVE_5_DAY_DESC"), R.drawable.ic_gold);
            return;
        }
        // 259,200,000 ms is three days, with the same crossing rule; when one run crosses both
        // thresholds only the six-day notice shows, since it is checked first.
        if (lastEndTimeText != null && (currentTime - lastEndTime) >= 259200000 && (previousRunTime - lastEndTime) < 259200000) {
            showSimpleNotification(context, NotifType.TWO_DAY,
                    Localizer.notifString("INACTIVE_2_DAY_TITLE"), Localizer.notifString("INACTIVE_2_DAY_DESC"), R.drawable.ic_cash);
            return;
        }
    }

    /**
     * Defaults to true when the preference was never set.
     */
    public boolean isEnabled() {
        return settings.get(PrefKey.NOTIFICATIONS_ENABLED, true);
    }

    /**
     * Shows the notification only if the state lock is free right now and Main.active is false;
     * otherwise it is dropped without waiting. Exceptions are logged, and the lock is released
     * only if this thread took it.
     */
    public static void showNotificationLocked(Context context, NotifType type, String link, String title, String message, int icon, String messageID, boolean sendToServer, boolean pushNotification) {
        try {
            if (Main.stateLock.tryLock() && !Main.active) {
                showNotification(context, type, link, title, message, icon, messageID, sendToServer, pushNotification);
            }
        } catch (Exception e) {
            LOGGER.warning("Failed to acquire lock in show Push notification");
        } finally {
            if (Main.stateLock.isHeldByCurrentThread()) Main.stateLock.unlock();
        }
    }

    public static void showNotification(final Context context, NotifType type, String link, String title, String message, int icon, String messageID, boolean sendToServer, boolean pushNotification) {

        // Read again here because callers such as showNotificationLocked reach this without
        // isEnabled; when disabled, nothing is shown or reported.
        boolean enabled = new PreferenceStore(context).get(PrefKey.NOTIFICATIONS_ENABLED, true);

        if (enabled) {   // Only send notifications if they're enabled.
            LOGGER.info("showing notification type: " + type + " title: " + title + " text: " + message);
            PendingIntent pendingIntent;
            Uri uri;
            // A link with the "URL_" prefix opens a viewer for that URI; any other link, including
            // the empty one from showSimpleNotification, opens MainActivity.
            if (link.startsWith("URL_")) {
                LOGGER.info("creating web URL intent");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Drops the four prefix characters; for example, "URL_abc" becomes "abc".
                String url = link.substring(4, link.length());
                LOGGER.info("Parsed url:" + url);
                uri = Uri.parse(url);
                intent.setData(uri);
                // The request code is the type's ordinal, used with FLAG_UPDATE_CURRENT, so a
                // later notification of the same type with a matching intent updates the extras of
                // the earlier PendingIntent instead of creating a new one.
                pendingIntent = PendingIntent.getActivity(context, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                LOGGER.info("creating altebex intent");
                // The extras tell MainActivity which type, title and message id opened it, and
                // whether it came from a push.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("notifType", type.name());
                intent.putExtra("notifMessage", title);
                intent.putExtra("notifMessageID", messageID);
                intent.putExtra("pushNotif", pushNotification);
                pendingIntent = PendingIntent.getActivity(context, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The launcher icon resource is cast to BitmapDrawable for its bitmap, so it must be a
            // bitmap resource.
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher);

            NotificationCompat.InboxStyle style = null;

            // Server challenges form their own group; a group's first message gets no inbox style,
            // and later messages list the whole group.
            if (type == NotifType.SERVER_CHALLENGE) {
                if (serverChallengeMessages.size() > 0) {
                    // The newest message goes to the front, so the inbox below shows the five most
                    // recent.
                    serverChallengeMessages.add(0, message);
                    style = new NotificationCompat.InboxStyle().a(title);
                    Iterator messages = serverChallengeMessages.iterator();
                    for (int j = 0; j < 5 && messages.hasNext(); j++) {
                        style.b((CharSequence) messages.next());
                    }
                } else {
                    serverChallengeMessages.add(message);
                }
            } else {
                if (otherMessages.size() > 0) {
                    // Keep the messages ordered by notification code
                    boolean inserted = false;
                    Iterator existingMessages = otherMessages.iterator();
                    // j follows the iterator's position, so the insert lands before the first
                    // entry whose code is not lower.
                    for (int j = 0; j < otherMessages.size() && existingMessages.hasNext(); j++) {
                        Pair existingMessage = (Pair) existingMessages.next();
                        // Example: with list [ENERGY_FULL(4), TWO_DAY(5)], adding TWO_DAY inserts
                        // at index 1, before the existing one, and adding SERVER_OTHER(0) inserts
                        // at 0. The loop breaks right after the insert, before the iterator is
                        // used again.
                        if (((NotifType) existingMessage.first).getCode() >= type.getCode()) {
                            otherMessages.add(j, new Pair(type, message));
                            inserted = true;
                            break;
                        }
                    }
                    // No entry had an equal or higher code, so the message goes last.
                    if (!inserted) {
                        otherMessages.add(new Pair(type, message));
                    }

                    style = new NotificationCompat.InboxStyle().a(title);
                    Iterator messages = otherMessages.iterator();
                    // Lists the first five entries, which have the lowest codes and are not
                    // necessarily the newest.
                    for (int j = 0; j < 5 && messages.hasNext(); j++) {
                        style.b((CharSequence) ((Pair) messages.next()).second);
                    }

                } else {
                    otherMessages.add(new Pair(type, message));
                }
            }

            // The group's list size goes into the builder along with the title, message, icons,
            // pending intent and inbox style; the style is null for a group's first message.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .a(pendingIntent)
                    .a(icon)
                    .setLargeIcon(drawable.getBitmap())
                    .b(true)
                    .a(false)
                    .setWhen(System.currentTimeMillis())
                    .a(title)
                    .b(message)
                    .b(type == NotifType.SERVER_CHALLENGE ? serverChallengeMessages.size() : otherMessages.size())
                    .setStyle(style);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Fixed ids 0 and 1 mean each group replaces its single notification on every call
            // instead of stacking.
            notificationManager.notify(type == NotifType.SERVER_CHALLENGE ? 0 : 1, notificationBuilder.a());

            LOGGER.info("showing notification complete");
            if (sendToServer) {
                // An empty link is reported as the type's name.
                reportToServer(context, messageID, link.isEmpty() ? type.name() : link, title, message, icon);
            }
        }

    }

    /**
     * Local notifications have an empty link, so they open MainActivity; each gets a random
     * message id, is reported to the server and is not marked as push.
     */
    public static void showSimpleNotification(Context context, NotifType type, String title, String text, int icon) {
        showNotification(context, type, "", title, text, icon, UUID.randomUUID().toString(), true, false);
    }

    /**
     * Counts messages added since the last cancelAllNotifications, not notifications currently on
     * screen.
     */
    public static int getPendingCount() {
        return serverChallengeMessages.size() + otherMessages.size();
    }

    /**
     * Clearing the lists as well means the next notification starts a new group with no inbox
     * style.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        serverChallengeMessages.clear();
        otherMessages.clear();
    }

    private static void reportToServer(Context context, String messageID, String link, String title, String message, int id) {
        NotifSent notif = new NotifSent();

        DeviceInfo deviceSource = new DeviceInfo(context);
        // The record carries the device key, the Android platform, the current time, and the
        // title, message and link passed through Main.valueOrNull.
        notif.source = deviceSource.getDeviceKey();
        notif.category = Platform.ANDROID;
        notif.sentDate.setTime(System.currentTimeMillis());
        notif.title = Main.valueOrNull(title);
        notif.message = Main.valueOrNull(message);
        notif.link = Main.valueOrNull(link);
        StatReporter reporter = new StatReporter(true, ServerHost.host);
        // The reporter gets messageBuffer, a file under the app's files directory, as its persist
        // file.
        reporter.setPersistFile(context.getFilesDir().toString() + "/messageBuffer");
        // The single permit is taken first, so tryAcquire below can only succeed once
        // SemaphoreReleaser returns it from the reporter's callback.
        final Semaphore semaphore = new Semaphore(1);
        try {
            semaphore.acquire();
            reporter.sendMessageWithCallbacks(notif, true, null, null, null, new SemaphoreReleaser(semaphore));
            // Waits at most 5,000 ms; on timeout the method returns anyway, so the caller is
            // blocked for no longer than that.
            semaphore.tryAcquire(1,5000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e) {
            // An interrupt during the wait is printed and the method returns.
            e.printStackTrace();
        }


    }
}
