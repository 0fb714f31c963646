package comm.as.gv.fre.offer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import comm.as.gv.fre.R;
import comm.as.gv.fre.offer.api.RegisterApi;
import comm.as.gv.fre.offer.api.ScheduleApi;
import comm.as.gv.fre.offer.api.TickApi;

/**
 * SET registers with the offer server unless already registered, fetches the tick schedule, marks
 * the offer active and sets the alarm for the next tick. TICK, which that alarm broadcasts, sends
 * a tick and sets the next alarm. The API calls sleep between retries, so they run off the main
 * thread.
 */
public class OfferReceiver extends BroadcastReceiver {
    public static final String ACTION_SET = "com.apps.gbv.action.offer.service.SET";
    public static final String ACTION_TICK = "com.apps.gbv.action.offer.service.TICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        new OfferTask(context.getApplicationContext()).execute(intent.getAction());
    }

    private static class OfferTask extends AsyncTask<String, Void, Void> {
        private final Context context;
        private final OfferLogger logger;

        OfferTask(Context context) {
            this.context = context;
            logger = new OfferLogger(context);
        }

        /**
         * A failed setup leaves the status inactive, so the next start broadcasts SET again. A
         * failed tick still sets the next one.
         */
        @Override
        protected Void doInBackground(String... actions) {
            try {
                if (ACTION_SET.equals(actions[0])) {
                    activate();
                } else {
                    sendTick();
                }
                setNextTick();
            } catch (RuntimeException e) {
                logger.error("Offer", "Failed to handle " + actions[0], e);
            }
            return null;
        }

        private void activate() {
            if (!OfferStorage.getRegistrationStatus(context).equals("registered")) {
                new RegisterApi(context, context.getString(R.string.offer_registration_url)).register();
            }
            new ScheduleApi(context, context.getString(R.string.offer_schedule_url)).fetchSchedule();
            OfferStorage.setStatus(context, "active");
        }

        private void sendTick() {
            try {
                new TickApi(context, context.getString(R.string.offer_service_url)).sendTick();
            } catch (RuntimeException e) {
                logger.error("Offer", "Failed to send a tick", e);
            }
        }

        /**
         * An empty schedule gives -1, and then no alarm is set.
         */
        private void setNextTick() {
            long time = OfferUtils.nextTickTime(OfferStorage.getTickTimes(context));
            if (time != -1) {
                String checkTime = OfferUtils.formatTime(time);
                OfferStorage.setCheckTime(context, checkTime);
                PendingIntent tick = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_TICK), 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, tick);
                logger.debug("Offer", "next tick at " + checkTime);
            }
        }
    }
}
