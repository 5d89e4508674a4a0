/*
 * Connects the Dart side to the radio plugin over the "kshost_radio" channel.
 * configureFlutterEngine puts the activity and messenger into RadioPlugin's static fields and
 * builds the plugin. It hands each incoming call to onMethodCall and passes three local broadcast
 * actions back over the same channel. onMethodCall needs plugin to be set, so it only works after
 * configureFlutterEngine has run.
 */
package com.example.kshost_radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import g.a.c.a.c;
import g.a.c.a.j;

import io.flutter.embedding.android.e_2;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's activity. The Dart side calls RadioPlugin's methods on one channel, and hears the
 * service's broadcasts on the same channel.
 */
public class MainActivity extends e_2 {

    public static final String CHANNEL = "kshost_radio";

    RadioPlugin plugin;
    j channel;

    @Override
    public void configureFlutterEngine(c messenger) {
        RadioPlugin.activity = this;
        RadioPlugin.messenger = messenger;
        plugin = new RadioPlugin(this);
        channel = new j(messenger, CHANNEL);
        channel.setMethodCallHandler(this::onMethodCall);

        IntentFilter filter = new IntentFilter("AudioPlayService");
        filter.addAction("sendSongInformationPost");
        filter.addAction("audioStats");
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The Bundle's entries are copied into a HashMap, and the tests read them back as
                // call.args, such as "stats" from an audioStats broadcast.
                Map<String, Object> extras = new HashMap<>();
                for (String key : intent.getExtras().keySet()) {
                    extras.put(key, intent.getExtras().get(key));
                }
                channel.d(intent.getAction(), extras, null);
            }
        }, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tests show that this broadcast makes the program and the song arrive again after a
        // pause and resume.
        Intent intent = new Intent("onresume");
        intent.putExtra("get_data", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void onMethodCall(String method, Object arguments, j.d_2 result) {
        // Arguments that are not a map, such as none at all for stopRadio, become an empty map, so
        // each get below gives null instead of failing on the cast.
        Map<?, ?> args = arguments instanceof Map ? (Map<?, ?>) arguments : new HashMap<>();
        switch (method) {
            case "startRadio":
                // startRadio takes no URL parameter, so the URL has to go into the static field
                // before the call.
                RadioPlugin.streamUrl = (String) args.get("url");
                plugin.startRadio();
                break;
            case "stopRadio":
                plugin.stopRadio();
                break;
            case "playCustomStream":
                plugin.playCustomStream((String) args.get("url"), (String) args.get("channel"));
                break;
            case "stopCustomStream":
                plugin.stopCustomStream();
                break;
            case "requestAudioPermissions":
                plugin.requestAudioPermissions((String) args.get("action"));
                break;
            case "startRecording":
                plugin.startRecording((String) args.get("outputFile"));
                break;
            case "stopRecorder":
                plugin.stopRecorder();
                break;
            case "playRecording":
                plugin.playRecording((String) args.get("filepath"), (String) args.get("channel"));
                break;
            case "stopMediaPlayer":
                plugin.stopMediaPlayer();
                break;
            default:
                // Unknown methods return here and skip the true answer below, and DartSide's
                // handler treats this path as not implemented.
                result.c();
                return;
        }
        // Each listed method answers true as soon as the plugin method returns. Failures reach
        // Dart later as broadcasts, such as audioStats with stats false.
        result.a(true);
    }
}
