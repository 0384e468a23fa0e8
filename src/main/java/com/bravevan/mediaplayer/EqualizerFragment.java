/*
 * Shows six bars and keeps their positions in the "setting" preferences: five drive the
 * equalizer's first five bands, while the bass bar's position is only stored. Band bars run 0 to
 * 3000 and are applied as progress minus 1500 millibels, both when a drag ends and when code moves
 * them, but not during a drag. A presets dialog lists the equalizer's presets plus a trailing
 * Custom entry; choosing a preset applies it and moves the bars, while Custom restores the saved
 * positions. The equalizer comes from the constructor or refreshEqualizer and may be null; seek1's
 * handler, the preset list and onStartTrackingTouch check for that, while the other band handlers
 * catch the failure.
 */
package com.bravevan.mediaplayer;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

public class EqualizerFragment extends Fragment {

	/*
	 * Declaring seekbars for equalizer
	 */

	SeekBar seek1, seek2, seek3, seek4, seek5, bass;
	/**
	 * Reads the saved bar positions and preset_type from the private "setting" file.
	 */
	SharedPreferences sharedread;
	SharedPreferences.Editor editor;
	/**
	 * Preference keys for each bar's saved progress; "preset_type" separately holds the chosen
	 * preset index.
	 */
	public static final String SEEK_BASS_PROGRESS = "seek_bass_progress";
	public static final String SEEK1_PROGRESS = "seek1_progress";
	public static final String SEEK2_PROGRESS = "seek2_progress";
	public static final String SEEK3_PROGRESS = "seek3_progress";
	public static final String SEEK4_PROGRESS = "seek4_progress";
	public static final String SEEK5_PROGRESS = "seek5_progress";
	String[] presetArray;
	Context context;
	/**
	 * Null after the no-arg constructor until refreshEqualizer supplies one.
	 */
	Equalizer equalizer;

	/**
	 * A public no-arg constructor lets the framework re-create the fragment; equalizer is then
	 * null.
	 */
	public EqualizerFragment() {
	}

	// Constructor
	public EqualizerFragment(Context context, Equalizer eq) {
		equalizer = eq;
		this.context = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any context given to the constructor with the attached activity, which the
		// preferences and the dialog use.
		context = getActivity();

		/*
		 * Reading the existing values of seekbars
		 */
		sharedread = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Edits the same file sharedread reads, and commit writes synchronously, so later reads
		// see the saved values.
		editor = context.getSharedPreferences(
				"setting", Context.MODE_PRIVATE).edit();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/*
		 * Instantiating the dynamic layout
		 */

		View view = inflater.inflate(R.layout.equalizer_layout, container,
				false);

		seek1 = (SeekBar) view.findViewById(R.id.seek1);
		seek2 = (SeekBar) view.findViewById(R.id.seek2);
		seek3 = (SeekBar) view.findViewById(R.id.seek3);
		seek4 = (SeekBar) view.findViewById(R.id.seek4);
		seek5 = (SeekBar) view.findViewById(R.id.seek5);
		bass = (SeekBar) view.findViewById(R.id.bass);

		Drawable myDrawable1 = getResources().getDrawable(R.drawable.bar);
		Drawable myDrawable2 = new ClipDrawable(myDrawable1, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		Drawable myDrawable3 = getResources().getDrawable(R.drawable.unfillbar);

		Drawable myDrawable4 = new InsetDrawable(myDrawable3, 5, 5, 5, 5);

		bass.setThumb(getResources().getDrawable(R.drawable.knob));
		seek1.setThumb(getResources().getDrawable(R.drawable.knob));
		seek2.setThumb(getResources().getDrawable(R.drawable.knob));
		seek3.setThumb(getResources().getDrawable(R.drawable.knob));
		seek4.setThumb(getResources().getDrawable(R.drawable.knob));
		seek5.setThumb(getResources().getDrawable(R.drawable.knob));

		bass.setThumbOffset(-1);
		seek1.setThumbOffset(-1);
		seek2.setThumbOffset(-1);
		seek3.setThumbOffset(-1);
		seek4.setThumbOffset(-1);
		seek5.setThumbOffset(-1);

		// Each bar gets its own layer set: an inset unfilled track under a bar clipped from the
		// left by its level; separate instances keep one bar's fill from showing on the others.
		LayerDrawable mylayerDrawable1 = new LayerDrawable(new Drawable[] {
				new InsetDrawable(getResources().getDrawable(
						R.drawable.unfillbar), 5, 5, 5, 5),
				new ClipDrawable(
						getResources().getDrawable(R.drawable.bar),
						Gravity.LEFT, ClipDrawable.HORIZONTAL) });

		LayerDrawable mylayerDrawable2 = new LayerDrawable(new Drawable[] {
				new InsetDrawable(getResources().getDrawable(
						R.drawable.unfillbar), 5, 5, 5, 5),
				new ClipDrawable(
						getResources().getDrawable(R.drawable.bar),
						Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable mylayerDrawable3 = new LayerDrawable(new Drawable[] {
				new InsetDrawable(getResources().getDrawable(
						R.drawable.unfillbar), 5, 5, 5, 5),
				new ClipDrawable(
						getResources().getDrawable(R.drawable.bar),
						Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable mylayerDrawable4 = new LayerDrawable(new Drawable[] {
				new InsetDrawable(getResources().getDrawable(
						R.drawable.unfillbar), 5, 5, 5, 5),
				new ClipDrawable(
						getResources().getDrawable(R.drawable.bar),
						Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable mylayerDrawable5 = new LayerDrawable(new Drawable[] {
				new InsetDrawable(getResources().getDrawable(
						R.drawable.unfillbar), 5, 5, 5, 5),
				new ClipDrawable(
						getResources().getDrawable(R.drawable.bar),
						Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		LayerDrawable mylayerDrawable6 = new LayerDrawable(new Drawable[] {
				new InsetDrawable(getResources().getDrawable(
						R.drawable.unfillbar), 5, 5, 5, 5),
				new ClipDrawable(
						getResources().getDrawable(R.drawable.bar),
						Gravity.LEFT, ClipDrawable.HORIZONTAL) });

		bass.setProgressDrawable(mylayerDrawable1);
		seek1.setProgressDrawable(mylayerDrawable2);
		seek2.setProgressDrawable(mylayerDrawable3);
		seek3.setProgressDrawable(mylayerDrawable4);
		seek4.setProgressDrawable(mylayerDrawable5);
		seek5.setProgressDrawable(mylayerDrawable6);
		// Bands span 0 to 3000 so that minus 1500 gives -1500 to +1500 millibels; progress 1000,
		// for example, is applied as -500.
		bass.setMax(20);
		seek1.setMax(3000);
		seek2.setMax(3000);
		seek3.setMax(3000);
		seek4.setMax(3000);
		seek5.setMax(3000);
		// Saved positions, or defaults on first run; they are restored before the listener is
		// attached below, so these calls reach neither the equalizer nor the preferences.
		seek1.setProgress(sharedread.getInt(SEEK1_PROGRESS, 1000));
		seek2.setProgress(sharedread.getInt(SEEK2_PROGRESS, 600));
		seek3.setProgress(sharedread.getInt(SEEK3_PROGRESS, 600));
		seek4.setProgress(sharedread.getInt(SEEK4_PROGRESS, 600));
		seek5.setProgress(sharedread.getInt(SEEK5_PROGRESS, 1000));
		bass.setProgress(sharedread.getInt(SEEK_BASS_PROGRESS, 10));

		seek1.setOnSeekBarChangeListener(seekBarChangeListener);
		seek2.setOnSeekBarChangeListener(seekBarChangeListener);
		seek3.setOnSeekBarChangeListener(seekBarChangeListener);
		seek4.setOnSeekBarChangeListener(seekBarChangeListener);
		seek5.setOnSeekBarChangeListener(seekBarChangeListener);
		bass.setOnSeekBarChangeListener(seekBarChangeListener);

		Button presets = (Button) view.findViewById(R.id.presets_button);

		/*
		 * if equalizer exists, builds the preset names list with a trailing
		 * "Custom" entry.
		 */

		if (equalizer != null) {

			int Presetnumber = equalizer.getNumberOfPresets();

			// One extra slot puts Custom at the index equal to the preset count, which the dialog
			// and onStartTrackingTouch use to mean Custom.
			presetArray = new String[Presetnumber + 1];
			for (int i = 0; i < Presetnumber; i++) {
				presetArray[i] = equalizer.getPresetName((short) i);
			}
			presetArray[Presetnumber] = "Custom";
			equalizer.getBandLevelRange();

		}

		/*
		 * OnClick listener for presets
		 */
		presets.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				AlertDialog.Builder presetdialog = new AlertDialog.Builder(
						context);
				presetdialog.setTitle("Select Presets");

				// Preselects the stored preset_type, or index 0 if none was saved.
				presetdialog.setSingleChoiceItems(presetArray,
						sharedread.getInt("preset_type", 0),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								editor.putInt("preset_type",
										which);
								editor.commit();
								// An index equal to the preset count is Custom; any other applies
								// that preset and moves the bars to band level plus 1500, e.g.
								// -300 millibels gives 1200. Those setProgress calls run
								// onProgressChanged, which sets the same levels again but saves
								// nothing, so the saved Custom positions stay intact.
								if (which != equalizer.getNumberOfPresets()) {
									equalizer.usePreset((short) which);
									seek1.setProgress(equalizer
											.getBandLevel((short) 0) + 1500);
									seek2.setProgress(equalizer
											.getBandLevel((short) 1) + 1500);
									seek3.setProgress(equalizer
											.getBandLevel((short) 2) + 1500);
									seek4.setProgress(equalizer
											.getBandLevel((short) 3) + 1500);
									seek5.setProgress(equalizer
											.getBandLevel((short) 4) + 1500);

								} else {
									// Custom puts back the saved positions, falling back to 1900
									// or 1500 when none was saved.
									seek1.setProgress(sharedread.getInt(
											SEEK1_PROGRESS, 1900));
									seek2.setProgress(sharedread.getInt(
											SEEK2_PROGRESS, 1500));
									seek3.setProgress(sharedread.getInt(
											SEEK3_PROGRESS, 1500));
									seek4.setProgress(sharedread.getInt(
											SEEK4_PROGRESS, 1500));
									seek5.setProgress(sharedread.getInt(
											SEEK5_PROGRESS, 1900));
								}
								dialog.dismiss();
							}
						});

				presetdialog.create().show();

			}
		});

		/*
		 * Instantiating the back button in equalizer
		 */
		Button back = (Button) view.findViewById(R.id.back_equalizer_button);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Pops the top back-stack entry to leave the equalizer.
				getFragmentManager().popBackStack();

			}
		});

		return view;

	}

	/**
	 * True while the user drags a bar; band levels are applied only when it is false, and when the
	 * bar is let go.
	 */
	boolean seektouch = false;

	/**
	 * One listener serves all six bars and tells them apart by view id.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seek) {
			// Cleared before replaying onProgressChanged, so the final position, which was skipped
			// during the drag, reaches the equalizer; then that bar's position is saved.
			seektouch = false;
			onProgressChanged(seek, seek.getProgress(), true);
			switch (seek.getId()) {
			case R.id.seek1: {
				editor.putInt(SEEK1_PROGRESS, seek1.getProgress());
				editor.commit();
				break;
			}
			case R.id.seek2: {
				editor.putInt(SEEK2_PROGRESS, seek2.getProgress());
				editor.commit();
				break;
			}
			case R.id.seek3: {
				editor.putInt(SEEK3_PROGRESS, seek3.getProgress());
				editor.commit();
				break;
			}
			case R.id.seek4: {
				editor.putInt(SEEK4_PROGRESS, seek4.getProgress());
				editor.commit();
				break;
			}
			case R.id.seek5: {
				editor.putInt(SEEK5_PROGRESS, seek5.getProgress());
				editor.commit();
				break;
			}
			case R.id.bass: {
				editor.putInt(SEEK_BASS_PROGRESS, bass.getProgress());
				editor.commit();
				break;
			}

			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seek) {
			// Any drag switches preset_type to the Custom index, so the dialog preselects Custom
			// next time.
			seektouch = true;
			if (equalizer != null) {
				editor.putInt("preset_type",
						equalizer.getNumberOfPresets());
				editor.commit();
			}

		}

		@Override
		public void onProgressChanged(SeekBar seek, int progress,
				boolean fromUser) {
			Log.i("media", "equalizer  progress is" + progress);
			// Ignores moves during a drag; moves made by code, such as a preset choice, apply at
			// once.
			if (seektouch == false) {
				switch (seek.getId()) {
				case R.id.seek1:
					if (equalizer != null)
						equalizer.setBandLevel((short) 0, (short) (progress - 1500));
					break;
				case R.id.seek2:
					try {
						equalizer.setBandLevel((short) 1,
								(short) (progress - 1500));
					} catch (Exception e) {
						Log.i("catch", "seek1 ");
						e.printStackTrace();
					}
					break;
				case R.id.seek3:
					try {
						equalizer.setBandLevel((short) 2,
								(short) (progress - 1500));
					} catch (Exception e) {
						Log.i("catch", "seek1 ");
						e.printStackTrace();
					}
					break;
				case R.id.seek4:
					try {
						equalizer.setBandLevel((short) 3,
								(short) (progress - 1500));
					} catch (Exception e) {
						Log.i("catch", "seek1 ");
						e.printStackTrace();
					}
					break;
				case R.id.seek5:
					try {
						equalizer.setBandLevel((short) 4,
								(short) (progress - 1500));
					} catch (Exception e) {
						Log.i("catch", "seek1 ");
						e.printStackTrace();
					}
					break;
				case R.id.bass:
					// Bass only saves its position here; no audio effect is changed for it.
					editor.putInt(SEEK_BASS_PROGRESS, bass.getProgress());
					editor.commit();
					break;
				}
			}
		}
	};


	
	
	
	/*
	 * Updates the context and equalizer used by this fragment.
	 */
	public void refreshEqualizer(Context context , Equalizer equalizer)
	{
		// Bars and the preset list are not rebuilt here; they pick up the new equalizer only on
		// later moves or when the view is created again.
		this.context = context;
		this.equalizer = equalizer;
		
		
	}
}
