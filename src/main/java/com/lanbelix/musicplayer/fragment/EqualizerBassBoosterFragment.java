/*
 * Lets the user turn bass boost on or off and set its strength, keeping the checkbox, seek bar,
 * percentage label, stored preferences and the live effect in step. The stored enabled flag and
 * strength fill the controls on creation, and the seek bar and label are hidden when strength is
 * not supported. Checking the box resets the equalizer fragment's external equalizer and applies
 * the effect only while something is playing. The strength is saved when the user lets go of the
 * seek bar.
 */
package com.lanbelix.musicplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanbelix.musicplayer.AppPreferences;
import com.lanbelix.musicplayer.BassBoostHelper;
import com.lanbelix.musicplayer.LayoutResources;
import com.lanbelix.musicplayer.PlaybackController;
import com.lanbelix.musicplayer.ViewIds;

public class EqualizerBassBoosterFragment extends SherlockFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutResources.equalizer_bassboost_frag, container, false);
		
		// Set checkbox
		boolean enabled = AppPreferences.isBassBoostEnabled(getActivity());
		CheckBox checkBox = (CheckBox)view.findViewById(ViewIds.equalizerBassBoostCheckBox);
		checkBox.setChecked(enabled);
		checkBox.setOnClickListener(this);
		
		// Set seek bar
		SeekBar seekBar = (SeekBar) view.findViewById(ViewIds.bassBoostSeekBar);
		// Set values
		TextView percentage = (TextView) view.findViewById(ViewIds.bassBoostPercentage);
		if(!BassBoostHelper.isStrengthSupported()){ // Hide
			seekBar.setVisibility(View.GONE);
			percentage.setVisibility(View.GONE);
		}
		else{ // Set enabled and progress
			// Progress is set before the listener is attached, so this starting value does not
			// trigger onProgressChanged and is not applied to the effect here.
			seekBar.setProgress(AppPreferences.getBassBoostStrength(getActivity()));
			seekBar.setEnabled(enabled);
			seekBar.setOnSeekBarChangeListener(this);
			percentage.setText(formatPercentage(seekBar.getProgress()));
		}
		
		return view;
	}
	
	private String formatPercentage(int progress){
		// Uses integer division by 10: progress 1000 shows "100%" and 555 shows "55%".
		return (progress/10)+"%";
	}

	@Override
	public void onClick(View v) {
		// Bass Boost
    	if(v.getId() == ViewIds.equalizerBassBoostCheckBox){
    		boolean checkVal = ((CheckBox)getActivity().findViewById(ViewIds.equalizerBassBoostCheckBox)).isChecked();
    		if(checkVal){
    			// Enabling bass boost first resets the sibling equalizer fragment, found by its
    			// container id, so that fragment must be present in the activity.
    			EqualizerFreqFragment freqFrag = (EqualizerFreqFragment)getActivity()
    					.getSupportFragmentManager().findFragmentById(ViewIds.equalizerFragment);
    			freqFrag.resetExternalEqualizer();
    			enableBassBoost();
    			// The effect itself is turned on only during playback; otherwise only the controls
    			// and the preference change.
    			if(PlaybackController.getInstance().isPlaying()){
    				BassBoostHelper.setEnabled(true);
					if(BassBoostHelper.isStrengthSupported()){
						SeekBar seekBar = ((SeekBar)getView().findViewById(ViewIds.bassBoostSeekBar));
						BassBoostHelper.setStrength(seekBar.getProgress());
					}
    			}
    		} else {
    			// Unchecking disables the controls and the effect whatever the playback state; the
    			// preference is saved in both branches.
    			disableBassBoost();
    			BassBoostHelper.setEnabled(false);
    		}
    		// Save preference
    		AppPreferences.saveBassBoostEnabled(getActivity(), checkVal);
    	}
	}
	
	/**
	 * Needs both the activity and this fragment's view, so it must run while the fragment is
	 * attached.
	 */
	public void disableBassBoost(){
    	// Disable SeekBar
    	((SeekBar)getActivity().findViewById(ViewIds.bassBoostSeekBar)).setEnabled(false);
    	// Uncheck checkbox
    	((CheckBox)getView().findViewById(ViewIds.equalizerBassBoostCheckBox)).setChecked(false);
    }
    
    public void enableBassBoost(){
    	// Enable SeekBar
    	((SeekBar)getActivity().findViewById(ViewIds.bassBoostSeekBar)).setEnabled(true);
    	// Check checkbox
    	((CheckBox)getView().findViewById(ViewIds.equalizerBassBoostCheckBox)).setChecked(true);
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Called for user and programmatic changes alike; the strength is applied only while the
		// effect reports enabled and supported, but the label is always updated.
		if(BassBoostHelper.isEnabled() && BassBoostHelper.isStrengthSupported()){
			// Apply strength only if bass boost is enabled
			BassBoostHelper.setStrength(progress);
		}
		
		// Set value
		TextView percentage = (TextView) getActivity().findViewById(ViewIds.bassBoostPercentage);
		percentage.setText(formatPercentage(seekBar.getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Only the value at release is saved, not each step along the way.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Save preference
		AppPreferences.setBassBoostStrength(getActivity(), seekBar.getProgress());
	}

}
