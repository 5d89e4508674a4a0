/*
 * Checks, through DartSide under Robolectric, stopping and restarting the radio, a second start
 * that gets a new player, and the notification's stop action. It also checks a stream that can't
 * be read and custom streams that end or are stopped. Every test sets dart itself, because the
 * @After closes it.
 */
package com.example.kshost_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import f.c.a.b.t0;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radioserver.RadioServer;

/** Stop, start again, custom streams, and stop from the notification. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    DartSide dart;

    @After
    public void stop() {
        dart.close();
    }

    /**
     * Counts the live title's announcements that have no cover, so a count of 2 means the live
     * stream was started again and sent its title once more.
     */
    long liveTitles() {
        return dart.count(call -> call.song("My Song", false));
    }

    @Test
    public void stopRadioEndsTheServiceAndStartRadioStartsItAnew() throws Exception {
        dart = DartSide.live(RadioServer.data().put("title_ms", 60000));
        dart.await("sendSongInformationPost");
        dart.call("stopRadio");
        // step destroys the service and clears this field once the service stops itself, so
        // waiting for null waits for the stop to finish.
        dart.until(() -> dart.service == null);
        assertNull(RadioPlugin.player);
        assertFalse(RadioPlugin.isServiceRunning);
        assertTrue(DartSide.notifications().getAllNotifications().isEmpty());
        // After a stop, a single start brings the service back with exactly one notification.
        dart.call("startRadio", "url", dart.server.address() + "/live");
        assertTrue(RadioPlugin.isServiceRunning);
        assertEquals(1, DartSide.notifications().getAllNotifications().size());
        // A second start while running, followed by a resume, must still give exactly one program
        // call after the list is cleared, not one per start.
        dart.call("startRadio", "url", dart.server.address() + "/live");
        dart.run(1500);
        dart.calls.clear();
        dart.activity.pause().resume();
        dart.run(1500);
        assertEquals(1, dart.count(call -> call.method.equals("sendSongInformationPost")));
    }

    @Test
    public void startRadioWhileRunningPlaysAgainOnANewPlayer() throws Exception {
        dart = DartSide.live(RadioServer.data().put("title_ms", 60000));
        dart.await(call -> call.song("My Song", false));
        // The service object and the first player are kept, so the restart can be checked to
        // replace only the player.
        Object service = dart.service;
        t0 first = RadioPlugin.player;
        dart.call("startRadio", "url", dart.server.address() + "/live");
        dart.until(() -> liveTitles() == 2);
        assertNotSame(first, RadioPlugin.player);
        assertSame(service, dart.service);
    }

    @Test
    public void stopFromTheNotificationTellsTheDartSide() throws Exception {
        dart = DartSide.live(RadioServer.data());
        dart.await(call -> call.song("My Song", true));
        // Sends the first action of the only notification, which is the Stop action that the
        // notification manager adds.
        DartSide.notifications().getAllNotifications().get(0).actions[0].actionIntent.send();
        dart.await(call -> call.method.equals("audioStats") && call.args.get("stats").equals(false));
        assertTrue(DartSide.notifications().getAllNotifications().isEmpty());
        dart.calls.clear();
        // For three seconds after stopping, nothing at all may reach the Dart side, as the empty
        // list "[]" shows.
        dart.run(3000);
        assertEquals("[]", dart.calls.toString());
    }

    @Test
    public void streamThatCannotBeReadTellsTheDartSide() throws Exception {
        dart = new DartSide(RadioServer.data());
        dart.call("startRadio", "url", dart.server.address() + "/missing");
        dart.await(call -> call.method.equals("audioStats") && call.args.get("stats").equals(false));
    }

    @Test
    public void customStreamEndSendsFinishedAndTheLiveStreamComesBack() throws Exception {
        dart = DartSide.live(RadioServer.data().put("title_ms", 60000));
        dart.await(call -> call.song("My Song", false));
        dart.listen("custom");
        // The first can't be read, so only the second can end.
        dart.call("playCustomStream", "url", dart.server.address() + "/missing", "channel", "custom");
        dart.call("playCustomStream", "url", dart.server.address() + "/files/vinheta.mp3", "channel", "custom");
        dart.await(call -> call.channel.equals("custom") && call.method.equals("finished"));
        dart.until(() -> liveTitles() == 2);
        assertEquals(1, dart.count(call -> call.method.equals("finished")));
    }

    @Test
    public void stopCustomStreamBringsTheLiveStreamBackOnce() throws Exception {
        dart = DartSide.live(RadioServer.data().put("title_ms", 60000));
        dart.await(call -> call.song("My Song", false));
        // Playing /live as a custom stream sends the live title a second time, so stopping it and
        // getting the live stream back makes 3.
        dart.call("playCustomStream", "url", dart.server.address() + "/live", "channel", "custom");
        dart.until(() -> liveTitles() == 2);
        dart.call("stopCustomStream");
        dart.until(() -> liveTitles() == 3);
        // A second stop with no custom stream playing must not bring the live stream back again,
        // so the count stays at 3.
        dart.call("stopCustomStream");
        dart.run(1500);
        assertEquals(3, liveTitles());
    }
}
