/*
 * Builds the five- or six-band equalizer screen and keeps three things in step: the seek bars and
 * their dB labels, the live levels pushed through AppPreferences.applyBandLevel, and the levels
 * saved in preferences. EqualizerActivity.currentPreset picks the layout and decides whether the
 * sixth band is handled anywhere in the fragment. Dragging a bar updates its label and live level
 * on every change, but saves only when the touch ends. A spinner preset moves all bars and saves
 * them at once. The built-in and external equalizer checkboxes exclude each other, and turning on
 * the external one also turns off the bass booster.
 */
package com.lanbelix.musicplayer.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.AppPreferences;
import com.lanbelix.musicplayer.BassBoostHelper;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.StringIds;
import com.lanbelix.musicplayer.ThemeUtils;
import com.lanbelix.musicplayer.ViewIds;
import com.lanbelix.musicplayer.activity.EqualizerActivity;
import com.lanbelix.musicplayer.dialog.PlaylistDialogs;

public class EqualizerFreqFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener
{
	// stored band level to seek bar progress, 0 dB sits at progress 10
	private static int toProgress(int level) {
		// Integer division truncates toward zero, so a stored level of -300 gives 7 and 250 gives
		// 12. The remainder of 50 is lost on the way back: toLevel turns 12 into 200.
		return level / 100 + 10;
	}
	
	// seek bar progress to stored band level
	private static int toLevel(int progress) {
		// Works in whole steps only: progress 14 gives 400, progress 6 gives -400 and progress 10
		// gives 0.
		return (progress - 10) * 100;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState)
	{
		// One saved flag sets the enabled state of every bar, of the spinner and of the equalizer
		// checkbox, so the controls open consistent with the saved setting.
		boolean enabled = AppPreferences.isEqualizerEnabled(this.getActivity());
		
		View root = null;
				
		// Only the values 5 and 6 pick a layout. The rest of the method looks up views in root, so
		// currentPreset is expected to hold one of them.
		if (EqualizerActivity.currentPreset == 5)
		{
			root = inflater.inflate(LayoutResources.equalizer_5bandfreq_frag, parent, false);
		}
		else if (EqualizerActivity.currentPreset == 6)
		{
			root = inflater.inflate(LayoutResources.equalizer_6bandfreq_frag, parent, false);
		}

		// set the level for first equalizer band
		SeekBar seekBar = (SeekBar)root.findViewById(ViewIds.firstBandSeekBar);
		// setProgress runs before the listener is attached, so restoring saved levels here does
		// not reach onProgressChanged and does not push levels to the effect.
		seekBar.setProgress(toProgress(AppPreferences.getFirstBandLevel(this.getActivity())));
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setEnabled(enabled);

		TextView textView = (TextView)root.findViewById( ViewIds.firstBandLevelText );
		// The label comes from the bar's progress after restoring, so a stored 250 becomes
		// progress 12 and shows as 2dB, matching what the bar holds.
		textView.setText( formatLevel( seekBar.getProgress() ) );
        textView.setTextColor( ThemeUtils.getTextColor( this.getActivity() ) );

		// set the level for second equalizer band
		seekBar = (SeekBar)root.findViewById(ViewIds.secondBandSeekBar);
		seekBar.setProgress(toProgress(AppPreferences.getSecondBandLevel(this.getActivity())));
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setEnabled(enabled);

		textView = (TextView)root.findViewById( ViewIds.secondBandLevelText );
		textView.setText( formatLevel( seekBar.getProgress() ) );
        textView.setTextColor( ThemeUtils.getTextColor( this.getActivity() ) );
		
		// set the level for third equalizer band
		seekBar = (SeekBar)root.findViewById(ViewIds.thirdBandSeekBar);
		seekBar.setProgress(toProgress(AppPreferences.getThirdBandLevel(this.getActivity())));
		seekBar.setOnSeekBarChangeListener(this);				
		seekBar.setEnabled(enabled);

		textView = (TextView)root.findViewById( ViewIds.thirdBandLevelText );
        textView.setText( formatLevel( seekBar.getProgress() ) );
        textView.setTextColor( ThemeUtils.getTextColor( this.getActivity() ) );

		// set the level for fourth equalizer band
		seekBar = (SeekBar)root.findViewById(ViewIds.fourthBandSeekBar);
		seekBar.setProgress(toProgress(AppPreferences.getFourthBandLevel(this.getActivity())));
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setEnabled(enabled);

		textView = (TextView)root.findViewById( ViewIds.fourthBandLevelText );
	    textView.setText( formatLevel( seekBar.getProgress() ) );
        textView.setTextColor( ThemeUtils.getTextColor( this.getActivity() ) );

		// set the level for fifth equalizer band
		seekBar = (SeekBar)root.findViewById(ViewIds.fifthBandSeekBar);
		seekBar.setProgress(toProgress(AppPreferences.getFifthBandLevel(this.getActivity())));
		seekBar.setOnSeekBarChangeListener(this);				
		seekBar.setEnabled(enabled);

		textView = (TextView)root.findViewById( ViewIds.fifthBandLevelText );
		textView.setText( formatLevel( seekBar.getProgress() ) );
        textView.setTextColor( ThemeUtils.getTextColor( this.getActivity() ) );
		
		// The sixth bar exists only in the six-band layout, so it is read and wired only for
		// preset 6.
		if (EqualizerActivity.currentPreset == 6)
		{
			// set the level for sixth equalizer band
			seekBar = (SeekBar)root.findViewById(ViewIds.sixthBandSeekBar);
			seekBar.setProgress(toProgress(AppPreferences.getSixthBandLevel(this.getActivity())));
			seekBar.setOnSeekBarChangeListener(this);				
			seekBar.setEnabled(enabled);

			textView = (TextView)root.findViewById( ViewIds.sixthBandLevelText );
			textView.setText( formatLevel( seekBar.getProgress() ) );
            textView.setTextColor( ThemeUtils.getTextColor( this.getActivity() ) );
		}

		CheckBox equalizerCheckbox = (CheckBox)root.findViewById(ViewIds.equalizerCheckBox);
		equalizerCheckbox.setOnClickListener(this);
		equalizerCheckbox.setChecked(enabled);
		
		// restore external equalizer checkbox status
		CheckBox externalCheckbox = (CheckBox)root.findViewById(ViewIds.equalizerExternalCheckBox);
		externalCheckbox.setOnClickListener(this);
		externalCheckbox.setChecked(AppPreferences.isExternalEqualizerEnabled(this.getActivity()));
		
		root.findViewById(ViewIds.externalEqButton).setOnClickListener(this);
		
		Spinner spinner = (Spinner)root.findViewById(ViewIds.presetSpinner);
		spinner.setOnItemSelectedListener(this);
		// The preset spinner is usable only while the built-in equalizer is on. enableBandSeekBars
		// and disableBandSeekBars switch it together with the bars.
		spinner.setEnabled(enabled);		

		return root;
	}
	
	private String formatLevel( int progress ) {
		// Shows one dB per progress step measured from the midpoint: progress 7 gives -3dB and
		// progress 14 gives 4dB.
		return (progress-10) + "dB";
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Runs for user drags and for programmatic setProgress calls alike, since fromUser is
		// ignored. Preset changes through setBandLevel therefore also refresh the labels and the
		// live effect by this path.
		int id = seekBar.getId();
		if (id == ViewIds.firstBandSeekBar)			
			((TextView)this.getActivity().findViewById(ViewIds.firstBandLevelText)).setText(formatLevel(progress));
		else if (id == ViewIds.secondBandSeekBar)						
			((TextView)this.getActivity().findViewById(ViewIds.secondBandLevelText)).setText(formatLevel(progress));
		else if (id == ViewIds.thirdBandSeekBar)			
			((TextView)this.getActivity().findViewById(ViewIds.thirdBandLevelText)).setText(formatLevel(progress));
		else if (id == ViewIds.fourthBandSeekBar)			
			((TextView)this.getActivity().findViewById(ViewIds.fourthBandLevelText)).setText(formatLevel(progress));
		else if (id == ViewIds.fifthBandSeekBar)			
			((TextView)this.getActivity().findViewById(ViewIds.fifthBandLevelText)).setText(formatLevel(progress));
		else if (id == ViewIds.sixthBandSeekBar)			
			((TextView)this.getActivity().findViewById(ViewIds.sixthBandLevelText)).setText(formatLevel(progress));
		
		// Live levels reach the effect on every progress step, but only when AppPreferences
		// reports the equalizer available. Nothing is saved here; saving waits for
		// onStopTrackingTouch. Band indexes run 0 to 5 in bar order.
		if (AppPreferences.isEqualizerAvailable()) {
			if (id == ViewIds.firstBandSeekBar)	
				AppPreferences.applyBandLevel(0, toLevel(seekBar.getProgress()));
			else if (id == ViewIds.secondBandSeekBar)
				AppPreferences.applyBandLevel(1, toLevel(seekBar.getProgress()));
			else if (id == ViewIds.thirdBandSeekBar)
				AppPreferences.applyBandLevel(2, toLevel(seekBar.getProgress()));
			else if (id == ViewIds.fourthBandSeekBar)
				AppPreferences.applyBandLevel(3, toLevel(seekBar.getProgress()));
			else if (id == ViewIds.fifthBandSeekBar)
				AppPreferences.applyBandLevel(4, toLevel(seekBar.getProgress()));
			else if (id == ViewIds.sixthBandSeekBar)
				AppPreferences.applyBandLevel(5, toLevel(seekBar.getProgress()));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		// Persists the level only once the finger lifts, so a drag writes preferences once rather
		// than at every step. Presets save through setBandLevel instead, because no touch is
		// involved.
		int id = seekBar.getId();
		if (id == ViewIds.firstBandSeekBar)	
			AppPreferences.saveFirstBandLevel(this.getActivity(), toLevel(seekBar.getProgress()));
		else if (id == ViewIds.secondBandSeekBar)
			AppPreferences.saveSecondBandLevel(this.getActivity(), toLevel(seekBar.getProgress()));
		else if (id == ViewIds.thirdBandSeekBar)
			AppPreferences.saveThirdBandLevel(this.getActivity(), toLevel(seekBar.getProgress()));
		else if (id == ViewIds.fourthBandSeekBar)
			AppPreferences.saveFourthBandLevel(this.getActivity(), toLevel(seekBar.getProgress()));
		else if (id == ViewIds.fifthBandSeekBar)
			AppPreferences.saveFifthBandLevel(this.getActivity(), toLevel(seekBar.getProgress()));
		else if (id == ViewIds.sixthBandSeekBar)
			AppPreferences.saveSixthBandLevel(this.getActivity(), toLevel(seekBar.getProgress()));
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == ViewIds.equalizerCheckBox)
		{
			CheckBox checkBox = (CheckBox)v;
		
			// For a CheckBox, the checked state has already flipped by the time the click listener
			// runs, so this is the new state.
			if (checkBox.isChecked())
			{
				// if external equalizer was in use, disable it
				this.resetExternalEqualizer();
				
				// enable the custom equalizer bands
				this.enableBandSeekBars();

				// while playing, toggle the effect off and on and re-apply the current levels
				if (PlaybackController.getInstance().isPlaying()) {
					AppPreferences.setEqualizerEnabled( true );
					AppPreferences.setEqualizerEnabled(false);
					AppPreferences.setEqualizerEnabled(true);
					// Levels are read back from the bars, so the effect gets what the screen shows
					// rather than what was last saved.
					this.applyBandLevels();
				}
			}
			else
			{
				// disable the custom equalizer bands
				this.disableBandSeekBars();

				// Only the bars and spinner are disabled and their positions stay, so switching
				// back on restores the same levels.
				AppPreferences.setEqualizerEnabled(false);
			}					
			
			// The choice is saved whether or not playback is running, so the next onCreateView
			// restores it.
			AppPreferences.saveEqualizerEnabled(this.getActivity(), checkBox.isChecked());
		}
		else if (v.getId() == ViewIds.equalizerExternalCheckBox)
		{
			CheckBox checkBox = (CheckBox)v;

			if (checkBox.isChecked()) {
				// turn off the built-in equalizer and the bass booster
				this.disableOtherEffects();
				
				// only start using it if play back is running
				if (PlaybackController.getInstance().isPlaying()) {
					PlaybackController.getInstance().enableExternalEqualizer(this.getActivity());
				}
			} else {
				// Unchecking stops the external equalizer regardless of playback state. It does
				// not switch the built-in equalizer back on.
				PlaybackController.getInstance().disableExternalEqualizer(this.getActivity());
			}		

			AppPreferences.saveExternalEqualizerEnabled(this.getActivity(), checkBox.isChecked());		
		}
		else if (v.getId() == ViewIds.externalEqButton)
		{
			// launch the external equalizer
			
			try {
				// The intent is started by the activity with request code 0, so any result is
				// delivered to the activity rather than to this fragment.
				Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
				intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 1922);
				getActivity().startActivityForResult(intent, 0);
			}
			catch (ActivityNotFoundException ex) {
				// Thrown when no installed app handles the control-panel action; the user sees a
				// message dialog instead.
				PlaylistDialogs.buildTitledMessageDialog(
						getActivity(), 
						this.getResources().getString( StringIds.oops_dialog_title ),
						getResources().getString(StringIds.no_external_equalizer) ).show();
			} 
		}
	}	

	/**
	 * Runs when the external equalizer is switched on. It turns off the built-in equalizer and
	 * then the bass booster, updating the checkbox, the live effect and the saved flag of each, so
	 * the screen, the effect and preferences agree.
	 */
	private void disableOtherEffects()
	{
		// The equalizer checkbox is found in this fragment's view. The bass boost checkbox is
		// found through the activity, and its fragment is looked up by id below.
		CheckBox checkBox = (CheckBox)this.getView().findViewById(ViewIds.equalizerCheckBox);
		if (checkBox.isChecked()) {
			this.disableBandSeekBars();
			AppPreferences.setEqualizerEnabled(false);
			checkBox.setChecked(false);
			AppPreferences.saveEqualizerEnabled(this.getActivity(), false);
		}
		
		checkBox = (CheckBox)this.getActivity().findViewById(ViewIds.equalizerBassBoostCheckBox);
		// The null check lets this run when the activity shows no bass boost checkbox.
		if (checkBox != null)
		{
			if (checkBox.isChecked())
			{
				// The other fragment is updated through its own disableBassBoost before the effect
				// and the saved flag are turned off.
				EqualizerBassBoosterFragment fragment = (EqualizerBassBoosterFragment)getActivity().getSupportFragmentManager().findFragmentById(ViewIds.equalizerBassBoostFragment);
				fragment.disableBassBoost();
				
				BassBoostHelper.setEnabled(false);
				
				AppPreferences.saveBassBoostEnabled(this.getActivity(), false);
			}
		}
	}
	
	/**
	 * Unchecks, saves and stops the external equalizer in that order, but only while its checkbox
	 * is checked, so a second call does nothing.
	 */
	public void resetExternalEqualizer()
	{
		// if external equalizer was in use, disable it
		CheckBox externalCheckbox = (CheckBox)getView().findViewById(ViewIds.equalizerExternalCheckBox);
		if (externalCheckbox.isChecked())
		{
			externalCheckbox.setChecked(false);
			AppPreferences.saveExternalEqualizerEnabled(getActivity(), false);						
			PlaybackController.getInstance().disableExternalEqualizer(getActivity());
		}					
	}
	
	/**
	 * Views are found through the activity, so this needs the fragment's views to be attached. The
	 * sixth bar is touched only for preset 6, matching onCreateView.
	 */
	private void enableBandSeekBars()
	{
		getActivity().findViewById(ViewIds.firstBandSeekBar).setEnabled(true);
		getActivity().findViewById(ViewIds.secondBandSeekBar).setEnabled(true);
		getActivity().findViewById(ViewIds.thirdBandSeekBar).setEnabled(true);
		getActivity().findViewById(ViewIds.fourthBandSeekBar).setEnabled(true);
		getActivity().findViewById(ViewIds.fifthBandSeekBar).setEnabled(true);
		if (EqualizerActivity.currentPreset == 6)
			getActivity().findViewById(ViewIds.sixthBandSeekBar).setEnabled(true);
		getActivity().findViewById(ViewIds.presetSpinner).setEnabled(true);
	}
	
	/**
	 * Pushes every bar to the effect in one pass, using the same band indexes as
	 * onProgressChanged.
	 */
	private void applyBandLevels()
	{
		// read the levels from the UI and set them
		AppPreferences.applyBandLevel(0, toLevel(((SeekBar)getActivity().findViewById(ViewIds.firstBandSeekBar)).getProgress()));
		AppPreferences.applyBandLevel(1, toLevel(((SeekBar)getActivity().findViewById(ViewIds.secondBandSeekBar)).getProgress()));
		AppPreferences.applyBandLevel(2, toLevel(((SeekBar)getActivity().findViewById(ViewIds.thirdBandSeekBar)).getProgress()));
		AppPreferences.applyBandLevel(3, toLevel(((SeekBar)getActivity().findViewById(ViewIds.fourthBandSeekBar)).getProgress()));
		AppPreferences.applyBandLevel(4, toLevel(((SeekBar)getActivity().findViewById(ViewIds.fifthBandSeekBar)).getProgress()));
		if (EqualizerActivity.currentPreset == 6)
			AppPreferences.applyBandLevel(5, toLevel(((SeekBar)getActivity().findViewById(ViewIds.sixthBandSeekBar)).getProgress()));
	}
	
	/**
	 * Counterpart of enableBandSeekBars. The spinner is disabled along with the bars, so presets
	 * cannot move them while the equalizer is off.
	 */
	private void disableBandSeekBars()
	{
		getActivity().findViewById(ViewIds.firstBandSeekBar).setEnabled(false);
		getActivity().findViewById(ViewIds.secondBandSeekBar).setEnabled(false);
		getActivity().findViewById(ViewIds.thirdBandSeekBar).setEnabled(false);
		getActivity().findViewById(ViewIds.fourthBandSeekBar).setEnabled(false);
		getActivity().findViewById(ViewIds.fifthBandSeekBar).setEnabled(false);
		if (EqualizerActivity.currentPreset == 6)
			getActivity().findViewById(ViewIds.sixthBandSeekBar).setEnabled(false);
		getActivity().findViewById(ViewIds.presetSpinner).setEnabled(false);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// Position 0, and any position past 10, has no case and leaves the bars unchanged. Each
		// case holds one progress value per band for each layout. For example, position 1 on five
		// bands sets 14, 11, 12, 13 and 13; setBandLevel saves these as 400, 100, 200, 300 and
		// 300, and they show as 4dB, 1dB, 2dB, 3dB and 3dB.
		switch (position) 
		{
			case 1 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 14);
					this.setBandLevel(1, 13);
					this.setBandLevel(2, 11);
					this.setBandLevel(3, 12);
					this.setBandLevel(4, 13);
					this.setBandLevel(5, 11);
				}
				else
				{
					this.setBandLevel(0, 14);
					this.setBandLevel(1, 11);
					this.setBandLevel(2, 12);
					this.setBandLevel(3, 13);
					this.setBandLevel(4, 13);
				}
				break;
			case 2 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 19);
					this.setBandLevel(1, 18);
					this.setBandLevel(2, 10);
					this.setBandLevel(3, 14);
					this.setBandLevel(4, 13);	
					this.setBandLevel(5, 10);
				}
				else
				{
					this.setBandLevel(0, 18);
					this.setBandLevel(1, 10);
					this.setBandLevel(2, 13);
					this.setBandLevel(3, 14);
					this.setBandLevel(4, 11);
				}
				break;
			case 3 :
				if (EqualizerActivity.currentPreset == 6)
				{
					// Every bar goes to progress 10, so every band is stored as 0 and shows 0dB.
					this.setBandLevel(0, 10);
					this.setBandLevel(1, 10);
					this.setBandLevel(2, 10);
					this.setBandLevel(3, 10);
					this.setBandLevel(4, 10);
					this.setBandLevel(5, 10);
				}
				else
				{
					this.setBandLevel(0, 10);
					this.setBandLevel(1, 10);
					this.setBandLevel(2, 10);
					this.setBandLevel(3, 10);
					this.setBandLevel(4, 10);
				}
				break;
			case 4 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 15);
					this.setBandLevel(1, 14);
					this.setBandLevel(2, 13);
					this.setBandLevel(3, 8);
					this.setBandLevel(4, 11);
					this.setBandLevel(5, 13);
				}
				else
				{
					this.setBandLevel(0, 14);
					this.setBandLevel(1, 13);
					this.setBandLevel(2, 8);
					this.setBandLevel(3, 11);
					this.setBandLevel(4, 12);
				}
				break;
			case 5 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 13);
					this.setBandLevel(1, 13);
					this.setBandLevel(2, 12);
					this.setBandLevel(3, 8);
					this.setBandLevel(4, 11);
					this.setBandLevel(5, 13);
				}
				else
				{
					this.setBandLevel(0, 13);
					this.setBandLevel(1, 12);
					this.setBandLevel(2, 8);
					this.setBandLevel(3, 12);
					this.setBandLevel(4, 14);
				}
				break;
			case 6 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 16);
					this.setBandLevel(1, 17);
					this.setBandLevel(2, 12);
					this.setBandLevel(3, 16);
					this.setBandLevel(4, 11);
					this.setBandLevel(5, 9);
				}
				else
				{
					this.setBandLevel(0, 17);
					this.setBandLevel(1, 13);
					this.setBandLevel(2, 16);
					this.setBandLevel(3, 11);
					this.setBandLevel(4, 9);
				}				
				break;
			case 7 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 14);
					this.setBandLevel(1, 15);
					this.setBandLevel(2, 17);
					this.setBandLevel(3, 13);
					this.setBandLevel(4, 10);
					this.setBandLevel(5, 8);
				}
				else
				{
					this.setBandLevel(0, 14);
					this.setBandLevel(1, 17);
					this.setBandLevel(2, 13);
					this.setBandLevel(3, 10);
					this.setBandLevel(4, 8);			
				}
				break;
			case 8 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 16);
					this.setBandLevel(1, 15);
					this.setBandLevel(2, 14);
					this.setBandLevel(3, 8);
					this.setBandLevel(4, 12);
					this.setBandLevel(5, 13);
				}
				else
				{
					this.setBandLevel(0, 16);
					this.setBandLevel(1, 14);
					this.setBandLevel(2, 7);
					this.setBandLevel(3, 13);
					this.setBandLevel(4, 11);	
				}
				break;
			case 9 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 14);
					this.setBandLevel(1, 16);
					this.setBandLevel(2, 12);
					this.setBandLevel(3, 9);
					this.setBandLevel(4, 14);
					this.setBandLevel(5, 15);
				}
				else
				{
					this.setBandLevel(0, 15);
					this.setBandLevel(1, 13);
					this.setBandLevel(2, 7);
					this.setBandLevel(3, 12);
					this.setBandLevel(4, 14);			
				}
				break;
			case 10 :
				if (EqualizerActivity.currentPreset == 6)
				{
					this.setBandLevel(0, 16);
					this.setBandLevel(1, 15);
					this.setBandLevel(2, 10);
					this.setBandLevel(3, 6);
					this.setBandLevel(4, 12);
					this.setBandLevel(5, 15);
				}
				else
				{
					this.setBandLevel(0, 17);
					this.setBandLevel(1, 10);
					this.setBandLevel(2, 6);
					this.setBandLevel(3, 10);
					this.setBandLevel(4, 16);
				}
				break;
		}			
	}
		
	/**
	 * Moves one bar and saves it at once. setProgress calls onProgressChanged when the value
	 * differs, which updates the label and the live effect. The save here does the persistence
	 * that onStopTrackingTouch does for drags. Bands outside 0 to 5 are ignored.
	 */
	private void setBandLevel(int band, int progress)
	{
		switch (band)
		{
			case 0 :
				((SeekBar)getActivity().findViewById(ViewIds.firstBandSeekBar)).setProgress(progress);
				AppPreferences.saveFirstBandLevel(getActivity(), toLevel(progress));				
				break;
			case 1 :
				((SeekBar)getActivity().findViewById(ViewIds.secondBandSeekBar)).setProgress(progress);
				AppPreferences.saveSecondBandLevel(getActivity(), toLevel(progress));
				break;
			case 2 :
				((SeekBar)getActivity().findViewById(ViewIds.thirdBandSeekBar)).setProgress(progress);
				AppPreferences.saveThirdBandLevel(getActivity(), toLevel(progress));
				break;
			case 3 :
				((SeekBar)getActivity().findViewById(ViewIds.fourthBandSeekBar)).setProgress(progress);
				AppPreferences.saveFourthBandLevel(getActivity(), toLevel(progress));
				break;
			case 4 :
				((SeekBar)getActivity().findViewById(ViewIds.fifthBandSeekBar)).setProgress(progress);
				AppPreferences.saveFifthBandLevel(getActivity(), toLevel(progress));
				break;
			case 5 :
				((SeekBar)getActivity().findViewById(ViewIds.sixthBandSeekBar)).setProgress(progress);
				AppPreferences.saveSixthBandLevel(getActivity(), toLevel(progress));
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
