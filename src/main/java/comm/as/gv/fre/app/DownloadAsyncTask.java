/*
 * Runs redirect resolution off the main thread, then queues the download on the UI thread and
 * shows the error dialog if that fails.
 */
package comm.as.gv.fre.app;

import android.os.AsyncTask;

class DownloadAsyncTask extends AsyncTask<String, Void, String> {
	final DownloaderActivity activity;
	private FileDownloader downloader = null;
	
	DownloadAsyncTask(DownloaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... clipboardUrls) {
		String clipboardUrl = clipboardUrls[0];
		this.downloader = new FileDownloader(activity.getApplicationContext(), clipboardUrl);
		try {
			// Errors are only logged, so onPostExecute still queues the download using the default
			// name and MIME type.
			this.downloader.followRedirects();
		} catch (Exception e) {
			this.activity.logError(e);
		}
		return clipboardUrl;
	}
	
	@Override
	protected void onPostExecute(String clipboardUrl) {
		this.finishDownload(clipboardUrl);
	}

	/**
	 * If enqueueing fails, the activity's error dialog appears, offering a retry with the same
	 * URL.
	 */
	protected void finishDownload(String clipboardUrl) {
		try {
			this.downloader.enqueueDownload();
		} catch (Exception e) {
			this.activity.logError(e);
			this.activity.showErrorDialog(clipboardUrl);
		}
	}
}
