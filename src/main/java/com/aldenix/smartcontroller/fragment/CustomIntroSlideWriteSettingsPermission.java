/*
 * Intro slide that asks for the permission to modify system settings. Its button opens the system
 * screen for this package when the permission is missing on API 23 and above. canMoveFurther keeps
 * the user on the slide until PermissionsHelper reports the permission as granted. Until then the
 * intro shows the message from cantMoveFurtherErrorMessage.
 */
package com.aldenix.smartcontroller.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldenix.smartcontroller.PermissionsHelper;
import com.aldenix.smartcontroller.R;

public class CustomIntroSlideWriteSettingsPermission extends SlideFragment {

    private Button button;
    private TextView textTitlePermission;
    private TextView textDescriptionPermission;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.fragment_custom_slide, viewGroup, false);

        button = view.findViewById(R.id.button);
        textTitlePermission = view.findViewById(R.id.textTitlePermission);
        textDescriptionPermission = view.findViewById(R.id.textDescriptionPermission);

        textTitlePermission.setText(R.string.title_write_settings_permission);
        textDescriptionPermission.setText(R.string.text_description_intro4);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 the click does nothing, and canMoveFurther lets the slide pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionsHelper.checkWriteSettingsPermission(getActivity())) {
                        // The package URI opens the settings screen for this app rather than the
                        // general list.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        return view;
    }


    @Override
    public boolean canMoveFurther() {
        // Checked each time the intro asks, so granting the permission in the settings screen and
        // returning unblocks the slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionsHelper.checkWriteSettingsPermission(getActivity());
        }
        return true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return getString(R.string.message_enable_write_settings);
    }

    @Override
    public int backgroundColor() {
        // Returns colour resource ids, not colour values.
        return R.color.colorIntro4;
    }

    @Override
    public int buttonsColor() {
        return R.color.darkColorIntro4;
    }

}
