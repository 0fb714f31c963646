/*
 * Positive-button listener that starts a background download of the stored URL.
 */
package comm.as.gv.fre.app;

import android.content.DialogInterface;
import android.widget.Toast;

import comm.as.gv.fre.R;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final DownloaderActivity activity;
	String url = null;

	public DownloadClickListener(DownloaderActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(
				this.activity.getApplicationContext(), 
				R.string.toast_message_downloading, 
				Toast.LENGTH_SHORT
				)
			.show();
		// A fresh task is created for each click because an AsyncTask instance can run only once.
		DownloadAsyncTask downloadTask = new DownloadAsyncTask(this.activity);
		downloadTask.execute(this.url);
	}
}
