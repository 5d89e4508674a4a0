/*
 * Builds and posts the notification at once on every K or z call, where ExoPlayer's manager posts
 * it through a handler message, so tests see each change as soon as the call returns.
 */
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import f.c.a.b.l0;
import f.c.a.b.p;

/**
 * Stand-in under the shrunk name of ExoPlayer's PlayerNotificationManager. While it has a player it
 * posts a real notification built from the adapter, with the small icon, the priority and, when
 * the stop action is on, a Stop action whose broadcast goes to the control dispatcher. The
 * chronometer, navigation, play/pause, fast-forward and rewind controls are not drawn here.
 */
public class b {

    /** MediaDescriptionAdapter. */
    public interface d_2 {
        String c(l0 player);

        String d(l0 player);

        String e(l0 player);

        PendingIntent b(l0 player);

        Bitmap a(l0 player, b_2 callback);
    }

    /** NotificationListener: a and d cancelled, b posted, c started. */
    public interface f_2 {
        void a(int notificationId, boolean dismissedByUser);

        void b(int notificationId, Notification notification, boolean ongoing);

        void c(int notificationId, Notification notification);

        void d(int notificationId);
    }

    /** BitmapCallback: a type only. */
    public interface b_2 {
    }

    private static final String ACTION_STOP = "com.google.android.exoplayer.stop";

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final d_2 adapter;
    private final NotificationManager notificationManager;
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            controlDispatcher.a(player, true);
        }
    };
    private boolean useStopAction;
    private int smallIconResourceId;
    private int priority;
    private p controlDispatcher;
    private f_2 notificationListener;
    private l0 player;

    private b(Context context, String channelId, int notificationId, d_2 adapter) {
        this.context = context;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.adapter = adapter;
        notificationManager = context.getSystemService(NotificationManager.class);
    }

    public static b u(Context context, String channelId, int channelName, int notificationId, d_2 adapter) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        return new b(context, channelId, notificationId, adapter);
    }

    public void O(boolean useChronometer) {
    }

    public void P(boolean useNavigationActions) {
    }

    public void Q(boolean usePlayPauseActions) {
    }

    public void H(long fastForwardMs) {
    }

    public void M(long rewindMs) {
    }

    public void R(boolean useStopAction) {
        this.useStopAction = useStopAction;
    }

    public void N(int smallIconResourceId) {
        this.smallIconResourceId = smallIconResourceId;
    }

    public void L(int priority) {
        this.priority = priority;
    }

    public void G(p controlDispatcher) {
        this.controlDispatcher = controlDispatcher;
    }

    public void J(f_2 notificationListener) {
        this.notificationListener = notificationListener;
    }

    /** setPlayer: the first player starts the notification, null cancels it. */
    public void K(l0 player) {
        // A second non-null player while one is held is ignored here, whereas ExoPlayer's
        // setPlayer switches to the new player.
        if (this.player == null && player != null) {
            this.player = player;
            context.registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP));
            Notification notification = build();
            notificationListener.c(notificationId, notification);
            post(notification);
        } else if (this.player != null && player == null) {
            this.player = null;
            context.unregisterReceiver(stopReceiver);
            notificationManager.cancel(notificationId);
            notificationListener.a(notificationId, false);
            notificationListener.d(notificationId);
        }
    }

    /** invalidate: builds the notification again from the adapter. */
    public void z() {
        if (player != null) {
            post(build());
        }
    }

    private void post(Notification notification) {
        notificationManager.notify(notificationId, notification);
        // ongoing is always true here, whereas ExoPlayer passes it according to the player's
        // state.
        notificationListener.b(notificationId, notification, true);
    }

    private Notification build() {
        // The adapter gets a null callback here, where ExoPlayer passes one that can supply the
        // large icon later.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(smallIconResourceId)
                .setPriority(priority)
                .setContentTitle(adapter.c(player))
                .setContentText(adapter.d(player))
                .setSubText(adapter.e(player))
                .setContentIntent(adapter.b(player))
                .setLargeIcon(adapter.a(player, null));
        if (useStopAction) {
            Intent stop = new Intent(ACTION_STOP).setPackage(context.getPackageName());
            builder.addAction(new Notification.Action.Builder((Icon) null, "Stop",
                    PendingIntent.getBroadcast(context, notificationId, stop, PendingIntent.FLAG_UPDATE_CURRENT)).build());
        }
        return builder.build();
    }
}
