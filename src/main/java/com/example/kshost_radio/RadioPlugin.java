/*
 * Starts and stops the radio service, switches it to custom streams, and records and plays back
 * microphone audio. startRadio either starts AudioPlayerService or, when isServiceRunning says it
 * already runs, asks it to start again over a "foreground" broadcast; stopRadio, playCustomStream
 * and stopCustomStream likewise only send broadcasts. startRecording and playRecording keep their
 * live instances in the static recorder and mediaPlayer, which stopRecorder and stopMediaPlayer
 * release. Playback completion is reported over a channel built from the static messenger and the
 * caller's channel name.
 */
package com.example.kshost_radio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import f.c.a.b.t0;

import g.a.c.a.j;

import io.flutter.embedding.android.e_2;

import java.io.IOException;

/**
 * Plugin side of the radio. It talks to AudioPlayerService only through intent actions, and shares
 * the player, stream URL and messenger with it through static fields.
 */
public class RadioPlugin extends e_2 {

    public static Activity activity = null;
    Context context;
    /**
     * Written by AudioPlayerService in onCreate and onDestroy; read by startRadio.
     */
    public static Boolean isServiceRunning = false;
    /**
     * Set by playCustomStream and cleared by stopCustomStream; it tracks requests sent, not what
     * the service is playing.
     */
    public static Boolean isCustomStreamPlaying = false;
    public static g.a.c.a.c messenger = null;
    /**
     * Read by the service each time it builds the main stream, including on return from a custom
     * stream.
     */
    public static String streamUrl = "";
    public static t0 player;



    MediaRecorder mediaRecorder;
    /**
     * Static so stopRecorder reaches the recorder from any instance; set only once start succeeds.
     */
    public static MediaRecorder recorder;
    /**
     * Static so stopMediaPlayer reaches it from any instance; set only once start succeeds.
     */
    public static MediaPlayer mediaPlayer;
    MediaPlayer localPlayer;
    int permissionRequestCode = 200;
    j recordingChannel;

    public RadioPlugin(Context context) {
        String audioFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/radio_audio_pedido.mp3";
        this.context = context;
    }

    public void requestAudioPermissions(String action)
    {
        try {
            // Uses the static activity and request code 200; any exception from the request is
            // swallowed.
            ActivityCompat.requestPermissions(RadioPlugin.activity,
                    new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, permissionRequestCode);
        } catch (Exception ex) {

        }
    }

    public void playRecording(String filepath, final String channel) {
        // Any earlier recording playback is stopped and released first, which also leaves
        // mediaPlayer null.
        stopMediaPlayer();
        localPlayer = new MediaPlayer();
        try {
            localPlayer.setDataSource(filepath);
            // prepare runs synchronously; mediaPlayer is set only after start, so a failure leaves
            // the static field null and this instance is released in the catch.
            localPlayer.prepare();
            localPlayer.start();
            mediaPlayer = localPlayer;
            localPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion sends "playedRecorded" with no arguments on the named channel;
                    // the result is only logged.
                    recordingChannel = new j(messenger,channel);
                    recordingChannel.d("playedRecorded", null, new j.d_2() {
                        @Override
                        public void a(Object result) {
                            Log.d("Results",result.toString());
                        }

                        @Override
                        public void b(String errorCode, String errorMessage, Object errorDetails) {

                        }

                        @Override
                        public void c() {

                        }
                    });
                }
            });

        } catch (Exception ex) {
            localPlayer.release();
            Log.e("recorder",String.valueOf(ex.getMessage()));
        }

    }

    public void playCustomStream(String url, String channel) {
        Intent intent = new Intent("playcustom");
        intent.putExtra("url", url);
        intent.putExtra("channel", channel);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // The flag is set even when no service is running to receive the broadcast.
        isCustomStreamPlaying = true;
    }

    public void startRadio() {
        // A running service gets startt on "foreground", which reruns its startPlayback; otherwise
        // the service is started in the foreground and its onCreate starts playback.
        if (isServiceRunning == true) {
            Intent intent = new Intent("foreground");
            intent.putExtra("startt", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Intent serviceIntent = new Intent(context, AudioPlayerService.class);
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }

    public void startRecording(String outputFile)  {
        try {
                // Records microphone audio as AAC in an MPEG-4 container to outputFile; recorder
                // is set only after start succeeds, and on a caught failure this instance is
                // released.
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setOutputFile(outputFile);
                mediaRecorder.prepare();
                mediaRecorder.start();
                recorder = mediaRecorder;
            } catch (IllegalStateException exs) {
                mediaRecorder.release();
                Log.e("recorder",String.valueOf(exs.getMessage()));
            }catch (IOException ioe) {
                mediaRecorder.release();
                Log.e("recorder",String.valueOf(ioe.getMessage()));
            }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        int recordAudioResult = grantResults[0];
    }

    public void stopRadio() {
        Log.e("Engine", "stop radio");
        Intent intent = new Intent("foreground");
        intent.putExtra("stop", true);
        // The service's stop receiver handles this and clears the shared player; the service
        // itself keeps running.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void stopCustomStream() {
        // Sends only when a custom stream was requested; the service answers this stop by
        // switching back to the main stream.
        if(isCustomStreamPlaying == true) {
            Intent intent = new Intent("playcustom");
            intent.putExtra("stop", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            isCustomStreamPlaying = false;
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null){
            // Stop, release and clear in that order, so a second call does nothing.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopRecorder () {
        if (recorder != null) {
            // Same order as stopMediaPlayer; clearing the field makes a second call do nothing.
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }


}
