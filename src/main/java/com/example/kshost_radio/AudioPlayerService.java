/*
 * Runs the radio as a foreground service that plays the main stream from RadioPlugin.streamUrl and
 * reacts to local broadcasts. startPlayback is the hub: it drops and re-registers the command
 * receivers, builds a fresh shared player, wires the notification through setupNotification and
 * listens for stream metadata. Each title found in the metadata goes to loadProgramInfo, which
 * posts for the current programme, broadcasts it and then calls loadCoverArt, whose bitmap becomes
 * albumArt for the notification callbacks. State is shared with RadioPlugin through its static
 * player, stream URL, messenger and running flag, and with the notification callbacks through
 * songTitle, albumArt and useDefaultArt.
 */
package com.example.kshost_radio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.radiosapp5.rdiodwlbrasil.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import f.c.a.b.b1.e_2;
import f.c.a.b.c1.a0;
import f.c.a.b.c1.n;
import f.c.a.b.c1.q;
import f.c.a.b.e1.d_2;
import f.c.a.b.f1.r;
import f.c.a.b.i0;
import f.c.a.b.l0;
import f.c.a.b.p;
import f.c.a.b.t0;
import f.c.a.b.u;
import f.c.a.b.u0;
import f.c.a.b.v;
import f.c.a.b.w0.i_2;

import g.a.c.a.j;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioPlayerService extends Service {

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Last notification handed to the listener's c callback in setupNotification, the one the
     * service went foreground with.
     */
    Notification notification;
    private com.google.android.exoplayer2.ui.b notificationManager;
    String songTitle;
    String appName;
    /**
     * Set only at the end of setupNotification; the cover loader checks it before touching
     * notificationManager, which is null until then.
     */
    boolean isNotificationActive = false;
    /**
     * Cover for the current song, set by the Picasso target; the bitmap callback in
     * setupNotification falls back to the launcher icon and stores that here when this is null.
     */
    Bitmap albumArt;
    Context appContext;
    BroadcastReceiver playCommandReceiver;
    BroadcastReceiver startReceiver;
    /**
     * Receivers added through register, so startPlayback and onDestroy can drop them all;
     * startReceiver is kept out of this list so it survives startPlayback's reset.
     */
    List<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Listener of the latest custom stream; the playcustom receiver passes the old value to e
     * before replacing it, and on the first request that value is still null.
     */
    l0.a customStreamListener;
    /**
     * Built in startPlayback and reused by the playcustom receiver, which replaces it only when it
     * has to create a player itself.
     */
    r dataSourceFactory;
    q mediaSource;
    /**
     * Replaced on each custom stream request, so a "finished" call always goes to the channel
     * named by the most recent request.
     */
    j methodChannel;
    /**
     * True until the first title entry arrives in the metadata handler; while true the
     * notification callbacks return no song title and the launcher icon.
     */
    boolean useDefaultArt = false;
    /** Picasso holds its target weakly: this keeps the last cover's until it loads. */
    Target coverTarget;
    String channelId = "myChannelID";

    /**
     * Same object as RadioPlugin.player right after creation; most code goes through the static
     * field, which stopPlayback and onDestroy clear.
     */
    private t0 player;

    /**
     * Sent twice per song: first with a null cover from loadProgramInfo, then with the image URL
     * from loadCoverArt, so a listener sees the cover arrive after the title.
     */
    private void broadcastPlayInfo(String musica, String cover) {
        Intent intent = new Intent("AudioPlayService");
        intent.putExtra("musica", musica);
        intent.putExtra("cover", cover);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The two time extras carry the response's prg_fim and prg_inicio fields unchanged.
     */
    private void broadcastProgramInfo(String programa, String locutor, String fim, String inicio) {
        Intent intent = new Intent("sendSongInformationPost");
        intent.putExtra("programa", programa);
        intent.putExtra("locutor", locutor);
        intent.putExtra("horario_fim", fim);
        intent.putExtra("horario_inicio", inicio);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sent with false from the notification's stop action and from the main player listener;
     * nothing in this class sends true.
     */
    private void broadcastStats(Boolean stats) {
        Intent intent = new Intent("audioStats");
        intent.putExtra("stats", stats);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appName = getString(R.string.app_name);
        useDefaultArt = true;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        startPlayback();
        RadioPlugin.isServiceRunning = true;
        // This receiver and startPlayback's stop receiver both listen on "foreground";
        // RadioPlugin.startRadio sets startt and stopRadio sets stop, so each reacts to only one
        // of them.
        LocalBroadcastManager.getInstance(this).registerReceiver(startReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Boolean start = intent.getBooleanExtra("startt", false);
                if (start) startPlayback();
            }

        }, new IntentFilter("foreground"));
    }

    @Override
    public void onDestroy() {
        if (notificationManager != null) {
            notificationManager.K(null);
        }
        if (RadioPlugin.player != null) {
            RadioPlugin.player.Y();
        }
        RadioPlugin.player = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startReceiver);
        unregisterReceivers();
        stopSelf();
        super.onDestroy();
        RadioPlugin.isServiceRunning = false;
        Log.e("dev", "onDestroy");
    }

    /**
     * Runs from the "foreground" stop receiver. Clearing RadioPlugin.player makes the playcustom
     * stop path return early and its other path build a new player; the service keeps running and
     * its receivers stay registered.
     */
    private void stopPlayback() {
        if (RadioPlugin.player != null) {
            if (notificationManager != null) {
                notificationManager.K(null);
            }
            RadioPlugin.player.a(false);
            RadioPlugin.player.Y();
            RadioPlugin.player = null;
            if (playCommandReceiver != null) {
                unregisterReceiver(playCommandReceiver);
            }

        }
        stopForeground(true); // retira notificação
    }

    /**
     * Posts with no body; musica is only carried through to the broadcasts and the cover lookup.
     * startPlayback passes an empty string, the onresume receiver the current songTitle (null
     * before any metadata), and the metadata handler each new title.
     */
    public void loadProgramInfo(final String musica) {
        String url = "https://app.radiohost.example/japi2/9608";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Sent before any field is read, so the song still reaches listeners when the
                    // JSON lacks the programme fields; a missing field throws into the empty catch
                    // and skips the rest, including the cover lookup.
                    broadcastPlayInfo(musica, null);
                    preferencesEditor.putString("CURRENT_PROGRAMATION_START_TIME", obj.getString("prg_inicio"));
                    // commit writes on this thread, so the start time is in preferences before the
                    // programme broadcast goes out.
                    preferencesEditor.commit();
                    broadcastProgramInfo(obj.getString("programa"),obj.getString("locutor"),obj.getString("prg_fim"),obj.getString("prg_inicio"));
                    // An empty string passes this check, so startPlayback's first call still asks
                    // for a cover; a null songTitle from the onresume receiver does not.
                    if (musica != null) {
                        loadCoverArt(musica);
                    }
                } catch (Exception ignored) {
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so no broadcast is sent for that request.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Looks up the cover for musica, broadcasts its URL, then loads the bitmap into albumArt for
     * the notification callbacks.
     */
    public void loadCoverArt(final String musica) {
        String song;
        try {
            // If encoding throws, the raw title goes into the query.
            song = URLEncoder.encode(musica);
        } catch (Exception ex) {
            song = musica;
        }
        String url = "https://covers.radio.example/player/aovivo/api/index.php?song=" + song;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without img throws into the empty catch, so neither the cover
                    // broadcast nor the bitmap load happens.
                    String urlImage = obj.get("img").toString();
                    // Rewrites the size in the returned URL, e.g. .../100x100bb.jpg becomes
                    // .../300x300bb.jpg; a URL without "100x100" passes unchanged.
                    urlImage = urlImage.replace("100x100", "300x300");
                    broadcastPlayInfo(musica, urlImage);
                    // Each new song's target replaces the previous one in the field.
                    coverTarget = new Target() {
                        @Override
                        public void onBitmapFailed(Drawable drawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            albumArt = bitmap;
                            // Guards notificationManager, which stays null until setupNotification
                            // finishes.
                            if (isNotificationActive) {
                                notificationManager.z();
                            }
                        }
                    };
                    Picasso.with(appContext)
                            .load(urlImage)
                            .into(coverTarget);
                } catch (Exception ignored) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Builds the notification helper around RadioPlugin.player, which must already be set;
     * startPlayback calls this right after creating the player. The anonymous callbacks read
     * songTitle, albumArt and useDefaultArt each time they run rather than copying them.
     */
    public void setupNotification() {
        notificationManager = com.google.android.exoplayer2.ui.b.u(appContext, channelId,
                R.string.play_back_channel_name, R.string.play_back_notificationID, new com.google.android.exoplayer2.ui.b.d_2() {

                    @Override
                    public String c(l0 player) {
                        return appName;
                    }

                    @Override
                    public String d(l0 player) {
                        // Null until the first title entry arrives, since useDefaultArt starts
                        // true.
                        if (useDefaultArt) {
                            return null;
                        } else {
                            return songTitle;
                        }

                    }

                    @Override
                    public String e(l0 player) {
                        return null;
                    }

                    @Override
                    public PendingIntent b(l0 player) {
                        Intent activityIntent = new Intent(appContext, MainActivity.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                        // calls, updated with this intent's extras.
                        return PendingIntent.getActivity(appContext, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Override
                    public Bitmap a(l0 player, com.google.android.exoplayer2.ui.b.b_2 callback) {
                        // Decoded on every call, even when a cover is already present.
                        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);
                        if (useDefaultArt) {
                            return largeIcon;
                        } else {
                            if (albumArt == null) {
                                // The fallback is stored, so albumArt stays the launcher icon
                                // until a loaded cover overwrites it.
                                albumArt = largeIcon;
                            }
                            return albumArt;
                        }
                    }
                });
        notificationManager.O(false);
        notificationManager.P(false);
        notificationManager.H(0L);
        notificationManager.M(0L);
        notificationManager.Q(false);
        notificationManager.R(true);
        notificationManager.N(R.mipmap.launcher_icon);
        notificationManager.L(Notification.PRIORITY_MAX);
        // All three methods return false; only a has side effects.
        p controlDispatcher = new p() {
            @Override
            public boolean c(l0 player, int windowIndex, long positionMs) {
                return false;
            }

            @Override
            public boolean b(l0 player, boolean playWhenReady) {
                return false;
            }

            @Override
            public boolean a(l0 player, boolean reset) {
                // On a stop from the notification, the notification is detached, the volume is set
                // to 0 rather than stopping, and listeners are told playback stopped. This relies
                // on RadioPlugin.player still being set.
                notificationManager.K(null);
                RadioPlugin.player.d0(0.0F);
                broadcastStats(false);

                return false;
            }
        };
        notificationManager.G(controlDispatcher);
        // c is where the service goes foreground: the notification is kept in the field and passed
        // to startForeground with its id. d stops the service.
        com.google.android.exoplayer2.ui.b.f_2 notificationListener = new com.google.android.exoplayer2.ui.b.f_2() {
            @Override
            public void a(int notificationId, boolean dismissedByUser) {

            }

            @Override
            public void b(int notificationId, final Notification notification, boolean ongoing) {

            }

            @Override
            public void c(int notificationId, Notification notification) {
                AudioPlayerService.this.notification = notification;
                startForeground(notificationId, notification);
            }

            @Override
            public void d(int notificationId) {
                stopSelf();
            }
        };
        notificationManager.J(notificationListener);
        // K receives the shared player here, while the stop paths pass it null;
        // isNotificationActive is set only after this so the cover loader can call z.
        notificationManager.K(RadioPlugin.player);
        isNotificationActive = true;
    }

    /**
     * Every receiver added here is local to the app and removed by unregisterReceivers.
     */
    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void unregisterReceivers() {
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        // Clearing means a second call has nothing left to unregister.
        receivers.clear();
    }

    /**
     * Starts the main stream and registers the command receivers, dropping the last call's.
     */
    public void startPlayback() {
        // Without this, calling startPlayback again from startReceiver would leave two copies of
        // each command receiver registered.
        unregisterReceivers();

        // Fetches the programme at once with an empty title, before any stream metadata exists.
        loadProgramInfo("");

        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String customStreamUrl = intent.getStringExtra("url");
                String customStreamChannel = intent.getStringExtra("channel");

                // A stop request switches back to the main stream rather than silencing playback;
                // its url and channel extras are unused.
                Boolean stop = intent.getBooleanExtra("stop", false);
                if (stop) {
                    // Returns without action when no shared player exists, as after stopPlayback.
                    if (RadioPlugin.player == null) return;
                    mediaSource = new n.b(dataSourceFactory).a(Uri.parse(RadioPlugin.streamUrl));
                    RadioPlugin.player.W(mediaSource);
                    RadioPlugin.player.a(true);
                } else {
                    // When stopPlayback has cleared the shared player, a custom stream builds a
                    // new one with the same settings as startPlayback's, and only then is
                    // dataSourceFactory replaced.
                    if (RadioPlugin.player == null) {
                        f.c.a.b.r.a controlBuilder = new f.c.a.b.r.a();
                        controlBuilder.b(1024 * 32, 1024 * 64, 1024, 1024);
                        f.c.a.b.r control = controlBuilder.a();
                        player = v.f(context, new d_2(), control);
                        RadioPlugin.player = player;
                        dataSourceFactory = new r(context, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0");
                    }

                    // Built from the static messenger and the caller's channel name before
                    // playback, so the listener below can report on it.
                    methodChannel = new j(RadioPlugin.messenger, customStreamChannel);
                    mediaSource = new n.b(dataSourceFactory).a(Uri.parse(customStreamUrl));
                    RadioPlugin.player.W(mediaSource);
                    RadioPlugin.player.a(true);

                    // The previous custom listener goes to e, then the new one is built and passed
                    // to d; the assignment inside the call updates customStreamListener for the
                    // next request.
                    RadioPlugin.player.e(customStreamListener);
                    RadioPlugin.player.d(customStreamListener = new l0.a() {

                        @Override
                        public void d(boolean playWhenReady, int playbackState) {
                            l0.a.super.d(playWhenReady, playbackState);
                            // when the custom stream ends, go back to the main stream
                            if (playbackState == 4) {
                                // The result callback a only logs result.toString(); b and c are
                                // empty.
                                methodChannel.d("finished", null, new j.d_2() {
                                    @Override
                                    public void a(Object result) {
                                        Log.d("Results", result.toString());
                                    }

                                    @Override
                                    public void b(String errorCode, String errorMessage, Object errorDetails) {

                                    }

                                    @Override
                                    public void c() {

                                    }
                                });
                                // Rebuilds the main stream from RadioPlugin.streamUrl with the
                                // shared dataSourceFactory.
                                mediaSource = new n.b(dataSourceFactory).a(Uri.parse(RadioPlugin.streamUrl));
                                RadioPlugin.player.W(mediaSource);
                                RadioPlugin.player.a(true);
                            }

                        }

                        @Override
                        public void c(i0 error) {
                            l0.a.super.c(error);
                        }

                        @Override
                        public void B() {
                            l0.a.super.B();
                        }

                        @Override
                        public void v(u0 timeline, Object manifest, int reason) {
                            l0.a.super.v(timeline, manifest, reason);
                        }

                        @Override
                        public void r(a0 trackGroups, f.c.a.b.e1.j trackSelections) {
                            l0.a.super.r(trackGroups, trackSelections);
                        }

                        @Override
                        public void j(int state) {
                            l0.a.super.j(state);
                        }

                        @Override
                        public void h(boolean state) {
                            l0.a.super.h(state);
                        }

                        @Override
                        public void y(u playbackParameters) {
                            l0.a.super.y(playbackParameters);
                        }
                    });

                }

            }
        }, new IntentFilter("playcustom"));

        // Shares the "foreground" action with startReceiver but acts only on the stop extra.
        register(new BroadcastReceiver() { // listener para interagir com a parada, muda o player
            @Override
            public void onReceive(Context context, Intent intent) {
                Boolean stop = intent.getBooleanExtra("stop", false);
                if (stop) stopPlayback();
            }
        }, new IntentFilter("foreground"));

        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Boolean getData = intent.getBooleanExtra("get_data", false);
                // Refreshes programme data for the current title; before any metadata songTitle is
                // null, so no cover lookup follows.
                if (getData) loadProgramInfo(songTitle);
            }
        }, new IntentFilter("onresume"));

        // An exception ends setup at the failing step with no report, so later steps, including
        // setupNotification, do not run.
        try {

            // A player from an earlier call is passed to Y and dropped, so each startPlayback
            // works on a freshly created player.
            if (RadioPlugin.player != null) {
                RadioPlugin.player.Y();
                RadioPlugin.player = null;
            }
            f.c.a.b.r.a controlBuilder = new f.c.a.b.r.a();
            controlBuilder.b(1024 * 32, 1024 * 64, 1024, 1024);
            f.c.a.b.r control = controlBuilder.a();
            if (RadioPlugin.player == null) {
                player = v.f(appContext, new d_2(), control);
                RadioPlugin.player = player;
            }
            // Rebuilt on each call; the playcustom receiver reuses this instance.
            dataSourceFactory = new r(appContext, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0");
            mediaSource = new n.b(dataSourceFactory).a(Uri.parse(RadioPlugin.streamUrl));
            RadioPlugin.player.W(mediaSource);
            RadioPlugin.player.a(true);
            i_2.b audioAttributesBuilder = new i_2.b();
            audioAttributesBuilder.c(1);
            audioAttributesBuilder.b(2);
            i_2 audioAttributes = audioAttributesBuilder.a();
            RadioPlugin.player.b0(audioAttributes, true);

            // Only d acts; the other callbacks are empty.
            RadioPlugin.player.d(new l0.a() {

                @Override
                public void d(boolean playWhenReady, int playbackState) {
                    if (playbackState == 1){
                        broadcastStats(false);
                    }
                }

                @Override
                public void c(i0 error) {

                }

                @Override
                public void B() {

                }

                @Override
                public void v(u0 timeline, Object manifest, int reason) {

                }

                @Override
                public void r(a0 trackGroups, f.c.a.b.e1.j trackSelections) {

                }

                @Override
                public void j(int state) {

                }

                @Override
                public void h(boolean state) {

                }

                @Override
                public void y(u playbackParameters) {
                }
            });

            // Must follow player creation, because the helper is given RadioPlugin.player.
            setupNotification();

            // Scans each metadata batch: entries of type h.c set songTitle from their d field,
            // entries of type h.b are only logged.
            RadioPlugin.player.U(new e_2() {
                @Override
                public void x(f.c.a.b.b1.a metadata) {
                    if (metadata != null) {
                        final int count = metadata.c();
                        if (count > 0) {
                            for (int x = 0; x < count; x++) {
                                final f.c.a.b.b1.a.b entry = metadata.b(x);
                                if (entry instanceof f.c.a.b.b1.h.c) {
                                    final f.c.a.b.b1.h.c icyInfo = (f.c.a.b.b1.h.c) entry;
                                    songTitle = icyInfo.d;
                                    // From here on the notification callbacks return songTitle and
                                    // albumArt instead of the defaults.
                                    useDefaultArt = false;
                                    // keep only the part after the "DUR" marker, with underscores as spaces
                                    if (songTitle != null && songTitle.contains("DUR")) {
                                        // Limit -1 keeps empty pieces; e.g. "ArtistDURSong_Name"
                                        // splits into "Artist" and "Song_Name", and songTitle
                                        // becomes "Song Name". With two markers, as in
                                        // "aDURbDURc", only "b" is kept.
                                        String[] splitedMusic = songTitle.split("DUR", -1);
                                        songTitle = splitedMusic[1].replace("_", " ");
                                    }
                                    // Each title entry triggers a programme POST and, when the
                                    // title is non-null, a cover lookup.
                                    loadProgramInfo(songTitle);
                                    Log.d("IcyInfox", String.valueOf(icyInfo.d));
                                } else if (entry instanceof f.c.a.b.b1.h.b) {
                                    final f.c.a.b.b1.h.b icyHeaders = (f.c.a.b.b1.h.b) entry;
                                    Log.d("IcyHeaders", icyHeaders.f_3);
                                    Log.d("IcyHeaders", icyHeaders.e);
                                }
                            }
                        }

                    }

                }

            });


        } catch (Exception e) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; all control goes through local broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // starts playback again.
        return START_STICKY;
    }
}
