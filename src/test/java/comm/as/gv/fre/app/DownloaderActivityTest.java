/*
 * Drives the launcher activity as a user would: each test launches it and takes the download
 * button as the first child of the content root's first child. The tests cover the clipboard
 * download, its error and retry, and the two menu items. AsyncTasks queue on a paused executor, so
 * background work runs only inside runDownload. Dialogs and toasts are read as the latest one
 * shown, so each assertion must follow the step that produced it.
 */
package comm.as.gv.fre.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import comm.as.gv.fre.LocalServer;
import comm.as.gv.fre.R;
import comm.as.gv.fre.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {
    /**
     * Keeps AsyncTask work queued until runAll, so the confirmation and the toast can be checked
     * before the download runs.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private Activity activity;
    private Button button;

    @Before
    public void launch() throws Exception {
        // Set before launching so that tasks started while the activity comes up are queued here
        // too.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity = Start.launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Depends on the layout putting the button first inside the root view; a reordered layout
        // breaks every test.
        button = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void startShowsButtonStartsOfferAndSendsScreenHit() {
        assertEquals("Download from clipboard", button.getText().toString());
        // The first broadcast of the launch is expected to be OfferReceiver's SET action.
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.apps.gbv.action.offer.service.SET", broadcast.getAction());
        // The analytics Tracker stub writes each hit, with its fields, to the log under GAv4, so
        // the first entry is the home screen view.
        String hit = ShadowLog.getLogsForTag("GAv4").get(0).msg;
        assertTrue(hit, hit.contains("&cd=Screen-Home") && hit.contains("&t=screenview"));
    }

    @Test
    public void clipboardUrlIsConfirmedAndQueuedUnderItsServedNameAndType() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.reply("/song", 200, "ID3", "Content-Disposition", "attachment; filename=\"song.mp3\"", "Content-Type", "audio/mpeg");
            // /start only redirects to /song, so the request should keep the clipboard URL while
            // its name and type come from the final reply.
            server.reply("/start", 302, "", "Location", server.url("/song"));
            AlertDialog confirm = clickWithClipboard(server.url("/start"));
            assertEquals(server.url("/start"), shadowOf(confirm).getMessage().toString());

            press(confirm);
            // The downloading toast appears on confirming, before any background work has run.
            assertEquals(activity.getString(R.string.toast_message_downloading), ShadowToast.getTextOfLatestToast());
            runDownload();
            DownloadManager.Request request = onlyRequest();
            assertEquals(server.url("/start"), shadowOf(request).getUri().toString());
            assertEquals("audio/mpeg", shadowOf(request).getMimeType());
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/song.mp3"));
        }
    }

    @Test
    public void emptyClipboardGivesNoUrlDialog() {
        // No clip was set, so the click finds no URL.
        button.performClick();
        assertEquals(activity.getString(R.string.dialog_noUrl_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void refusedDownloadShowsErrorDialogWhoseButtonRetries() {
        // DownloadManager.Request takes only http and https URIs, so a file: URL is expected to
        // fail and show the error dialog.
        press(clickWithClipboard("file:///sdcard/song.mp3"));
        runDownload();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_error_title), shadowOf(error).getTitle());

        press(error);
        runDownload();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog proves that the retry ran and failed again, not that the first dialog is
        // still the latest.
        assertNotSame(error, again);
        assertEquals(activity.getString(R.string.dialog_error_title), shadowOf(again).getTitle());
    }

    @Test
    public void howToUseMenuOpensFivePages() {
        shadowOf(activity).clickMenuItem(R.id.action_howToUse);
        // Robolectric records the started intent without opening the activity, so the activity is
        // built here from that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        HowToUseActivity howTo = Robolectric.buildActivity(HowToUseActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) howTo.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());

        View first = page(howTo, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
        assertEquals(howTo.getString(R.string.title_howToUse_screen_1), ((TextView) first.findViewById(R.id.textView2)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.imageView)).getDrawable());

        // A ViewPager creates only the current page and its neighbours, so page 2 exists only
        // after moving there and idling.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) page(howTo, 2).findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void downloadsMenuOpensSystemDownloads() {
        shadowOf(activity).clickMenuItem(R.id.action_downloads);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private AlertDialog clickWithClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
        button.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runDownload() {
        // runAll finishes the background part, which posts its result to the main looper; the idle
        // that follows delivers that result.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DownloadManager.Request onlyRequest() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is expected, so a duplicate enqueue also fails the test.
        assertEquals(1, manager.getRequestCount());
        return manager.getRequest(0);
    }

    private static View page(HowToUseActivity howTo, int position) {
        // Uses the tag that the support FragmentPagerAdapter gives its pages; a page not yet
        // created gives null here, and getView then throws a NullPointerException.
        Fragment fragment = howTo.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment.getView();
    }
}
