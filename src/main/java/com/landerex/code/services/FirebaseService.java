/*
 * Turns incoming push messages into system notifications, an in-app view or a config reload.
 * onMessageReceived parses the message, sets the per-message id and channel fields, and dispatches
 * by type. Topic messages go to topicNoti, which may load an icon with Glide before show. Chat
 * messages go to messageNoti. Both of those end in notify, which creates the channel before
 * posting. Messages without usable data fall back to sendNotification with the FCM notification
 * title and body. Chat messages pile up in a static list, so each chat notification shows every
 * earlier line that has the same id.
 */
package com.landerex.code.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.OpenNotificationActivity;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.AppConfig;
import com.landerex.code.models.ChatMessage;
import com.landerex.code.models.PushNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Receives push messages. The "data" entry carries a JSON PushNotification whose type picks the
 * branch. The fields push, id and channelId/Name/Description hold per-message state. The
 * notification helpers read them when they run, so the Glide callbacks first put back the values
 * of their own message, under the lock onMessageReceived holds.
 */
public class FirebaseService extends FirebaseMessagingService {
    /**
     * Type strings matched against push.getType(); TOPIC_NOTI and CHAT_MESSAGE also serve as
     * channel ids.
     */
    public static final String TOPIC_NOTI = "topic_noti";
    public static final String CONFIG_REFRESH = "config_refresh";
    public static final String CHAT_MESSAGE = "chat_message";
    public static final String FOLLOWERS_NOTI = "followers_noti";
    public static final String ONLINE_NOTI = "online_noti";
    public static final String MESSAGE_NOTI = "message_noti";

    public static final String LUPPY = "luppy";
    public static final String NEW_PRODUCT = "new_product";

    /**
     * Also used as the tag in notify, so notifications posted there are keyed by tag plus id.
     */
    private static final String TAG = "MessagingService";
    private PushNotification push = null;
    /**
     * Static, so it outlives a single service instance; each chat message is appended and nothing
     * here removes entries.
     */
    private static List<ChatMessage> chatMessages = new ArrayList<>();

    private static int ID_GG_MACHINE = 1;

    /**
     * Serves as the notification id, the PendingIntent request code and, for chat, the chat id
     * that groups messages.
     */
    private int id = 0;
    private String channelId;
    private String channelName;
    private String channelDescription;

    @Override
    public synchronized void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: ");
        // Reset per message so a missing or unparseable payload leaves null and takes the plain
        // fallback below.
        push = null;

        try {
            if (remoteMessage.getData().get("data") != null) {
                push = Helper.getGson().fromJson(remoteMessage.getData().get("data"), PushNotification.class);
                Log.d(TAG, "onMessageReceived: " + remoteMessage.getData().get("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults for every message; the topic branch changes only channelId, so its channel
        // keeps the app name as name and description.
        channelId = getString(R.string.app_name);
        channelName = getString(R.string.app_name);
        channelDescription = getString(R.string.app_name);

        if (push == null) {
            if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
                String title = remoteMessage.getNotification().getTitle();
                String body = remoteMessage.getNotification().getBody();

                sendNotification(title, body);
            }

            if (remoteMessage.getNotification() != null) {
                String title = remoteMessage.getNotification().getTitle();
                String body = remoteMessage.getNotification().getBody();
                sendNotification(title, body);
            }
            return;
        }

        Log.d(TAG, "onMessageReceived: type " + push.getType());

        try {
            // nextInt(10000) yields 0 to 9999, so the fallback id is 50 to 10049, which never
            // equals the 0 used by sendNotification or ID_GG_MACHINE. An id supplied in the
            // payload replaces it.
            id = new Random().nextInt(10000) + 50;
            if (push.getId() != null) {
                id = push.getId();
            }

            // A null type throws here; the surrounding catch logs it and nothing is shown.
            if (push.getType().equals(NEW_PRODUCT) || push.getType().equals(TOPIC_NOTI)) {
                channelId = TOPIC_NOTI;

                topicNoti();
            } else if (push.getType().equals(CHAT_MESSAGE)) {
                channelId = CHAT_MESSAGE;
                channelName = getString(R.string.chat);
                channelDescription = getString(R.string.chat);

                // Without an icon the chat notification posts at once, using the fields as just
                // set.
                if (push.getIcon() == null) {
                    messageNoti(null);
                } else {
                    // Snapshots taken because later messages may overwrite push and id before
                    // Glide calls back.
                    final PushNotification chatPush = push;
                    final int chatId = id;
                    Glide.with(this)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .load(push.getIcon()).centerCrop().apply(RequestOptions.circleCropTransform()).into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Holding the service lock keeps another onMessageReceived from
                            // changing the fields between restore and messageNoti.
                            synchronized (FirebaseService.this) {
                                restore(chatPush, chatId, CHAT_MESSAGE, getString(R.string.chat));
                                messageNoti(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                            synchronized (FirebaseService.this) {
                                restore(chatPush, chatId, CHAT_MESSAGE, getString(R.string.chat));
                                messageNoti(null);
                            }
                        }

                        // Nothing to release: the bitmap is handed straight to messageNoti and not
                        // kept.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }
            } else if (push.getType().equals(LUPPY)) {
                // Shown in-app only when an activity is registered and not destroyed; isDestroyed
                // needs API 17, the JELLY_BEAN_MR1 check. Otherwise a system notification is
                // posted only if the payload asks for one.
                boolean canShow = Helper.getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !Helper.getActivity().isDestroyed();

                Log.d(TAG, "onMessageReceived: " + canShow);

                if (canShow) {
                    // Captured because the Runnable runs later on the UI thread, after push may
                    // change.
                    final PushNotification luppyPush = push;
                    Helper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Helper.getActivity().getLupyView().showNotification(luppyPush);
                        }
                    });
                } else if (push.isShowNoti()) {
                    topicNoti();
                }
            } else if (push.getType().equals(CONFIG_REFRESH)) {
                // With a live activity the app config is fetched again on the UI thread; without
                // one Helper.appConfig is set to null.
                boolean canShow = Helper.getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !Helper.getActivity().isDestroyed();

                if (canShow) {
                    Helper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Request<AppConfig>(getApplicationContext()).addListener(AppConfig.class, new ClassListener<AppConfig>() {
                                @Override
                                public boolean onData(AppConfig data) {
                                    // A null response keeps the previous config.
                                    if (data != null) Helper.appConfig = data;
                                    return false;
                                }
                            }).get(AppUrl.APP_CONFIG);
                        }
                    });
                } else Helper.appConfig = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list, in arrival order, of the stored messages whose chat id equals id; it is
     * empty when none match.
     */
    public static List<ChatMessage> getChatMessages(int id) {
        List<ChatMessage> mList = new ArrayList<>();

        for (ChatMessage chatMessage : chatMessages) {
            if (chatMessage.getChatId() == id) mList.add(chatMessage);
        }

        return mList;
    }

    /**
     * Reads push, id and channelId from the fields, so callers must set or restore them first. A
     * user id that is not numeric text throws at the parse, before the message is stored or
     * posted.
     */
    public void messageNoti(@Nullable Bitmap image) {
        Log.d(TAG, "messageNoti: " + (image == null));

        // Time is stored in whole seconds and multiplied back by 1000L below. For example,
        // 1700000000123 ms is stored as 1700000000 and shown as 1700000000000 ms, dropping the
        // sub-second part.
        ChatMessage chatMessage = new ChatMessage(id, Integer.parseInt(push.getUserId().toString()), push.getTitle(), push.getMessage(), (int) (System.currentTimeMillis() / 1000));

        chatMessages.add(chatMessage);

        Intent i = new Intent(FirebaseService.this, OpenNotificationActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("push_data", Helper.getGson().toJson(push));

        NotificationCompat.MessagingStyle.Message message = new NotificationCompat.MessagingStyle.Message(push.getMessage(), System.currentTimeMillis(), push.getTitle());
        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(push.getTitle());
        style.setConversationTitle(push.getTitle());

        // The message just added is included, so the style lists the whole conversation for this
        // chat id, current message last.
        for (ChatMessage temp : getChatMessages(id)) {
            NotificationCompat.MessagingStyle.Message m2 = new NotificationCompat.MessagingStyle.Message(temp.getMessage(), temp.getTime() * 1000L, temp.getUserName());

            style.addMessage(m2);
        }

        // Using id as the request code gives each chat its own PendingIntent instead of one shared
        // with other chats.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId).setContentTitle(getString(R.string.app_name)).setSmallIcon(R.drawable.icon)
                .setStyle(style).setContentIntent(PendingIntent.getActivity(getApplicationContext(), id, i, PendingIntent.FLAG_IMMUTABLE)).setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX).setGroupSummary(true);

        if (image != null) builder.setLargeIcon(image);

        Log.d(TAG, "messageNoti: end");

        // Reposting with the same tag and id replaces this chat's earlier notification with the
        // longer conversation.
        notify(FirebaseService.this, builder.build(), id);
    }

    /**
     * Picks the tap target. url1 is used if some app can open it; otherwise url2 is tried;
     * otherwise OpenNotificationActivity gets the push as JSON. For example, if url1 has no
     * handler and url2 does, url2 opens.
     */
    public void topicNoti() {
        Log.d(TAG, "topicNoti: " + push.getUrl1());
        final Intent intent;

        Intent intentUrl1 = null;
        Intent intentUrl2 = null;

        if (push.getUrl1() != null) {
            intentUrl1 = new Intent(Intent.ACTION_VIEW, Uri.parse(push.getUrl1()));

            // resolveActivity returns null when no installed activity handles the URL, so that URL
            // is dropped.
            if (intentUrl1.resolveActivity(getPackageManager()) == null) {
                intentUrl1 = null;
            }
        }

        if (push.getUrl2() != null) {
            intentUrl2 = new Intent(Intent.ACTION_VIEW, Uri.parse(push.getUrl2()));

            if (intentUrl2.resolveActivity(getPackageManager()) == null) {
                intentUrl2 = null;
            }
        }

        if (intentUrl1 != null) {
            intent = intentUrl1;
        } else if (intentUrl2 != null) {
            intent = intentUrl2;
        } else {
            intent = new Intent(this, OpenNotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("push_data", Helper.getGson().toJson(push));
        }

        // Snapshot of this message, for callbacks that may run after the fields change;
        // channelDescription is rebuilt from the name by restore.
        final String message = push.getMessage();
        final String title = push.getTitle();
        final PushNotification topicPush = push;
        final int topicId = id;
        final String topicChannelId = channelId;
        final String topicChannelName = channelName;

        // With no icon the notification posts right away, without waiting for Glide.
        if (push.getIcon() == null) {
            show(intent, title, message, null);
        } else {
            // A failed icon load still posts, without an icon.
            Glide.with(this)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(push.getIcon())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            synchronized (FirebaseService.this) {
                                restore(topicPush, topicId, topicChannelId, topicChannelName);
                                show(intent, title, message, resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            synchronized (FirebaseService.this) {
                                restore(topicPush, topicId, topicChannelId, topicChannelName);
                                show(intent, title, message, null);
                            }
                        }
                    });
        }
    }

    /**
     * Puts back one message's per-message fields for a callback that runs after later messages
     * may have replaced them. Name and description are always set alike.
     */
    private void restore(PushNotification push, int id, String channelId, String channelName) {
        this.push = push;
        this.id = id;
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDescription = channelName;
    }

    /**
     * With no bitmap the app icon becomes the large icon and the big-text style stays. With one,
     * the big-picture style set later replaces the big-text style.
     */
    private void show(Intent intent, String title, String message, Bitmap original) {
        boolean isPicture = true;

        if (original == null) {
            isPicture = false;
            original = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        }

        // Read from the field, so the Glide callbacks must restore push before calling here.
        boolean isSilent = push.isSilent();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);

        builder
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setTicker(message)
                .setLargeIcon(original)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), id, intent, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);

        if (isPicture) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(original));
        }

        // Silent notifications are marked silent and still get the 500 ms on/off vibration
        // pattern.
        if (isSilent) {
            builder.setNotificationSilent();
            builder.setVibrate(new long[]{500, 500, 500, 500});
        }

        notify(FirebaseService.this, builder.build(), id);
    }

    /**
     * Creates the channel every time before posting, so the channel for the current channelId
     * exists by the time of notify.
     */
    private void notify(Context mContext, Notification notification, int mId) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        createChannel(notificationManager);

        notificationManager.notify(TAG, mId, notification);
    }

    /**
     * Channels exist only from Android 8 (API 26); creating one with an existing id does not
     * change its importance, which stays high as first set.
     */
    private void createChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Fallback for payloads without usable data. It uses fixed id 0 and request code 0, so each
     * new fallback notification replaces the previous one and tapping opens MainActivity.
     */
    private void sendNotification(String title, String messageBody) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500, 500})
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // Plays the app's raw "notification" sound directly; any failure here is only logged
            // and the notification still posts.
            Uri notification = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Android 8 and newer show it only in an existing channel: the default one set above.
        createChannel(notificationManager);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Cancels by id alone, with no tag; exceptions from the manager are logged and not rethrown.
     */
    public static void clearNoti(Context context, int notificationId) {
        try {
            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearGgMachines(Context context) {
        clearNoti(context, ID_GG_MACHINE);
    }
}
