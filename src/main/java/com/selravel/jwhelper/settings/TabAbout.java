/*
 * Runs the About tab: it shows the installed version, checks for a newer one on request, and loads
 * a changelog into a WebView. The check button starts UpdateChecker; on success mAppInfoDwnlReady
 * creates an UpdateInfoLoader, whose overridden callbacks update the available-version label and
 * load the changelog page. The label stays disabled until a newer version code arrives; its tag
 * then holds the download URL, and clicking it opens an AppUpdateDialog. mActiveDialog is set
 * while that dialog is open, so repeated clicks open no second dialog. Repeated taps on the
 * developer-mode text toggle a stored setting.
 */
package com.selravel.jwhelper.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.other.UpdateChecker;
import com.selravel.jwhelper.other.UpdateInfoProcessor;
import com.selravel.jwhelper.ui.AppUpdateDialog;
import com.selravel.jwhelper.ui.start.InformationView;

import java.io.File;
import java.lang.ref.WeakReference;

public class TabAbout extends BaseTab {
	public TextView mAvailableVersion;
	public TextView mCurrentVersion;
	/**
	 * Non-null only while an update dialog is shown; cleared by the dialog's dismiss listener.
	 */
	public AlertDialog mActiveDialog;
	
	public TabAbout(SettingsActivity context) {
		super(context);
	}
	
	@Override
	public void inflate() {
		final SettingsActivity context = mActivity;
		ViewGroup newView = inflateContentView(R.layout.settings_tab_about, context);
		
		mCurrentVersion = (TextView) newView.findViewById(R.id.SettingsTextViewAppVersion);
		mCurrentVersion.setText(context.getResources().getString(R.string.msg_app_version_date, JWHelperApplication.getAppVersionString(), JWHelperApplication.getAppDate()));
		mAvailableVersion = (TextView) newView.findViewById(R.id.SettingsVerViewAvailableVersion);
		// Shows "?" until a check has run.
		mAvailableVersion.setText(context.getResources().getString(R.string.label_available_version, "?"));
		// Kept disabled so the label is not clickable until onUpdateAvailable finds a newer
		// version code.
		mAvailableVersion.setEnabled(false);
		mAvailableVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActiveDialog == null) {
					String downloadUrl = (String)v.getTag(); //(currently) only set if download button is enabled
					AppUpdateDialog updateDialog = new AppUpdateDialog(v.getContext());
					updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mActiveDialog = null;
						}
					});
					mActiveDialog = updateDialog;
					updateDialog.show(downloadUrl);
				}
			}
		});
		
		Button checkUpdateButton = (Button) newView.findViewById(R.id.SettingsButtonCheckUpdate);
		checkUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Context context = v.getContext();
				// When there is no network connection, the label shows the offline message and no
				// download starts.
				if (!HelperRoutines.isNetworkConnected(mActivity)) {
					mAvailableVersion.setText(context.getResources().getString(R.string.label_available_version,
						context.getResources().getString(R.string.message_offline)));
				} else {
					mAvailableVersion.setText(context.getResources().getString(R.string.label_available_version,
							context.getResources().getString(R.string.label_processing)));
					//download app info
					new UpdateChecker().downloadAppInfoFiles(mAppInfoDwnlReady);
				}
			}
		});
		TextView debugModeTextView = (TextView)newView.findViewById(R.id.settings_debugmode_textview);
		// A red background marks that developer mode was already on when the tab was inflated.
		if (Debug.isDeveloperMode()) {
			debugModeTextView.setBackgroundColor(Color.RED);
		}
		debugModeTextView.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onClick(View v) {
				AppSettingsRoutines appsettings = AppSettingsRoutines.getInstance();
				if (v.getTag() == null) {
					//the tag counts down the taps left before developer mode is toggled
					v.setTag(5);
				} else {
					// Example: the first tap sets 5, the next five taps count down to 0, and the
					// seventh tap toggles the setting and resets to 5, so each later toggle takes
					// six taps.
					int removeCount = (int)v.getTag();
					if (removeCount <= 0) {
						//112: developer mode setting
						appsettings.set(112, !appsettings.getBoolean(112));
						((TextView)v).setText("DeveloperMode = " + appsettings.getBoolean(112));
						v.setTag(5);
					} else {
						v.setTag(--removeCount);
					}

				}
			}
		});
	}
	
	/**
	 * Callback for UpdateChecker; it only reaches this tab's fields, so the tab must have been
	 * inflated before a check starts.
	 */
	public final UpdateChecker.OnReadyCallback mAppInfoDwnlReady = new UpdateChecker.OnReadyCallback() {
		@Override
		public void onDownloadFinished(File appPartInfo, File appFullInfo) {
			// Constructing the loader is the only step here; results arrive through its overridden
			// callbacks.
			new UpdateInfoLoader(TabAbout.this);
		}
		
		@Override
		public void onFailed() {
			// mAvailableVersion is only assigned by inflate().
			if (mAvailableVersion != null) {
				mAvailableVersion.setText(mActivity.getResources().getString(R.string.label_available_version,
						mActivity.getResources().getString(R.string.error_content_could_not_be_loaded)));
			}
		}
	};
	
	
	/**
	 * Holds the tab only weakly so pending update work does not keep it alive; each callback
	 * returns early once the tab has been collected.
	 */
	public static class UpdateInfoLoader extends UpdateInfoProcessor {
		public final WeakReference<TabAbout> mTabAbout;
		
		
		public UpdateInfoLoader(TabAbout aboutTab){
			mTabAbout = new WeakReference<>(aboutTab);
		}
		
		@Override
		public void onUpToDate() {
			final TabAbout tabAbout = mTabAbout.get();
			if (tabAbout == null) {
				return;
			}
			
			tabAbout.mAvailableVersion.setText(R.string.message_upToDate);
			
			Context context = tabAbout.mActivity;

			WebView webView = (WebView) tabAbout.findViewById(R.id.VersionHistoryView);
			// A placeholder is shown until the changelog page arrives; loading about:blank first
			// clears whatever was displayed before.
			String message = "<html><body><div align='center' >" + context.getResources().getString(R.string.label_processing) + "</div></body>";
			webView.loadUrl("about:blank");
			webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
			// On a load error the page is replaced by a red message linking the news page; any
			// link the user follows opens in the external browser, and returning true keeps the
			// WebView from loading it.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
					String news = "https://appsite.example/en/news.php";
					String errorMessage = "<html><body><div align='center' style='color:red; font-size:10pt'>Changelog could not be loaded. You may check yourself at <br><a href='" + news
							+ "' target='_blank'>" + news + "</a></div></body>";
					webView.loadUrl("about:blank");
					webView.loadDataWithBaseURL(null, errorMessage, "text/html", "UTF-8", null);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					tabAbout.mActivity.startActivity(browserIntent);
					return true;
				}
			});
			webView.setVisibility(View.VISIBLE);
			// "1" marks a small-screen device for the changelog request.
			String lowcapable = HelperRoutines.isSmallScreenDevice() ? "1" : "0";
			// Query carries installed version code, system language, SDK level and the
			// small-screen flag.
			final String webURL = "https://appsite.example/app_data/changelog.php?app_vers=" + JWHelperApplication.getAppVersionCode()
					+ "&loc=" + MainActivity.getSystemLocale().getLanguage() + "&av=" + Build.VERSION.SDK_INT
					+ "&ct=" + lowcapable;
			webView.loadUrl(webURL);
		}
		
		@Override
		public void onUpdateAvailable(InformationView.NotificationAppUpdate updateInfo) {
			final TabAbout tabAbout = mTabAbout.get();
			if (tabAbout == null) {
				return;
			}
			
			Context context = tabAbout.mActivity;
			
			int newAvailableVersion = updateInfo.mVersionCode;
			TextView availableVersion = tabAbout.mAvailableVersion;
			// Example: installed code 50 with offered 51 enables the download label; offered 50
			// only updates the label text.
			if (newAvailableVersion > JWHelperApplication.getAppVersionCode()) { //make app update download button available
				availableVersion.setEnabled(true);
				// The tag is the URL read by the label's click listener and passed to
				// AppUpdateDialog.show.
				availableVersion.setTag(updateInfo.mUpdateUrl);
				availableVersion.setTextColor(Color.BLUE);
			}
			// The offered version string is shown whether or not it is newer.
			availableVersion.setText(context.getResources().getString(R.string.label_available_version, updateInfo.mVersionString));


			// Loads the changelog the same way as onUpToDate.
			WebView webView = (WebView) tabAbout.findViewById(R.id.VersionHistoryView);
			String message = "<html><body><div align='center' >" + context.getResources().getString(R.string.label_processing) + "</div></body>";
			webView.loadUrl("about:blank");
			webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
					String news = "https://appsite.example/en/news.php";
					String errorMessage = "<html><body><div align='center' style='color:red; font-size:10pt'>Changelog could not be loaded. You may check yourself at <br><a href='" + news
							+ "' target='_blank'>" + news + "</a></div></body>";
					webView.loadUrl("about:blank");
					webView.loadDataWithBaseURL(null, errorMessage, "text/html", "UTF-8", null);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					tabAbout.mActivity.startActivity(browserIntent);
					return true;
				}
			});
			webView.setVisibility(View.VISIBLE);
			String lowcapable = HelperRoutines.isSmallScreenDevice() ? "1" : "0";
			final String webURL = "https://appsite.example/app_data/changelog.php?app_vers=" + JWHelperApplication.getAppVersionCode()
					+ "&loc=" + MainActivity.getSystemLocale().getLanguage() + "&av=" + Build.VERSION.SDK_INT
					+ "&ct=" + lowcapable;
			webView.loadUrl(webURL);
		}
	}
}
