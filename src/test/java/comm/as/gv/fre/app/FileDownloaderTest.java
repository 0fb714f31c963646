/*
 * Runs FileDownloader against a LocalServer: download follows redirects, then enqueues, and
 * returns the shadow of the first request the download manager recorded. The cases cover a
 * relative redirect, a redirect loop and a filename with extra disposition parameters.
 */
package comm.as.gv.fre.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

import comm.as.gv.fre.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void relativeRedirectIsFollowedAndWithoutDispositionNameComesFromFinalUrlAndApkNameGivesApkType() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.reply("/files/App.APK", 200, "PK", "Content-Type", "application/octet-stream");
            // The Location is relative, so it resolves against /latest to /files/App.APK; that
            // reply has no disposition, so the name is the last segment of the final URL.
            server.reply("/latest", 301, "", "Location", "files/App.APK");
            ShadowDownloadManager.ShadowRequest request = download(server.url("/latest"));
            assertTrue(request.getDestination().getPath().endsWith("Download/App.APK"));
            // The server says octet-stream, yet the .APK name, in upper case, is expected to give
            // the APK type.
            assertEquals(FileDownloader.APK_MIME, request.getMimeType());
        }
    }

    @Test
    public void tooLongRedirectChainLeavesNameAndTypeUnset() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // /loop redirects to itself, so only the cap stops the chain, and the hit count equals
            // MAX_REDIRECTS.
            server.reply("/loop", 302, "", "Location", server.url("/loop"));
            ShadowDownloadManager.ShadowRequest request = download(server.url("/loop"));
            assertEquals(FileDownloader.MAX_REDIRECTS, server.requests.get());
            assertNull(request.getDestination());
            assertNull(request.getMimeType());
        }
    }

    @Test
    public void dispositionNameLosesQuotesAndFurtherParameters() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The quotes are expected to go, the space to stay and "; size=3" to be dropped.
            server.reply("/get", 200, "ID3", "Content-Disposition", "attachment; filename=\"live set.mp3\"; size=3");
            assertTrue(download(server.url("/get")).getDestination().getPath().endsWith("Download/live set.mp3"));
        }
    }

    private ShadowDownloadManager.ShadowRequest download(String url) {
        FileDownloader downloader = new FileDownloader(app, url);
        downloader.followRedirects();
        downloader.enqueueDownload();
        // Each test gets a new application, so request 0 is this download.
        return shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0));
    }
}
