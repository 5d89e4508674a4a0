/*
 * Checks the live stream under Robolectric through DartSide: the program on air, the start time
 * stored in shared preferences, and the song title followed by its cover. It also checks the
 * notification's text and icon, a schedule with no programs, and the refresh after resume. Each
 * test starts the app through start, which keeps the DartSide for the @After.
 */
package com.example.kshost_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import radioserver.RadioServer;

/** The live stream, what is playing, and the refresh on resume. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    DartSide dart;

    DartSide start(JSONObject data) throws Exception {
        return dart = DartSide.live(data);
    }

    @After
    public void stop() {
        dart.close();
    }

    static String storedStartTime() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("CURRENT_PROGRAMATION_START_TIME", null);
    }

    @Test
    public void startRadioPlaysInTheForegroundWithTheProgramOnAir() throws Exception {
        DartSide.Call program = start(RadioServer.data()).await("sendSongInformationPost");
        assertNotNull(program.args.get("locutor"));
        // The start time sent to Dart must equal the one the app stored under
        // CURRENT_PROGRAMATION_START_TIME.
        assertEquals(program.args.get("horario_inicio"), storedStartTime());
        Notification notification = shadowOf(dart.service.get()).getLastForegroundNotification();
        assertEquals("Rádio", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void programWithoutHostStoresTheStartTimeAndSendsTheSongOnly() throws Exception {
        JSONObject data = RadioServer.data();
        JSONArray schedule = data.getJSONArray("schedule");
        // Removes locutor from every program, so no program carries a host.
        for (int i = 0; i < schedule.length(); i++) {
            schedule.getJSONObject(i).remove("locutor");
        }
        start(data).await(call -> call.song("My Song", false));
        assertNotNull(storedStartTime());
        // Without a host the start time is still stored, but no program call is sent, only the
        // song.
        assertEquals(0, dart.count(call -> call.method.equals("sendSongInformationPost")));
    }

    @Test
    public void failedProgramRequestSendsNothing() throws Exception {
        // An empty schedule must give no calls at all within three seconds.
        start(RadioServer.data().put("schedule", new JSONArray())).run(3000);
        assertEquals("[]", dart.calls.toString());
    }

    @Test
    public void streamTitleComesWithTheProgramThenItsCoverWhichTheNotificationShows() throws Exception {
        start(RadioServer.data());
        DartSide.Call cover = dart.await(call -> call.song("My Song", true));
        // The coverless title call must come before the call that carries the cover.
        assertTrue(dart.calls.indexOf(dart.await(call -> call.song("My Song", false))) < dart.calls.indexOf(cover));
        assertTrue(cover.args.get("cover").toString().endsWith("/300x300bb.jpg"));
        // The cover's first pixel stands for the whole image, because the notification holds a
        // separately decoded bitmap.
        int coverColour = BitmapFactory.decodeStream(RadioServer.class.getResourceAsStream("cover.jpg")).getPixel(0, 0);
        // The notification is checked in a loop, since its text and icon change only after the
        // cover has been fetched.
        dart.until(() -> {
            Notification notification = DartSide.notifications().getAllNotifications().get(0);
            return "My Song".equals(notification.extras.getString(Notification.EXTRA_TEXT))
                    && ((BitmapDrawable) notification.getLargeIcon().loadDrawable(dart.activity.get())).getBitmap().getPixel(0, 0) == coverColour;
        });
    }

    @Test
    public void titlesWithAndWithoutMarkerPassAndAnUnknownSongGetsNoCover() throws Exception {
        start(RadioServer.data().put("playlist", new JSONArray().put("Vinheta da Radio").put("ABDUR")))
                .await(call -> call.song("Vinheta da Radio", false));
        // One second of running must bring no cover for this title.
        dart.run(1000);
        assertEquals(0, dart.count(call -> call.song("Vinheta da Radio", true)));
        dart.until(() -> dart.count(call -> call.song("", false)) == 2);
    }

    @Test
    public void resumeBringsTheProgramAndSongAgain() throws Exception {
        start(RadioServer.data().put("title_ms", 60000)).await(call -> call.song("My Song", true));
        // Clearing first means only calls after the resume count; the song and the program are
        // each awaited, in any order.
        dart.calls.clear();
        dart.activity.pause().resume();
        dart.await(call -> call.song("My Song", false));
        dart.await("sendSongInformationPost");
    }
}
