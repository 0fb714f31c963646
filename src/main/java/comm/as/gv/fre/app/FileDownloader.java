/*
 * Prepares and queues one download through the system DownloadManager. followRedirects walks HTTP
 * redirects by hand until it reaches a response that is not a redirect. From that response it
 * fills the shared fileName and mimeType fields. enqueueDownload then reads those fields to
 * configure the request, so it must be called after followRedirects to benefit from them.
 */
package comm.as.gv.fre.app;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import comm.as.gv.fre.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	public static String LOG_TAG = "Downloader";
	public static String DEFAULT_MIME = "default";
	public static String APK_MIME = "application/vnd.android.package-archive";
	public static String MP3_MIME = "audio/mpeg";
	/**
	 * Caps the total number of connections, the final one included, so at most four redirect hops
	 * are followed.
	 */
	public static int MAX_REDIRECTS = 5;
	
	private Context context = null;
	private String fileName = null;
	private String mimeType = null;
	private String url = null;
	
	public FileDownloader(Context context, String url) {
		this.context = context;
		this.url = url;
		this.fileName = null;
		// DEFAULT_MIME acts as a sentinel meaning "leave the MIME type unset on the request".
		this.mimeType = DEFAULT_MIME;
	}
	
	private String getFileNameFromUrl(String clipboardUrl) {
		Uri uri = Uri.parse(clipboardUrl);
		return uri.getLastPathSegment();
	}
	
	/**
	 * Only an exact "audio/mpeg" header matches, so a value carrying parameters falls through to
	 * the APK check. This relies on fileName, which is why resolveFileName runs first.
	 */
	private void resolveMimeType(HttpURLConnection connection) {
		String responseMimeType = connection.getHeaderField("Content-Type");
		if (MP3_MIME.equals(responseMimeType)) {
			this.mimeType = responseMimeType;
		} else {
			this.mimeType = this.isApkFileName() ? APK_MIME : this.mimeType;
		}
	}

	/**
	 * Prefers the Content-Disposition file name when the header contains '='. Otherwise it uses
	 * the last path segment of the URL that gave the final response.
	 */
	private void resolveFileName(HttpURLConnection connection, String clipboardUrl) {
		String disposition = connection.getHeaderField("Content-Disposition");
		if (disposition != null && disposition.contains("=")) {
			this.fileName = this.toBaseName(this.parseDispositionFileName(disposition));
		} else {
			this.fileName = this.toBaseName(this.getFileNameFromUrl(clipboardUrl));
		}
	}

	/**
	 * Keeps the text after the last '/', so "a/b/c.apk" becomes "c.apk". A bare "." or ".."
	 * becomes null, and no destination file name is then set.
	 */
	private String toBaseName(String name) {
		if (name == null) {
			return null;
		}
		String baseName = name.substring(name.lastIndexOf('/') + 1);
		if (".".equals(baseName) || "..".equals(baseName)) {
			return null;
		}
		return baseName;
	}

	/**
	 * Treats 300, 301, 302, 303 and 305 as redirects. Any other code is a final response.
	 */
	private boolean isRedirect(int responseCode) {
		boolean redirect = responseCode == HttpURLConnection.HTTP_MOVED_PERM;
		redirect = redirect | responseCode == HttpURLConnection.HTTP_SEE_OTHER;
		redirect = redirect | responseCode == HttpURLConnection.HTTP_MOVED_TEMP;
		redirect = redirect | responseCode == HttpURLConnection.HTTP_MULT_CHOICE;
		redirect = redirect | responseCode == HttpURLConnection.HTTP_USE_PROXY;
		return redirect;
	}

	/**
	 * For `attachment; filename="x.mp3"; size=1`, splitting on '=' gives `"x.mp3"; size`. Cutting
	 * at ';' gives `"x.mp3"`, and stripping the surrounding quotes gives x.mp3.
	 */
	private String parseDispositionFileName(String disposition) {
		String[] parts = disposition.split("=");
		String fileName = parts[1].split(";")[0];
		if (fileName.endsWith("\"") && fileName.startsWith("\"")) {
			fileName = fileName.substring(1, fileName.length() - 1);
		}
		return fileName;
	}

	private void logDebug(String message) {
		boolean isDebugMode = this.context.getResources().getBoolean(R.bool.downloader_debug_mode);
		if (isDebugMode) {
			Log.i(LOG_TAG, message);
		}
	}

	/**
	 * True only for a non-empty name with at least one dot whose last part is "apk" in any case.
	 * For example "App.APK" gives true, while "apk" alone gives false.
	 */
	private boolean isApkFileName() {
		boolean isApk = this.fileName != null && !this.fileName.isEmpty();
		if (isApk) {
			String[] parts = this.fileName.split("\\.");
			String extension = parts[parts.length - 1];
			isApk = parts.length > 1 && "apk".equals(extension.toLowerCase());
		}
		return isApk;
	}
	
	public void followRedirects() {
		String endPointUrl = this.url;
		boolean again = true;
		for (int attempt = 0; again && attempt < MAX_REDIRECTS; ++attempt) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL(endPointUrl);
				connection = (HttpURLConnection) url.openConnection();
				// Automatic redirects are turned off so each hop comes back here and counts
				// against MAX_REDIRECTS.
				connection.setInstanceFollowRedirects(false);
				connection.connect();
				this.logDebug("HEADER::" + connection.getHeaderFields().toString());
				if (this.isRedirect(connection.getResponseCode())) {
					// The next pass connects to the Location header, resolved against this URL so
					// that a relative one works too. If every attempt redirects, the loop ends with
					// fileName and mimeType left unchanged.
					endPointUrl = new URL(url, connection.getHeaderField("Location")).toString();
				} else {
					this.resolveFileName(connection, endPointUrl);
					this.resolveMimeType(connection);
					again = false;
				}
			} catch (Exception e) {
				// Any failure, including a malformed URL, is rethrown unchecked. The caller
				// catches it.
				throw new RuntimeException(e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	public void enqueueDownload() {
		DownloadManager dm = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
		// The request uses the URL the downloader was built with, not the final redirect target.
		Request request = new Request(Uri.parse(this.url));
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.allowScanningByMediaScanner();
		
		// The MIME type is set only if resolveMimeType replaced the sentinel.
		if (!DEFAULT_MIME.equals(this.mimeType)) {
			this.logDebug("MIMETYPE::" + this.mimeType);
			request.setMimeType(this.mimeType);
		}
		
		// Without a usable name, DownloadManager picks its own default destination.
		if (this.fileName != null && !this.fileName.isEmpty()) {
			this.logDebug("FILENAME::" + this.fileName);
			request.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, this.fileName);
		}
		
		dm.enqueue(request);
	}
}
