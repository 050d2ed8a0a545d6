/*
 * Settings entry that shows a seek bar for a refresh interval in seconds, with a formatted time
 * label beside it. The framework calls onSetInitialValue to load the persisted or default value,
 * then onBindView to find the views, fill them and register this class as the listener. Dragging
 * only updates the label. Releasing raises values below 60 to 60, writes them through
 * SharedPreferencesHandler and persists them through setValue.
 */
package com.aldenix.smartcontroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Classe che estende {@code <b>Preference()</b>} per generare un componente SeekBar personalizzato
 */
public class SeekbarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar mSeekBar;
    /**
     * Current value in seconds; the initial 60 is the fallback when no value has been persisted.
     */
    private int mProgress = 60;

    private SharedPreferencesHandler sharedPreferencesHandler;

    /**
     * Lowest value a release may store; a smaller release is raised to it.
     */
    public static int defaultRefreshProgressSeconds = 60;

    private ImageView mProIcon;
    private TextView lblTime;


    public SeekbarPreference(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_seekbar_preference);
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
    }

    public SeekbarPreference(Context context) {
        this(context, null, 0);
        setLayoutResource(R.layout.layout_seekbar_preference);
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
    }

    public SeekbarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setLayoutResource(R.layout.layout_seekbar_preference);
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mSeekBar = view.findViewById(R.id.seekbar);
        mProIcon = view.findViewById(R.id.mProIcon);
        lblTime = view.findViewById(R.id.lblTime);
        // The label is filled from the handler's stored refresh frequency divided by 1000 with
        // integer division, so 90000 becomes 90.
        setTimeText(sharedPreferencesHandler.getRefreshFrequency() / 1000);
        mSeekBar.setProgress(mProgress);
        mSeekBar.setOnSeekBarChangeListener(this);

        if (sharedPreferencesHandler.isProVersion()) {
            setProIconVisibility(View.GONE);
        } else {
            setProIconVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Calls to setProgress from code, as in onBindView and onStopTrackingTouch, arrive with
        // fromUser false and leave the label alone.
        if (!fromUser)
            // Only process changes made by the user
            return;
        setTimeText(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        // For example, a release at 45 becomes 60, and that value is stored, shown and pushed back
        // into the seek bar.
        if (progress < defaultRefreshProgressSeconds) {
            progress = defaultRefreshProgressSeconds;
        }

        sharedPreferencesHandler.setRefreshFrequency(progress);
        setValue(progress);
        setTimeText(progress);

        seekBar.setProgress(progress);
    }


    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {

        // Used only when the XML gives a default attribute; 5 is returned when that attribute has
        // no integer value.
        return ta.getInt(index, 5);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue,
                                     Object defaultValue) {
        // The default branch unboxes defaultValue, so it needs a non-null Integer whenever no
        // persisted value is restored.
        int progress = restorePersistedValue ? getPersistedInt(mProgress)
                : (Integer) defaultValue;
        setValue(progress);
        setTimeText(progress);
    }

    /**
     * Imposta il valore progressivo della seekbar e informa di ogni cambiamento
     *
     * @param progress Valore progressivo della seekbar
     */
    public void setValue(int progress) {
        // Make sure we're persistent and that the value has changed
        if (shouldPersist()) {
            persistInt(progress);
        }
        // notifyChanged makes the list rebind this preference, so onBindView runs again and moves
        // the seek bar to the new mProgress; skipping equal values avoids that redraw.
        if (progress != mProgress) {
            mProgress = progress;
            notifyChanged();
        }
    }


    public void setProIconVisibility(int visibility) {
        if (sharedPreferencesHandler.isProVersion()) {
            mProIcon.setVisibility(View.GONE);
        } else {

            mProIcon.setVisibility(View.VISIBLE);
        }

    }

    public void setTimeText(int progress) {

        // lblTime stays null until onBindView runs, and onSetInitialValue can call this method
        // before that.
        if (lblTime != null) {
            lblTime.setText(Utils.convertSecondsToHourMinuteSeconds(progress));
        }


    }


}
