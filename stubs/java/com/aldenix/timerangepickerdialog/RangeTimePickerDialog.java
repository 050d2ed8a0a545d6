// Stand-in for the unserved range time picker library: a dialog with "Start" and "End" tabs,
// each showing a 24-hour TimePicker, plus "Cancel" and "Done".
package com.aldenix.timerangepickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Locale;

public class RangeTimePickerDialog extends DialogFragment {

    public static final String HOUR_START = "hourStart";
    public static final String HOUR_END = "hourEnd";
    public static final String MINUTE_START = "minuteStart";
    public static final String MINUTE_END = "minuteEnd";

    private static final String ARG_COLOR_HEADER = "color_header";
    private static final String ARG_COLOR_TAB_UNSELECTED = "color_tab_unselected";
    private static final String ARG_COLOR_TAB_SELECTED = "color_tab_selected";
    private static final String ARG_COLOR_TEXT_BUTTON = "color_text_button";
    private static final String ARG_COLOR_PICKER_HEADER = "color_picker_header";
    private static final String ARG_COLOR_DIALOG = "color_dialog";
    private static final String ARG_RADIUS = "radius";
    private static final String ARG_VALIDATE = "validate_range";

    private Button tabStart;
    private Button tabEnd;
    private TimePicker pickerStart;
    private TimePicker pickerEnd;
    private TextView summary;

    public RangeTimePickerDialog() {
    }

    public static RangeTimePickerDialog newInstance() {
        return new RangeTimePickerDialog();
    }

    // Settings are kept in the arguments so they survive recreation.
    private Bundle settings() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            if (!isAdded()) {
                setArguments(args);
            }
        }
        return args;
    }

    public void setColorBackgroundHeader(int colorRes) {
        settings().putInt(ARG_COLOR_HEADER, colorRes);
    }

    public void setColorTabUnselected(int colorRes) {
        settings().putInt(ARG_COLOR_TAB_UNSELECTED, colorRes);
    }

    public void setColorTabSelected(int colorRes) {
        settings().putInt(ARG_COLOR_TAB_SELECTED, colorRes);
    }

    public void setColorTextButton(int colorRes) {
        settings().putInt(ARG_COLOR_TEXT_BUTTON, colorRes);
    }

    public void setColorBackgroundTimePickerHeader(int colorRes) {
        settings().putInt(ARG_COLOR_PICKER_HEADER, colorRes);
    }

    public void setColorBackgroundDialog(int colorRes) {
        settings().putInt(ARG_COLOR_DIALOG, colorRes);
    }

    public void setRadiusDialog(int radiusDp) {
        settings().putInt(ARG_RADIUS, radiusDp);
    }

    public void setValidateRange(boolean validate) {
        settings().putBoolean(ARG_VALIDATE, validate);
    }

    private int color(String key, int fallback) {
        int res = settings().getInt(key, 0);
        return res != 0 ? ContextCompat.getColor(getActivity(), res) : fallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        float density = context.getResources().getDisplayMetrics().density;
        float radius = settings().getInt(ARG_RADIUS, 0) * density;
        int headerColor = color(ARG_COLOR_HEADER, Color.parseColor("#009688"));
        int textButtonColor = color(ARG_COLOR_TEXT_BUTTON, Color.WHITE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable rootBackground = new GradientDrawable();
        rootBackground.setColor(color(ARG_COLOR_DIALOG, Color.WHITE));
        rootBackground.setCornerRadius(radius);
        root.setBackground(rootBackground);

        // Tabs
        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable tabsBackground = new GradientDrawable();
        tabsBackground.setColor(headerColor);
        tabsBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        tabs.setBackground(tabsBackground);
        tabStart = createFlatButton(context, "Start");
        tabEnd = createFlatButton(context, "End");
        tabs.addView(tabStart, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        tabs.addView(tabEnd, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(tabs, matchWidth());

        // Picker header: the chosen range
        summary = new TextView(context);
        summary.setGravity(Gravity.CENTER);
        summary.setTextColor(Color.WHITE);
        int pad = (int) (8 * density);
        summary.setPadding(pad, pad, pad, pad);
        summary.setBackgroundColor(color(ARG_COLOR_PICKER_HEADER, headerColor));
        root.addView(summary, matchWidth());

        // Pickers
        FrameLayout pickers = new FrameLayout(context);
        pickerStart = createPicker(context);
        pickerEnd = createPicker(context);
        pickers.addView(pickerStart);
        pickers.addView(pickerEnd);
        root.addView(pickers, matchWidth());

        // Buttons
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        GradientDrawable buttonsBackground = new GradientDrawable();
        buttonsBackground.setColor(headerColor);
        buttonsBackground.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        buttons.setBackground(buttonsBackground);
        Button cancel = createFlatButton(context, "Cancel");
        Button done = createFlatButton(context, "Done");
        cancel.setTextColor(textButtonColor);
        done.setTextColor(textButtonColor);
        buttons.addView(cancel);
        buttons.addView(done);
        root.addView(buttons, matchWidth());

        tabStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
            }
        });
        tabEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        selectTab(true);
        updateSummary();

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private Button createFlatButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    @SuppressWarnings("deprecation")
    private TimePicker createPicker(Context context) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                updateSummary();
            }
        });
        return picker;
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void selectTab(boolean start) {
        pickerStart.setVisibility(start ? View.VISIBLE : View.GONE);
        pickerEnd.setVisibility(start ? View.GONE : View.VISIBLE);
        int selected = color(ARG_COLOR_TAB_SELECTED, Color.WHITE);
        int unselected = color(ARG_COLOR_TAB_UNSELECTED, Color.LTGRAY);
        tabStart.setTextColor(start ? selected : unselected);
        tabEnd.setTextColor(start ? unselected : selected);
    }

    @SuppressWarnings("deprecation")
    private void updateSummary() {
        if (summary == null || pickerStart == null || pickerEnd == null) {
            return;
        }
        summary.setText(String.format(Locale.US, "%02d:%02d - %02d:%02d",
                pickerStart.getCurrentHour(), pickerStart.getCurrentMinute(),
                pickerEnd.getCurrentHour(), pickerEnd.getCurrentMinute()));
    }

    @SuppressWarnings("deprecation")
    private void onDone() {
        int hourStart = pickerStart.getCurrentHour();
        int minuteStart = pickerStart.getCurrentMinute();
        int hourEnd = pickerEnd.getCurrentHour();
        int minuteEnd = pickerEnd.getCurrentMinute();

        if (settings().getBoolean(ARG_VALIDATE, false)
                && hourEnd * 60 + minuteEnd < hourStart * 60 + minuteStart) {
            Toast.makeText(getActivity(), "The end time must not be before the start time", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent data = new Intent();
        data.putExtra(HOUR_START, hourStart);
        data.putExtra(MINUTE_START, minuteStart);
        data.putExtra(HOUR_END, hourEnd);
        data.putExtra(MINUTE_END, minuteEnd);
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        dismiss();
    }
}
