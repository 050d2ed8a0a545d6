/*
 * Settings entry with a seek bar for a distance tolerance in metres, labelled as the number
 * followed by " m". onSetInitialValue loads the persisted or default value, and onBindView binds
 * the views and registers this class as the listener. Drags update only the label. A release below
 * 20 is raised to 20 before it is saved through SharedPreferencesHandler and persisted through
 * setValue.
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

public class SeekbarPreferenceDistanceTollerance extends Preference implements SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar mSeekBar;
    /**
     * Current value in metres; 20 is also the fallback when nothing has been persisted.
     */
    private int mProgressMetrees = 20;

    /**
     * Serves both as the lowest value a release may store and as the default returned by
     * onGetDefaultValue.
     */
    public static int defaultDistanceTollerance = 20;

    private SharedPreferencesHandler sharedPreferencesHandler;

    private ImageView mProIcon;
    private TextView lblDistanceTollerance;


    public SeekbarPreferenceDistanceTollerance(Context context, AttributeSet attrs,
                                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_seekbar_preference_distance_tollerance);
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
    }

    public SeekbarPreferenceDistanceTollerance(Context context) {
        this(context, null, 0);
        setLayoutResource(R.layout.layout_seekbar_preference_distance_tollerance);
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
    }

    public SeekbarPreferenceDistanceTollerance(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setLayoutResource(R.layout.layout_seekbar_preference_distance_tollerance);
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mSeekBar = view.findViewById(R.id.seekbar);
        mProIcon = view.findViewById(R.id.mProIcon);
        lblDistanceTollerance = view.findViewById(R.id.lblDistanceTollerance);
        // Unlike the label, the seek bar is positioned from mProgressMetrees, the value loaded in
        // onSetInitialValue.
        setDistanceText(sharedPreferencesHandler.getDistanceTollerance());
        mSeekBar.setProgress(mProgressMetrees);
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
        // Seek bar moves made by code report fromUser false, so only user drags rewrite the label
        // here.
        if (!fromUser)
            return;
        setDistanceText(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        // For example, releasing at 7 stores 20, shows "20 m" and snaps the seek bar to 20, while
        // a release at 35 is kept as 35.
        if (progress < defaultDistanceTollerance) {
            progress = defaultDistanceTollerance;
        }

        sharedPreferencesHandler.setDistanceTollerance(progress);
        setValue(progress);
        setDistanceText(progress);

        seekBar.setProgress(progress);
    }


    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {

        // Falls back to 20 when the XML default attribute holds no integer.
        return ta.getInt(index, defaultDistanceTollerance);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue,
                                     Object defaultValue) {
        // A restored value falls back to the current field; the default branch unboxes
        // defaultValue, so it needs a non-null Integer.
        int progress = restorePersistedValue ? getPersistedInt(mProgressMetrees)
                : (Integer) defaultValue;
        setValue(progress);
        setDistanceText(progress);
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
        // notifyChanged triggers a rebind of this preference, so it is called only when the stored
        // value actually changes.
        if (progress != mProgressMetrees) {
            mProgressMetrees = progress;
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

    public void setDistanceText(int progress) {

        // The label view exists only after onBindView, and onSetInitialValue may call this method
        // first.
        if (lblDistanceTollerance != null) {
            lblDistanceTollerance.setText(progress + " m");
        }


    }


}
