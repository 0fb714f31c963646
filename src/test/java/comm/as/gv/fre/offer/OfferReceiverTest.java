/*
 * Runs the offer flow against the OfferServer stub, which serves the tick times 08:00:00, bogus
 * and ~30. Setup launches the app, whose SET broadcast queues the offer task on a paused executor,
 * and then runs that task. Each test therefore starts with registration, the schedule fetch and
 * the first alarm already done.
 */
package comm.as.gv.fre.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import comm.as.gv.fre.R;
import comm.as.gv.fre.Start;

import java.net.URI;

import offerserver.OfferServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class OfferReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final PausedExecutorService executor = new PausedExecutorService();
    private OfferServer server;

    @Before
    public void startOfferServer() throws Exception {
        // One stub serves /register, /schedule and /tick, so every offer URL string is expected to
        // use this port.
        server = new OfferServer(URI.create(app.getString(R.string.offer_registration_url)).getPort(), "08:00:00", "bogus", "~30");
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Start.launch();
        runOffer();
    }

    @After
    public void stopOfferServer() {
        // Stopping frees the port so the next test's server can bind it.
        server.stop();
    }

    @Test
    public void startRegistersFetchesScheduleAndSetsNextTick() {
        assertTrue(server.guids.contains(OfferStorage.getGuid(app)));
        assertEquals("registered", OfferStorage.getRegistrationStatus(app));
        // bogus is expected to be left out of the stored schedule.
        assertEquals("08:00:00;~30", OfferStorage.getTickTimes(app));
        assertEquals("active", OfferStorage.getStatus(app));
        long alarm = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        assertEquals(OfferUtils.formatTime(alarm), OfferStorage.getCheckTime(app));
        // nextTickTime is recomputed later against the clock, so a minute of drift is allowed
        // instead of equality.
        assertTrue(Math.abs(alarm - OfferUtils.nextTickTime(OfferStorage.getTickTimes(app))) < 60000);
    }

    @Test
    public void alarmSendsTickAndSetsNextOne() throws Exception {
        // getNextScheduledAlarm removes the alarm it returns, so the later peek can only find an
        // alarm set by the tick.
        alarms.getNextScheduledAlarm().operation.send();
        runOffer();
        assertTrue(server.ticks.get(0).contains(OfferStorage.getGuid(app)));
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    private void runOffer() {
        // The idle comes first: it delivers the broadcast that starts the task, which runAll then
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
    }
}
