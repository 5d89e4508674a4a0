package com.example.kshost_radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import g.a.c.a.c;
import g.a.c.a.j;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import radioserver.RadioServer;

/**
 * Plays the Dart side of the app (calls on MainActivity's channel, and what comes back on any
 * channel) and Android's part: a new process, and the service that the app asks to start.
 */
public class DartSide {

    /** A method call that reached the Dart side. */
    public static class Call {
        public final String channel;
        public final String method;
        public final Map<?, ?> args;

        Call(String channel, String method, Object args) {
            this.channel = channel;
            this.method = method;
            this.args = args instanceof Map ? (Map<?, ?>) args : new HashMap<>();
        }

        /**
         * Matches a song message by title. withCover tells the message that carries a cover apart
         * from the one that does not.
         */
        public boolean song(String musica, boolean withCover) {
            return method.equals("AudioPlayService") && args.get("musica").equals(musica) && (args.get("cover") != null) == withCover;
        }

        @Override
        public String toString() {
            return channel + ": " + method + " " + args;
        }
    }

    public final RadioServer server;
    public final ActivityController<MainActivity> activity;
    /**
     * Copy-on-write lets count and await stream over the list while a handler adds a call, without
     * a ConcurrentModificationException.
     */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public boolean print;
    public ServiceController<AudioPlayerService> service;
    private final c dart;

    static {
        // Android's part: the app's https addresses go to the radio server that radio.server names.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // The property is read on each connection. That way each new DartSide's server is
                // used, although the factory can be set only once per JVM.
                return new URL(System.getProperty("radio.server") + url.getFile()).openConnection();
            }
        });
    }

    public DartSide(JSONObject data) throws Exception {
        // A new process: nothing is left of an app started before.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the singleton dropped, getInstance builds a fresh manager. Receivers registered by
        // an earlier test's activity or service then no longer get broadcasts.
        instance.set(null, null);
        // These statics outlive a test in the same JVM, so they are cleared by hand.
        RadioPlugin.isServiceRunning = false;
        RadioPlugin.isCustomStreamPlaying = false;
        RadioPlugin.player = null;
        RadioPlugin.mediaPlayer = null;
        RadioPlugin.recorder = null;
        server = new RadioServer(data);
        // This is set before the activity is built, so every https request goes to this test's
        // server.
        System.setProperty("radio.server", server.address());
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        dart = new c(activity.get().messenger);
        listen(MainActivity.CHANNEL);
    }

    /** Starts the app and plays the radio server's live stream. */
    public static DartSide live(JSONObject data) throws Exception {
        DartSide dart = new DartSide(data);
        dart.call("startRadio", "url", dart.server.address() + "/live");
        return dart;
    }

    /** Answers and records the app's calls on this channel. */
    public void listen(String channel) {
        new j(dart, channel).setMethodCallHandler((method, args, result) -> {
            calls.add(new Call(channel, method, args));
            if (print) {
                System.out.println(calls.get(calls.size() - 1));
            }
            // MainActivity's receiver sends with null here, so there is nothing to answer.
            if (result != null) {
                result.a("ok");
            }
        });
    }

    /** Calls the app on MainActivity's channel, with pairs of argument names and values. */
    public void call(String method, Object... namesAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Names and values must come in pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            args.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        new j(dart, MainActivity.CHANNEL).d(method, args, new j.d_2() {
            @Override
            public void a(Object result) {
                if (print) {
                    System.out.println(method + " answered " + result);
                }
            }

            @Override
            public void b(String errorCode, String errorMessage, Object errorDetails) {
                // An error or unknown-method answer fails the test inside the call itself.
                throw new AssertionError(method + ": " + errorCode);
            }

            @Override
            public void c() {
                throw new AssertionError(method + " is not implemented");
            }
        });
        // Stepping after the call runs the looper and creates any service the call asked to start.
        step();
    }

    /** Runs the app until this holds, for at most 20 seconds. */
    public void until(BooleanSupplier done) throws InterruptedException {
        // Each round advances looper time by 100 ms and sleeps 20 ms of real time. The 20-second
        // limit is real time, checked only while done is false.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); step()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("it did not come to that; the Dart side had " + calls);
            }
            Thread.sleep(20);
        }
    }

    /** Runs the app until a call that matches reaches the Dart side. */
    public Call await(Predicate<Call> wanted) throws InterruptedException {
        until(() -> calls.stream().anyMatch(wanted));
        // Returns the first matching call, which can be earlier than the call that ended the wait.
        return calls.stream().filter(wanted).findFirst().get();
    }

    public Call await(String method) throws InterruptedException {
        return await(call -> call.method.equals(method));
    }

    public long count(Predicate<Call> wanted) {
        return calls.stream().filter(wanted).count();
    }

    /** Runs the app for this long. */
    public void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // ms must stay under 20000, or until's own limit fails the test.
        until(() -> System.currentTimeMillis() > end);
    }

    public static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    /** Android's part: creates the service that the app asked to start, destroys it once it stopped itself. */
    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only one started service is taken per step, and it replaces any service kept from
        // before.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            service = Robolectric.buildService(AudioPlayerService.class, started).create();
        }
        // A service that stopped itself is destroyed here, so service becoming null marks the
        // stop.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    public void close() {
        if (RadioPlugin.player != null) {
            RadioPlugin.player.Y();
        }
        server.stop();
    }
}
