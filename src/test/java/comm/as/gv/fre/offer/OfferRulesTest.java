/*
 * Checks offer rules on their own: a refused registration, the retry of a failing reply, and how
 * nextTickTime picks the next time from a schedule string.
 */
package comm.as.gv.fre.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import comm.as.gv.fre.LocalServer;
import comm.as.gv.fre.offer.api.RegisterApi;
import comm.as.gv.fre.offer.api.ScheduleApi;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationRefusedKeepsUnregistered() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.reply("/register", 200, "{\"success\":\"no\"}");
            assertThrows(RuntimeException.class, () -> new RegisterApi(app, server.url("/register")).register());
            // The status must stay unregistered so that the next SET tries to register again.
            assertEquals("unregistered", OfferStorage.getRegistrationStatus(app));
        }
    }

    @Test
    public void nonOkReplyIsRetriedThenFails() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.reply("/schedule", 500, "{\"success\":\"yes\",\"hours\":[]}");
            assertThrows(RuntimeException.class, () -> new ScheduleApi(app, server.url("/schedule")).fetchSchedule());
            // The body would be accepted but status 500 is not; six requests in all are expected,
            // and the sleeps between retries make this test slow.
            assertEquals(6, server.requests.get());
        }
    }

    @Test
    public void nextTickIsFirstLaterTimeElseFirstTimeTomorrow() {
        long inHalfAnHour = OfferUtils.addMinutes(OfferUtils.currentTimeMillis(), 30);
        // The tolerance covers the time between the two clock reads.
        assertTrue(Math.abs(OfferUtils.nextTickTime("0:00:00; ~30; ~60") - inHalfAnHour) < 5000);

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // No entry falls later today, so the first one, midnight, moves to tomorrow.
        assertEquals(OfferUtils.addDay(midnight.getTimeInMillis()), OfferUtils.nextTickTime("0:00:00;~-1"));

        assertEquals(-1, OfferUtils.nextTickTime(""));
    }
}
