/*
 * Broadcast receiver that shows a short toast when a system DownloadManager download finishes
 * successfully. On each completion broadcast it reads the download id and queries DownloadManager
 * for that single row. Then it checks the row's status column.
 */
package comm.as.gv.fre.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import comm.as.gv.fre.R;

public class DownloadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// A missing id extra yields 0. The query then filters on id 0.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Cursor c = this.queryDownloadCursor(context, downloadId);
			// An empty cursor means no row matches the id, so no toast is shown. Failed or pending
			// statuses also skip the toast.
			if (c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
					// download successfully completed
					Toast.makeText(context, R.string.toast_message_download_complete, Toast.LENGTH_SHORT).show();
				}
			}
			// The cursor is closed on every path through the completion branch, whether or not a
			// row was found.
			c.close();
		}
	}
	
	/**
	 * Builds a DownloadManager query filtered to one download id and returns the resulting cursor.
	 * The caller owns the cursor and must close it.
	 */
	private Cursor queryDownloadCursor(Context context, long downloadId) {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		return dm.query(query);
	}
}
