/*
 * Shows an About screen whose content is built in code and inserted into a frame of the inflated
 * layout. The dark-or-light choice from SharedPreferencesHandler's getMode is read in onCreate to
 * pick the theme, and again in loadAbout to pick the frame background, so the two agree. onCreate
 * also attaches a swipe-to-close gesture and shows the up arrow, and onOptionsItemSelected closes
 * the screen when that arrow is pressed. One action opens a dialog listing the licences of the
 * libraries used.
 */
package com.aldenix.smartcontroller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.vansuita.materialabout.builder.AboutBuilder;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

public class MaterialAbout extends AppCompatActivity {

    private NightModeHelper mNightModeHelper;
    private SharedPreferencesHandler sharedPreferencesHandler;

    /**
     * Field initialiser that refers to this same instance; the code passes it where a plain this
     * would also serve.
     */
    private Activity activity = MaterialAbout.this;


    /**
     * Style resources applied in onCreate according to the stored mode: true selects themeDark and
     * false selects themeLight.
     */
    private int themeDark = R.style.AppTheme_Dark;
    private int themeLight = R.style.AppTheme_Light;

    private AppCompatButton dark,light,custom;

    private FrameLayout  frameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mNightModeHelper = new NightModeHelper(this,R.style.AppTheme_Light);
        sharedPreferencesHandler = new SharedPreferencesHandler(activity);

        // The theme is set before super.onCreate and setContentView, because a theme applied after
        // views are inflated does not restyle them.
        if (sharedPreferencesHandler.getMode()){
            activity.setTheme(themeDark);
        } else {
            activity.setTheme(themeLight);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_material_about);

        // Swipe-to-close for the whole activity, using a fling velocity threshold of 2400 and a
        // touch area of 32 as passed to the Slidr builder.
        final SlidrConfig config = new SlidrConfig.Builder()
                .velocityThreshold(2400)
                .touchSize(32)
                .build();

        Slidr.attach(this,config);


        // Runs after setContentView, so the action bar and the about frame already exist when they
        // are looked up.
        setupActionBar();

        loadAbout();
    }


    /*
    * Visualizza il pulsante "indietro" nella ActionBar
    * */
    private void setupActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        // The support action bar is null when the applied theme has none, so the up arrow is
        // enabled only if the bar exists.
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /*
     * Caricamento di tutti i componenti del view panel dell'activity
     * */
    public void loadAbout() {

        // Must run after setContentView, because the frame is looked up in the inflated layout;
        // the built view is added to it at the end of this method.
        FrameLayout aboutFrame = activity.findViewById(R.id.about);

        // Links are laid out in four columns and actions in two, and the card is wrapped in a
        // scroll view.
        View aboutView = AboutBuilder.with(activity)
                .setAppIcon(R.mipmap.ic_launcher)
                .setAppName(R.string.app_name)
                .setPhoto(R.drawable.logo_mc_soft)
                .setCover(R.drawable.profile_aldenix_cover)
                .setLinksAnimated(true)
                .setDividerDashGap(13)
                .setName("Example Studio")
                .setSubTitle(activity.getApplicationContext().getResources().getString(R.string.text_material_about_sub_title_android_developers))
                .setLinksColumnsCount(4)
                .addGooglePlayStoreLink("PLAY_STORE_DEVELOPER_ID")
                .addFacebookLink("example_dev")
                .addInstagramLink("example_studio")
                .addTwitterLink("example_studio")
                .addGooglePlusLink("+ExampleStudio")
                .addLink(R.mipmap.ic_follow_telegram, "Telegram", "https://t.me/example_studio")
                .addEmailLink("dev@studio.example")
                .addLink(R.mipmap.github, "Developer One", "https://github.com/developer-one")
                .addLink(R.mipmap.github, "Developer Two", "https://github.com/developer-two")
                .addFiveStarsAction()
                .setVersionNameAsAppSubTitle()
                .addShareAction(R.string.app_name)
                .addAction(R.mipmap.ic_used_libraries, R.string.used_libraries, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notice list is rebuilt on every click, and setIncludeOwnLicense
                        // makes the dialog also list the licence of the dialog library itself.
                        final Notices notices = new Notices();
                        notices.addNotice(new Notice("Material About", "https://github.com/jrvansuita/MaterialAbout", "Copyright (c) 2016 Arleu Cezar Vansuita J\u00fanior", new MITLicense()));
                        notices.addNotice(new Notice("Changelog", "https://github.com/developer-one/changelog", "Copyright", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("Slidr", "https://github.com/r0adkll/Slidr", "Copyright (c) 2014 Drew Heavner", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("Android Material Intro Screen", "https://github.com/TangoAgency/material-intro-screen", "Copyright (c) 2016 Tango Agency", new MITLicense()));
                        notices.addNotice(new Notice("Material Design Icon", "https://github.com/google/material-design-icons", "Copyright (c) 2014 - 2015 Google, licensed under CC by 4.0", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("FloatingActionButton", "https://github.com/Clans/FloatingActionButton", "Copyright 2015 Dmytro Tarianyk", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("Fancy Gif Dialog", "https://github.com/Shashank02051997/FancyGifDialog-Android", "Copyright 2018 Shashank Singhal", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("KenBurnsView", "https://github.com/flavioarfaria/KenBurnsView", "Copyright flavioarfaria", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("Range Time Picker Dialog", "https://github.com/developer-two/Range-Time-Picker-Dialog", "Copyright 2018 Developer Two", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("EasyWayLocation", "https://github.com/prabhat1707/EasyWayLocation", "Copyright (c) delight.im <author@library.example>", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("Toggle", "https://github.com/Angads25/android-toggle", "Copyright (C) 2018 Angad Singh", new ApacheSoftwareLicense20()));
                        notices.addNotice(new Notice("Leku", "https://github.com/SchibstedSpain/Leku", "Copyright 2016 Schibsted Classified Media Spain S.L.", new ApacheSoftwareLicense20()));

                        new LicensesDialog.Builder(MaterialAbout.this)
                                .setNotices(notices)
                                .setTitle(R.string.used_libraries)
                                .setCloseText(R.string.dialog_close)
                                .setIncludeOwnLicense(true)
                                .build()
                                .show();

                    }
                })
                .addUpdateAction()
                .setActionsColumnsCount(2)
                .addFeedbackAction("dev@studio.example")
                .addPrivacyPolicyAction("http://studio.example/privacy/")
                .setWrapScrollView(true)
                .setShowAsCard(true)
                .build();

        aboutFrame.addView(aboutView);

        // Uses the same mode flag as onCreate with the branches reversed: false gives the light
        // card background and true gives black.
        if (!sharedPreferencesHandler.getMode()) {

            aboutFrame.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));

        } else {

            aboutFrame.setBackgroundColor(getResources().getColor(R.color.Black));
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setupActionBar; pressing it closes this
        // screen and consumes the event, while any other item falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
