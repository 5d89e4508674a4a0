/*
 * Checks the voice message under Robolectric: the three permissions asked for, the recorder's
 * output path and states, and playback of a file to its end. It also checks that a file with no
 * registered media info gives no player. Each test gets a fresh DartSide from @Before, which also
 * resets the plugin's static recorder and media players.
 */
package com.example.kshost_radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import radioserver.RadioServer;

/** The voice message. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    DartSide dart;

    @Before
    public void start() throws Exception {
        dart = new DartSide(RadioServer.data());
    }

    @After
    public void stop() {
        dart.close();
    }

    @Test
    public void permissionsAreAskedAndTheMessageIsRecordedToTheFile() {
        dart.call("requestAudioPermissions", "action", "record");
        // The permissions must be requested in exactly this order: record, then read, then write
        // external storage.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(dart.activity.get()).getLastRequestedPermission().requestedPermissions);
        // stopRecorder before anything was recorded must still answer without error, since
        // DartSide fails the test on an error answer.
        dart.call("stopRecorder");
        dart.call("startRecording", "outputFile", "/sdcard/message.m4a");
        ShadowMediaRecorder recorder = shadowOf(RadioPlugin.recorder);
        assertEquals("/sdcard/message.m4a", recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        dart.call("stopRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void messagePlaysToItsEndAndStops() throws Exception {
        // Robolectric opens the file only with this media info, a 500 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/message.m4a"), new ShadowMediaPlayer.MediaInfo(500, 0));
        dart.listen("voice");
        dart.call("playRecording", "filepath", "/sdcard/message.m4a", "channel", "voice");
        dart.await(call -> call.channel.equals("voice") && call.method.equals("playedRecorded"));
        // The player is kept before stopMediaPlayer, so its state can still be checked afterwards.
        MediaPlayer player = RadioPlugin.mediaPlayer;
        dart.call("stopMediaPlayer");
        // END is the state Robolectric gives a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void fileThatCannotBeOpenedPlaysNothing() {
        dart.call("playRecording", "filepath", "/sdcard/none.m4a", "channel", "voice");
        // This file has no registered media info, so it can't be opened and no player is kept.
        assertNull(RadioPlugin.mediaPlayer);
    }
}
