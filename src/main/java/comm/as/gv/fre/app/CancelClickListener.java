/*
 * Listener for the negative dialog buttons. It holds its activity but does nothing.
 */
package comm.as.gv.fre.app;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DownloaderActivity activity;
	
	CancelClickListener(DownloaderActivity activity) {
		this.activity = activity;
	}

	/**
	 * Does nothing, so the press only closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
