package com.example.kshost_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import radioserver.RadioServer;

/** Jobs 1, 2 and 6: the live stream, what is playing, and the refresh on resume. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    DartSide dart;

    DartSide start(JSONObject data) throws Exception {
        dart = new DartSide(data);
        dart.call("startRadio", "url", dart.server.address() + "/live");
        return dart;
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
        start(RadioServer.data());
        DartSide.Call program = dart.await("sendSongInformationPost");
        assertFalse(program.args.get("locutor").toString().isEmpty());
        assertEquals(program.args.get("horario_inicio"), storedStartTime());
        Notification notification = shadowOf(dart.service.get()).getLastForegroundNotification();
        assertEquals("Rádio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(RadioPlugin.isServiceRunning);
    }

    @Test
    public void programWithoutHostStoresTheStartTimeAndSendsTheSongOnly() throws Exception {
        JSONObject data = RadioServer.data();
        JSONArray schedule = data.getJSONArray("schedule");
        for (int i = 0; i < schedule.length(); i++) {
            schedule.getJSONObject(i).remove("locutor");
        }
        start(data).await("AudioPlayService");
        dart.run(1000);
        assertTrue(storedStartTime() != null);
        assertTrue(dart.calls.stream().noneMatch(call -> call.method.equals("sendSongInformationPost")));
    }

    @Test
    public void failedProgramRequestSendsNothing() throws Exception {
        start(RadioServer.data().put("schedule", new JSONArray())).run(3000);
        assertEquals("[]", dart.calls.toString());
    }
}
