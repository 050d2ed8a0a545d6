/*
 * Shows profiles as cards with the icon of their location, the profile name, the location name and
 * resolved address, how many settings the profile has, and an on/off switch. Each bind queries
 * SQLiteHelper for the profile's location and its settings. Toggling the switch restarts
 * AlarmManagerService, writes the new state, and on success replaces the fragment in content_frame
 * with a new HomeActiveProfilesFragment; on failure a toast is shown. Tapping a card lists the
 * profile's settings in a popup menu when the pro flag is set, and shows a snackbar otherwise.
 */
package com.aldenix.smartcontroller.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.fragment.HomeActiveProfilesFragment;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.model.Profile;
import com.aldenix.smartcontroller.model.Setting;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import java.lang.reflect.Field;
import java.util.List;

public class AdapterListRecyclerViewActiveProfile extends RecyclerView.Adapter<AdapterListRecyclerViewActiveProfile.ViewHolder> {

    private Context context;
    private Activity activity;
    private List<Profile> itemListProfile;
    /**
     * Overwritten on every bind; listeners read holder.idProfile or the card's tag to find their
     * own profile.
     */
    private Profile singleProfile;
    private SharedPreferencesHandler sharedPreferencesHandler;
    private SQLiteHelper sqLiteHelper;

    public AdapterListRecyclerViewActiveProfile(Context context, List<Profile> listItem, Activity activity) {
        this.itemListProfile = listItem;
        this.activity = activity;
        this.context = context;
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
        // One helper is kept for the adapter's lifetime and reused by every bind and listener.
        sqLiteHelper = new SQLiteHelper(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //Elemento dell'xml
        public ImageView imageTypeProfile;
        public TextView titleProfile;
        public TextView lblNumCardProfile;
        public TextView lblProfileLocation;
        public CardView cardViewProfileItem;
        public LabeledSwitch switchButtonEnableProfile;
        public int idProfile;

        public ViewHolder(View itemView, CardView cardViewProfileItem, ImageView imageTypeProfile, TextView titleProfile, TextView lblNumCardProfile, TextView lblProfileLocation, LabeledSwitch switchButtonEnableProfile) {
            super(itemView);
            this.cardViewProfileItem = cardViewProfileItem;
            this.imageTypeProfile = imageTypeProfile;
            this.titleProfile = titleProfile;
            this.lblNumCardProfile = lblNumCardProfile;
            this.lblProfileLocation = lblProfileLocation;
            this.switchButtonEnableProfile = switchButtonEnableProfile;
        }

    }

    /*------------------------------ Metodi ----------------------------------------*/

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item_profile_to_manage, parent, false);
        CardView cardViewProfileItem = layoutView.findViewById(R.id.cardViewProfileItem);
        ImageView imageTypeProfile = layoutView.findViewById(R.id.imageTypeProfile);
        TextView titleProfile = layoutView.findViewById(R.id.titleProfile);
        TextView lblNumSettingsProfile = layoutView.findViewById(R.id.lblNumSettingsProfile);
        TextView lblProfileLocation = layoutView.findViewById(R.id.lblProfileLocation);
        LabeledSwitch switchButtonEnableProfile = layoutView.findViewById(R.id.switchButtonEnableProfile);
        ViewHolder listHolder = new ViewHolder(layoutView, cardViewProfileItem, imageTypeProfile, titleProfile, lblNumSettingsProfile, lblProfileLocation, switchButtonEnableProfile);
        return listHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return (position % 2) * 2;
    }

    public int getItemCount() {
        return this.itemListProfile.size();
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        singleProfile = itemListProfile.get(position);
        // Each bind queries the database for the profile's location; its icon, name and
        // coordinates fill the card.
        final Location singleLocationObject = sqLiteHelper.getLocationViaId(singleProfile.getIdLocation());

        // The tag keeps the bound Profile on the card so the click listener can read the profile
        // the card shows when it is tapped.
        holder.cardViewProfileItem.setTag(singleProfile);
        holder.imageTypeProfile.setImageResource(singleLocationObject.getIdIcon());
        holder.titleProfile.setText(singleProfile.getName());
        // Loads all of the profile's settings only to count them; for example, 3 stored settings
        // put 3 into the text_num_settings_setted format string.
        holder.lblNumCardProfile.setText(String.format(context.getResources().getString(R.string.text_num_settings_setted), sqLiteHelper.getAllSettingFromProfile(singleProfile.getId()).size()));
        // From API 24 the two-argument fromHtml with compact mode is used, and below it the
        // one-argument form. Both give a bold label and an italic "name (address)", with the
        // address looked up from the location's latitude and longitude.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.lblProfileLocation.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.text_where) + ": </b>" + "<i>" +
                    singleLocationObject.getName() + " (" + Utils.getAddressFromCoordinates(context, singleLocationObject.getLatitude(), singleLocationObject.getLongitude()) +")</i>", Html.FROM_HTML_MODE_COMPACT));
        }else {
            holder.lblProfileLocation.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.text_where) + ": </b>" + "<i>" +
                    singleLocationObject.getName() + " (" + Utils.getAddressFromCoordinates(context, singleLocationObject.getLatitude(), singleLocationObject.getLongitude()) +")</i>"));

        }
        // Marks the card as selected so any selected-state styling in its layout applies.
        holder.cardViewProfileItem.setSelected(true);
        holder.idProfile = singleProfile.getId();

        //Setting the properties for the labled switch
        holder.switchButtonEnableProfile.setOn(Utils.convertIntToBoolean(singleProfile.getState()));
        // getMode() returning true selects the night-mode color for the switch's on state;
        // otherwise the accent color is used.
        if(sharedPreferencesHandler.getMode())
            holder.switchButtonEnableProfile.setColorOn(context.getResources().getColor(R.color.night_mode_color_night));
        else
            holder.switchButtonEnableProfile.setColorOn(context.getResources().getColor(R.color.colorAccent));
        //Manage state of the profile
        holder.switchButtonEnableProfile.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                // The alarm service is stopped and started again before the new state is saved to
                // the database.
                context.stopService(new Intent(context, AlarmManagerService.class));
                Utils utils = new Utils(context);
                utils.startAlarmService();

                // setProfileState returns false when the save fails; then only a toast appears and
                // the switch keeps the position the user gave it.
                if (!sqLiteHelper.setProfileState(holder.idProfile, Utils.convertBooleanToInt(isOn))) {
                    Toast.makeText(context, R.string.error_during_saving, Toast.LENGTH_SHORT).show();
                } else {
                    // Replacing the fragment with a new instance rebuilds the whole list, instead
                    // of notifying this adapter of the change.
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    HomeActiveProfilesFragment currentFragment = new HomeActiveProfilesFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, currentFragment);
                    fragmentTransaction.commit();
                }

            }
        });

        //Click on the cardview
        holder.cardViewProfileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the pro flag, only a snackbar is shown and no menu is built.
                if(sharedPreferencesHandler.isProVersion()){
                    // Picks the dark or light popup style from the same mode flag used for the
                    // switch color.
                    ContextThemeWrapper ctw = null;
                    if(sharedPreferencesHandler.getMode())
                        ctw = new ContextThemeWrapper(context, R.style.MyPopupMenuDark);
                    else
                        ctw = new ContextThemeWrapper(context, R.style.MyPopupMenu);

                    PopupMenu popup = new PopupMenu(ctw, v);
                    popup.inflate(R.menu.menu_list_settings_popup);
                    // Reads the profile from the card's tag, so the menu matches the card that was
                    // tapped even after other binds.
                    Profile currentProfile = (Profile) holder.cardViewProfileItem.getTag();
                    // On KitKat and below the icon is inflated through VectorDrawableCompat,
                    // because a vector resource id is not set directly there. Each setting becomes
                    // an item whose id is its feature image resource and whose order counts up
                    // from 0. getItem(i - 1) then picks the item at the index just counted to
                    // receive the icon.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                    {
                        int i = 0;
                        for(Setting setting : sqLiteHelper.getAllSettingFromProfile(currentProfile.getId())){
                            VectorDrawableCompat icon = VectorDrawableCompat.create(context.getResources(), setting.getFeatureImage(), null);
                            // The title is the setting's name followed by its state in brackets,
                            // such as "Name [state]".
                            popup.getMenu().add(Menu.NONE, setting.getFeatureImage(), i++, Utils.getResourceStringSettingName(context, setting.getFeature()) + " [" + Utils.convertIntToString(context, setting.getState()) + "]");
                            popup.getMenu().getItem(i-1).setIcon(icon);
                        }
                    }else{
                        int i = 0;
                        for(Setting setting : sqLiteHelper.getAllSettingFromProfile(currentProfile.getId())){
                            popup.getMenu().add(Menu.NONE, setting.getFeatureImage(), i++, Utils.getResourceStringSettingName(context, setting.getFeature()) + " [" + Utils.convertIntToString(context, setting.getState()) + "]");
                            popup.getMenu().getItem(i-1).setIcon(setting.getFeatureImage());
                        }
                    }
                    //Show the popupMenu
                    forceShowPopupMenuIcon(popup);
                    // Shown after the icons are forced, so the forced setting is in place when the
                    // menu is displayed.
                    popup.show();
                }else{
                        Snackbar.make(v, R.string.text_found_pro_feature, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Gets PopupMenu's private mPopup field by reflection and calls setForceShowIcon(true) on that
     * object, so the item icons appear next to their titles.
     */
    public void forceShowPopupMenuIcon(PopupMenu popupMenu) {
        try {
            Field mFieldPopup = PopupMenu.class.getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            Object mPopupMenuItem = mFieldPopup.get(popupMenu);
            Class[] arg = {boolean.class};
            mPopupMenuItem.getClass().getDeclaredMethod("setForceShowIcon", arg).invoke(mPopupMenuItem, true);
        } catch (Exception e) {
            // Icons are simply not forced if reflection fails
        }


    }
}
