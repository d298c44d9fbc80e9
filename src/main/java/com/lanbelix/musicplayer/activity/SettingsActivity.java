/*
 * Builds the settings screen from a preference resource and routes clicks on its action
 * preferences through one onPreferenceClick, keyed by preference key. A click can start a rescan,
 * open the folder chooser or tab manager, open the equalizer, quit the player, open the store
 * page, clear cached artwork, show a message dialog, or show the theme dialog. The folder chooser
 * is started for a result, and onActivityResult saves the chosen folder. The result code this
 * activity finishes with tells the caller whether the user left through Up or chose to quit.
 */
package com.lanbelix.musicplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanbelix.musicplayer.PlayerService;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;
import com.lanbelix.musicplayer.fragment.NowPlayingFragment;
import com.lanbelix.musicplayer.task.AlbumArtScanner;
import com.lanbelix.musicplayer.util.AlbumArtLoader;
import com.lanbelix.musicplayer.util.StorageHelper;

public class SettingsActivity extends SherlockPreferenceActivity implements Preference.OnPreferenceClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before the preferences are inflated, the
        // usual order for a theme to reach the window.
        ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);

		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle(this.getString(StringIds.options_menu_title));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);

		addPreferencesFromResource(LayoutResources.settings);

		Resources res = this.getResources();

		// Each key must exist in the settings resource, because findPreference returns null for a
		// missing key and the chained call would then throw.
		findPreference("pref_key_refresh_music").setOnPreferenceClickListener(this);
		findPreference("pref_key_manage_tabs").setOnPreferenceClickListener(this);
		findPreference("pref_key_equalizer").setOnPreferenceClickListener(this);
		findPreference("pref_key_quit_player").setOnPreferenceClickListener(this);
		findPreference("pref_key_rate_app").setOnPreferenceClickListener(this);
		findPreference("pref_key_delete_cached_artwork").setOnPreferenceClickListener(this);
		findPreference("pref_key_music_folder").setOnPreferenceClickListener(this);
		findPreference("pref_key_buy_app").setOnPreferenceClickListener(this);
		// The theme key comes from a string resource rather than a literal, and onPreferenceClick
		// compares against the same resource.
		findPreference(res.getString(StringIds.pref_key_theme)).setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up finishes with RESULT_CANCELED, which the caller can tell apart from the
				// RESULT_FIRST_USER sent on quit.
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one given to startActivityForResult for the folder chooser; any
		// other code is ignored.
		switch (requestCode) {
			// music folder chooser; result code 2 means a folder was selected
			case 1:
				if (resultCode == 2) {
					// The chosen path comes back under the same extra key used to send the current
					// folder to the chooser.
					StorageHelper.setMusicFolder(this, data.getStringExtra(FolderChooserActivity.folderExtraKey));
				}
				break;
		}
	}

	/**
	 * Returns false when no installed app handles the intent, instead of letting
	 * ActivityNotFoundException escape, so the caller can try a fallback.
	 */
	private boolean tryStartActivity(final Intent intent) {
		boolean canStart = true;

		try {
			this.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			canStart = false;
		}

		return canStart;
	}

	/**
	 * Static so any Activity can trigger it. It calls notifyMediaMounted, starts the album-art
	 * scan on a new background thread, and shows an OK-only dialog without waiting for either.
	 */
	static public void scanMusic(Activity caller) {
		StorageHelper.notifyMediaMounted(caller);
		new Thread(new AlbumArtScanner(caller)).start();

		AlertDialog.Builder alert = new AlertDialog.Builder(caller);
		Resources res = caller.getResources();
		alert.setTitle(res.getString(StringIds.scan_dialog_title));
		alert.setMessage(res.getString(StringIds.scan_dialog_message));
		// A null listener means OK only dismisses the dialog.
		alert.setPositiveButton(res.getString(StringIds.dialog_button_ok), null);
		alert.show();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Resources res = getResources();

		if ("pref_key_refresh_music".equals(preference.getKey())) {
			SettingsActivity.scanMusic(this);
		} else if ("pref_key_music_folder".equals(preference.getKey())) {
			Intent intent = new Intent(this, FolderChooserActivity.class);
			intent.putExtra(FolderChooserActivity.folderExtraKey, StorageHelper.getMusicFolder(this));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivityForResult(intent, 1);
		} else if ("pref_key_manage_tabs".equals(preference.getKey())) {
			Intent intent = new Intent(this, ManageTabsViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else if ("pref_key_equalizer".equals(preference.getKey())) {
			NowPlayingFragment.openEqualizer(this);
		} else if ("pref_key_quit_player".equals(preference.getKey())) {
			// Sends the quit action to the player service, then finishes with RESULT_FIRST_USER,
			// distinct from the cancelled result given for Up.
			PlayerService.sendAction(this, "com.lanbelix.musicplayer.QUIT");
			this.setResult(Activity.RESULT_FIRST_USER);
			this.finish();
		} else if ("pref_key_rate_app".equals(preference.getKey())) {
			Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
			String packageName = this.getResources().getString(StringIds.package_name);
			// Tries the market: URI first; if no app handles it, retries with the web store URL,
			// and shows a toast only when both attempts fail.
			rateAppIntent.setData(Uri.parse("market://details?id=" + packageName));

			if (!this.tryStartActivity(rateAppIntent)) {
				rateAppIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));

				if (!this.tryStartActivity(rateAppIntent)) {
					Toast.makeText(this, this.getResources().getString(StringIds.can_not_rate_app), Toast.LENGTH_LONG).show();
				}
			}
		}
		else if("pref_key_delete_cached_artwork".equals(preference.getKey())){
			AlbumArtLoader.deleteCachedArtwork();
			AlertDialog message = PlaylistDialogs.buildTitledMessageDialog(this,
			getString(StringIds.done_dialog_title),
			getString(StringIds.deleted_cached_artwork)).create();
			message.show();
			} 
		else if("pref_key_buy_app".equals(preference.getKey())){
			AlertDialog message = PlaylistDialogs.buildTitledMessageDialog(this,
			res.getString(StringIds.options_menu_buy_app),
			res.getString(StringIds.coming_soon)).create();
			message.show();
			}
		else if (res.getString(StringIds.pref_key_theme).equals(preference.getKey())) {
            PlaylistDialogs.buildThemeDialog(this, false).show();
        }

		// Every click is reported as handled, including keys that match no branch.
		return true;
	}
}
