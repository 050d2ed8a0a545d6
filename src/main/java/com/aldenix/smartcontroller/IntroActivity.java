/*
 * Shows a first-run intro of slides, or otherwise forwards straight to MainActivity. A stored
 * first-launch flag read through SharedPreferencesHandler decides which path onCreate takes. When
 * the flag is set, welcome and description slides are added, and on API 23 and up a
 * location-permission slide and a write-settings slide follow. Completing the slides calls
 * onFinish, which opens MainActivity and clears the flag, so later launches take the forwarding
 * branch.
 */
package com.aldenix.smartcontroller;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.View;

import com.aldenix.smartcontroller.fragment.CustomIntroSlideWriteSettingsPermission;

public class IntroActivity extends MaterialIntroActivity {

    private SharedPreferencesHandler sharedPreferencesHandler;

    public static Context context;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Public and static, so it holds the application context, which outlives this activity.
        context = getApplicationContext();

        sharedPreferencesHandler = new SharedPreferencesHandler(context);

        // The flag stays true until onFinish clears it, so an intro left before its last slide is
        // shown again on the next launch.
        if (sharedPreferencesHandler.getFirstLaunch()) {


            addSlide(new SlideFragmentBuilder()
                    .backgroundColor(R.color.colorIntro1)
                    .buttonsColor(R.color.darkColorIntro1)
                    .image(R.drawable.intro1)
                    .title(getResources().getString(R.string.text_title_welcome))
                    .description(getResources().getString(R.string.text_description_welcome))
                    .build());
            addSlide(new SlideFragmentBuilder()
                    .backgroundColor(R.color.colorIntro2)
                    .buttonsColor(R.color.darkColorIntro2)
                    .image(R.drawable.intro2)
                    .description(getResources().getString(R.string.text_description_intro2))
                    .build());
            // Runtime permissions and the write-settings check exist only from API 23 (M), so
            // older devices see just the first two slides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                addSlide(new SlideFragmentBuilder()
                        .backgroundColor(R.color.colorIntro3)
                        .buttonsColor(R.color.darkColorIntro3)
                        .image(R.drawable.ic_location_white_24dp)
                        .description(getResources().getString(R.string.text_description_intro3))
                        .neededPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION})
                        .build());

                addSlide(new CustomIntroSlideWriteSettingsPermission());
            }

            // Fades the back button in while its enter translation runs: the progress fraction
            // from 0 to 1 is used directly as the view's alpha, so at 0.5 the button is half
            // transparent.
            getBackButtonTranslationWrapper()
                    .setEnterTranslation(new IViewTranslation() {
                        @Override
                        public void translate(View view, @FloatRange(from = 0, to = 1) float percentage) {
                            view.setAlpha(percentage);
                        }
                    });
        } else {
            // finish only marks this activity to close, so the intent below is still started from
            // it and the intro does not stay on the back stack.
            finish();
            Intent intent = new Intent(IntroActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();

        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
        startActivity(intent);

        // Cleared only after the last slide is completed, which makes the next onCreate skip the
        // intro.
        sharedPreferencesHandler.setFirstLaunch(false);

    }
}
