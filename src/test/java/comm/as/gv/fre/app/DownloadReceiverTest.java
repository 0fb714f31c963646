/*
 * Checks that a finished download shows a toast only when it succeeded. complete enqueues a
 * request in Robolectric's download manager and sets its status on the shadow. It then broadcasts
 * ACTION_DOWNLOAD_COMPLETE with the request's id and idles the main looper, so the app's receiver
 * has run before the toast is read.
 */
package comm.as.gv.fre.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import comm.as.gv.fre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    @Test
    public void completionToastsOnlyForSuccessfulDownload() {
        // The failure goes first: no toast exists yet, so a null latest toast shows that the
        // failure made none.
        complete(DownloadManager.STATUS_FAILED);
        assertNull(ShadowToast.getLatestToast());

        complete(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(app.getString(R.string.toast_message_download_complete), ShadowToast.getTextOfLatestToast());
    }

    private void complete(int status) {
        // The shadow only records the request; nothing is fetched.
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/song.mp3")));
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
