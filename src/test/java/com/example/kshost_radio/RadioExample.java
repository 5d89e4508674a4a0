/*
 * Walks once through every call on the main channel with printing on. It plays the live stream and
 * a custom file, records a message, plays it back on its own channel, then stops the radio,
 * printing the notifications along the way. It has no assertions, apart from DartSide failing on
 * error answers and 20-second timeouts.
 */
package com.example.kshost_radio;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import radioserver.RadioServer;

/** The start of the program here: the host and the Dart side make each call once, and print what comes back. */
@RunWith(RobolectricTestRunner.class)
public class RadioExample {

    static void printNotification() {
        for (Notification notification : DartSide.notifications().getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
    }

    @Test
    public void run() throws Exception {
        DartSide dart = new DartSide(RadioServer.data());
        // With print on, every call that reaches the Dart side and every answer is written to
        // standard output.
        dart.print = true;
        dart.call("startRadio", "url", dart.server.address() + "/live");
        dart.await("sendSongInformationPost");
        printNotification();
        dart.await(call -> call.song("Vinheta da Radio", false));
        printNotification();

        // The channel is listened to before the stream starts, so its "finished" call is recorded.
        dart.listen("custom");
        dart.call("playCustomStream", "url", dart.server.address() + "/files/vinheta.mp3", "channel", "custom");
        dart.await("finished");

        String message = "/sdcard/message.m4a";
        dart.call("requestAudioPermissions", "action", "record");
        dart.call("startRecording", "outputFile", message);
        dart.call("stopRecorder");
        // Android's part: the media info of the recorded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(message), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Listening on "voice" first is what lets playedRecorded be awaited.
        dart.listen("voice");
        dart.call("playRecording", "filepath", message, "channel", "voice");
        dart.await("playedRecorded");
        dart.call("stopMediaPlayer");

        dart.call("stopRadio");
        // The service is destroyed only inside step, so the loop runs until step has seen it stop
        // itself.
        dart.until(() -> dart.service == null);
        System.out.println("service stopped; notifications left: " + DartSide.notifications().getAllNotifications().size());
        dart.close();
    }
}
