package com.example.kshost_radio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import g.a.c.a.c;
import g.a.c.a.j;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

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

        @Override
        public String toString() {
            return channel + ": " + method + " " + args;
        }
    }

    public final RadioServer server;
    public final ActivityController<MainActivity> controller;
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public ServiceController<AudioPlayerService> service;
    private final c dart;

    public DartSide(JSONObject data) throws Exception {
        // A new process: no static state is left from an app started before.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        RadioPlugin.isServiceRunning = false;
        RadioPlugin.isCustomStreamPlaying = false;
        RadioPlugin.player = null;
        server = new RadioServer(data);
        System.setProperty("radio.server", server.address());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = new c(controller.get().messenger);
        listen(MainActivity.CHANNEL);
    }

    /** Answers and records the app's calls on this channel. */
    public void listen(String channel) {
        new j(dart, channel).setMethodCallHandler((method, args, result) -> {
            calls.add(new Call(channel, method, args));
            result.a("ok");
        });
    }

    /** Calls the app on MainActivity's channel, with pairs of argument names and values. */
    public Object call(String method, Object... namesAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            args.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        Object[] answer = new Object[1];
        new j(dart, MainActivity.CHANNEL).d(method, args, new j.d_2() {
            @Override
            public void a(Object result) {
                answer[0] = result;
            }

            @Override
            public void b(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            @Override
            public void c() {
                answer[0] = "notImplemented";
            }
        });
        step();
        return answer[0];
    }

    /** Runs the app until a call that matches reaches the Dart side, for at most 20 seconds. */
    public Call await(Predicate<Call> wanted) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; step()) {
            for (Call call : calls) {
                if (wanted.test(call)) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no such call came to the Dart side; it had " + calls);
    }

    public Call await(String method) throws InterruptedException {
        return await(call -> call.method.equals(method));
    }

    /** Runs the app for this long. */
    public void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; step()) {
            Thread.sleep(20);
        }
    }

    /** Android's part: creates the service that the app asked to start, destroys it once it stopped itself. */
    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            service = Robolectric.buildService(AudioPlayerService.class, started).create();
        }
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
