/*
 * Main screen of the downloader. On create it starts offer loading and sets up the analytics
 * tracker. The options menu opens the how-to pages or the system downloads list. A click reads a
 * URL from the clipboard and shows a confirm dialog whose positive button hands that URL to
 * DownloadClickListener. DownloadClickListener runs DownloadAsyncTask in the background, and that
 * task comes back through logError and showErrorDialog when something fails.
 */
package comm.as.gv.fre.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import com.google.android.gms.analytics.Tracker;

import comm.as.gv.fre.R;
import comm.as.gv.fre.offer.OfferAnalytics;
import comm.as.gv.fre.offer.OfferController;

public class DownloaderActivity extends Activity {
	private final String logTag = "DownloaderActivity";
	private final String screenName = "Screen-Home";
	/**
	 * Stays null when OfferAnalytics.getInstance returns null, so every use must check it first.
	 */
	private Tracker tracker = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		this.loadOffers();
		
		// The tracker must be initialised before it is used just below. The null check covers the
		// case where no analytics instance was available.
		this.initTracker();
		if (this.tracker != null) {
			this.tracker.a(new com.google.android.gms.analytics.f().a());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The default branch delegates to the superclass, so items this activity does not handle
		// still get the platform's handling.
		boolean isHandled = false;
		switch (item.getItemId()) {
			case R.id.action_howToUse: {
				this.openHowToUse();
				isHandled = true;
				break;
			}
			case R.id.action_downloads: {
				this.openDownloads();
				isHandled = true;
				break;
			}
			default: {
				isHandled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return isHandled;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void loadOffers() {
		OfferController offerController = new OfferController(this);
		offerController.start();
	}
	
	/**
	 * Fetches the shared tracker and sets its screen name before onCreate sends the hit built by
	 * f().a().
	 */
	private void initTracker() {
		OfferAnalytics offerAnalytics = OfferAnalytics.getInstance(this);
		if (offerAnalytics != null) {
			this.tracker = offerAnalytics.getTracker();
			this.tracker.a(this.screenName);
		}
	}
	
	/**
	 * Clicks the view with whatever text is on the clipboard. URLUtil.isValidUrl returns false for
	 * null, so an empty or non-text clipboard leads to the "no URL" dialog.
	 */
	public void onClick(View view) {
		String clipboardUrl = this.readClipboardUrl();
		if (URLUtil.isValidUrl(clipboardUrl)) {
			this.showConfirmDialog(clipboardUrl);
		} else {
			this.showNoUrlDialog();
		}
	}

	/**
	 * Returns null unless the primary clip exists and has a plain-text MIME type. Only the first
	 * clip item is read.
	 */
	private String readClipboardUrl() {
		String clipboardUrl = null;
		ClipboardManager clipboardManager = (ClipboardManager) 
				this.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager.hasPrimaryClip()) {
			ClipData clipData = clipboardManager.getPrimaryClip();
			ClipDescription clipDescription = clipData.getDescription();
			if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				ClipData.Item item = clipData.getItemAt(0);
				CharSequence clipboardText = item.getText();
				clipboardUrl = clipboardText.toString();
			}
		}
		return clipboardUrl;
	}

	/**
	 * Hands off to whatever system activity handles ACTION_VIEW_DOWNLOADS.
	 */
	private void openDownloads() {
		Intent downloadIntent = new Intent();
		downloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		this.startActivity(downloadIntent);
	}

	private void openHowToUse() {
		Intent howToUseIntent = new Intent(this, HowToUseActivity.class);
		this.startActivity(howToUseIntent);
	}

	/**
	 * Informational only: the positive button has no listener, so it just closes the dialog.
	 */
	private void showNoUrlDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setTitle(R.string.dialog_noUrl_title)
				.setMessage(R.string.dialog_noUrl_message)
				.setPositiveButton(R.string.dialog_positive_button, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Shows the URL itself as the dialog message so the user can check it before the download
	 * starts.
	 */
	private void showConfirmDialog(String clipboardUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setTitle(R.string.dialog_download_title)
				.setMessage(clipboardUrl)
				.setPositiveButton(R.string.dialog_positive_button,	new DownloadClickListener(this, clipboardUrl))
				.setNegativeButton(R.string.dialog_negative_button,	new CancelClickListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Called by DownloadAsyncTask when enqueueing fails. The positive button reuses
	 * DownloadClickListener with the same URL, so pressing it retries the whole download.
	 */
	final void showErrorDialog(String clipboardUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setTitle(R.string.dialog_error_title)
				.setMessage(R.string.dialog_error_message)
				.setPositiveButton(R.string.dialog_positive_button,	new DownloadClickListener(this, clipboardUrl))
				.setNegativeButton(R.string.dialog_negative_button,	new CancelClickListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Writes to the log only when the downloader_debug_mode boolean resource is true and the
	 * exception has a non-empty message. Otherwise the exception is dropped silently.
	 */
	public void logError(Exception exception) {
		boolean isDebugMode = this.getResources().getBoolean(R.bool.downloader_debug_mode);
		if (isDebugMode) {
			String message = exception.getMessage();
			if (message != null && !message.isEmpty()) {
				Log.e(this.logTag, message, exception);
			}
		}
	}
}
