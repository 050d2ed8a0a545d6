/*
 * Shows each stored profile as a card in a RecyclerView and turns gestures on the card into
 * database writes, navigation and dialogs. Binding reads the profile's location and its number of
 * settings from SQLiteHelper to fill the card. A tap replaces the activity's content frame with
 * the profile's settings screen. Flipping the switch restarts the alarm service and saves the new
 * state. A long press opens an edit/delete popup for pro users. Listeners read the profile id
 * stored on the ViewHolder when they fire, and setAllProfileState rewrites states in bulk and then
 * reloads the whole list.
 */
package com.aldenix.smartcontroller.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.dialog.DialogEditProfile;
import com.aldenix.smartcontroller.dialog.SimpleDialogYesNoHelper;
import com.aldenix.smartcontroller.fragment.ManageSettingsFragment;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.model.Profile;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AdapterListRecyclerViewProfile extends RecyclerView.Adapter<AdapterListRecyclerViewProfile.ViewHolder> {

    private Context context;
    /**
     * Backing list for positions and item count. setAllProfileState replaces it with a fresh
     * database read, so after that call it is no longer the list passed to the constructor.
     */
    private List<Profile> itemListProfile;
    /**
     * Profile most recently bound. It is overwritten on every bind, so the listeners use the
     * holder's idProfile instead of this field.
     */
    private Profile singleProfile;
    private Activity activity;
    /**
     * One database helper per adapter. It serves the reads during binding and the state writes
     * made by the switch and by the bulk update.
     */
    private SQLiteHelper sqLiteHelper;
    /**
     * Supplies the night-mode flag (getMode) for the switch colour and popup theme, and the pro
     * flag that gates the long-press menu.
     */
    private SharedPreferencesHandler sharedPreferencesHandler;
    private SimpleDialogYesNoHelper simpleDialogYesNoHelper;


    /**
     * The activity is kept for its FragmentManager and for the confirmation dialog. Preferences
     * are opened with the application context.
     */
    public AdapterListRecyclerViewProfile(Context context, List<Profile> itemListProfile, Activity activity) {
        this.context = context;
        this.itemListProfile = itemListProfile;
        this.activity = activity;
        this.sqLiteHelper = new SQLiteHelper(context);
        this.sharedPreferencesHandler = new SharedPreferencesHandler(activity.getApplicationContext());
        this.simpleDialogYesNoHelper = new SimpleDialogYesNoHelper(activity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardViewProfileItem;
        public ImageView imageTypeProfile;
        public TextView titleProfile, lblNumCardProfile, lblProfileLocation;
        public LabeledSwitch switchButtonEnableProfile;
        /**
         * Database id of the profile currently bound to this holder. onBindViewHolder sets it, and
         * the click, toggle and menu listeners read it when they fire, so a recycled holder acts
         * on the row it shows now.
         */
        public int idProfile;

        public ViewHolder(View itemView, CardView cardViewProfileItem, ImageView imageTypeProfile, TextView titleProfile, TextView lblNumCardProfile, TextView lblProfileLocation, LabeledSwitch switchButtonEnableProfile) {
            super(itemView);
            this.cardViewProfileItem = cardViewProfileItem;
            this.imageTypeProfile = imageTypeProfile;
            this.titleProfile = titleProfile;
            this.lblNumCardProfile = lblNumCardProfile;
            this.switchButtonEnableProfile = switchButtonEnableProfile;
            this.lblProfileLocation = lblProfileLocation;
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Lets the inflated layout use vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // attachToRoot is false because RecyclerView attaches item views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item_profile_to_manage, parent, false);

        CardView cardViewProfileItem = v.findViewById(R.id.cardViewProfileItem);
        ImageView imageTypeProfile = v.findViewById(R.id.imageTypeProfile);
        TextView titleProfile = v.findViewById(R.id.titleProfile);
        TextView lblNumCardProfile = v.findViewById(R.id.lblNumSettingsProfile);
        TextView lblProfileLocation = v.findViewById(R.id.lblProfileLocation);

        LabeledSwitch switchButtonEnableProfile = v.findViewById(R.id.switchButtonEnableProfile);
        // The same layout is built for both values of getItemViewType. The child views are looked
        // up once here so that binding makes no findViewById calls.
        AdapterListRecyclerViewProfile.ViewHolder viewHolder = new AdapterListRecyclerViewProfile.ViewHolder(v, cardViewProfileItem, imageTypeProfile, titleProfile, lblNumCardProfile, lblProfileLocation, switchButtonEnableProfile);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Alternates two type values by position parity. Position 4 gives (4 % 2) * 2 = 0, and
        // position 5 gives (5 % 2) * 2 = 2.
        return (position % 2) * 2;
    }

    @Override
    public int getItemCount() {
        return itemListProfile.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        singleProfile = itemListProfile.get(position);
        // Each bind makes two database reads: one for the location and one for the profile's
        // settings. The location supplies both the card icon and the text of the where label.
        Location l = sqLiteHelper.getLocationViaId(singleProfile.getIdLocation());
        holder.imageTypeProfile.setImageResource(l.getIdIcon());

        holder.titleProfile.setText(singleProfile.getName());
        //Get the numbers of settings for each profile
        int numSettings = sqLiteHelper.getAllSettingFromProfile(singleProfile.getId()).size();
        // The settings count fills the placeholder of the localized template. For example, a
        // profile with 3 stored settings shows the template with 3 in it.
        holder.lblNumCardProfile.setText(String.format(context.getResources().getString(R.string.text_num_settings_setted), numSettings));
        // From Android N the two-argument fromHtml is used with compact mode, and older versions
        // use the one-argument form. Both build a bold where-label followed by the italic location
        // name, with the address resolved from its latitude and longitude in parentheses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.lblProfileLocation.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.text_where) + ": </b><i>" + l.getName() + " (" + Utils.getAddressFromCoordinates(context, l.getLatitude(), l.getLongitude()) + ")</i>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.lblProfileLocation.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.text_where) + ": </b><i>" + l.getName() + " (" + Utils.getAddressFromCoordinates(context, l.getLatitude(), l.getLongitude()) + ")</i>"));
        }
        holder.cardViewProfileItem.setSelected(true);
        holder.idProfile = singleProfile.getId();
        holder.switchButtonEnableProfile.setOn(Utils.convertIntToBoolean(singleProfile.getState()));
        // When getMode is true the switch's on state takes the night colour, otherwise the accent
        // colour.
        if (sharedPreferencesHandler.getMode()) {
            holder.switchButtonEnableProfile.setColorOn(context.getResources().getColor(R.color.night_mode_color_night));
        } else {
            holder.switchButtonEnableProfile.setColorOn(context.getResources().getColor(R.color.colorAccent));
        }
        holder.cardViewProfileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The name and id come from the holder, not from a position, so the fragment
                // receives the row shown at click time.
                b.putString("profile_name", holder.titleProfile.getText().toString());
                b.putInt("profile_id", holder.idProfile);
                FragmentManager fm = activity.getFragmentManager();
                ManageSettingsFragment manageSettingsFragment = new ManageSettingsFragment();
                manageSettingsFragment.setArguments(b);
                FragmentTransaction ft = fm.beginTransaction();
                // replace swaps whatever fragment is in content_frame for the settings list. The
                // transaction is committed without being added to the back stack.
                ft.replace(R.id.content_frame, manageSettingsFragment);
                ft.commit();
            }
        });

        holder.switchButtonEnableProfile.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                // Every toggle stops and starts the alarm service, then saves the switch position
                // as an int for the holder's profile. When setProfileState returns false, only a
                // toast is shown.
                context.stopService(new Intent(context, AlarmManagerService.class));
                new Utils(context).startAlarmService();
                if (!sqLiteHelper.setProfileState(holder.idProfile, Utils.convertBooleanToInt(isOn))) {
                    Toast.makeText(context, R.string.error_during_saving, Toast.LENGTH_SHORT).show();
                }

            }
        });


        holder.cardViewProfileItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Only pro users get the popup; everyone else gets a snackbar. Returning true in
                // both cases consumes the long press, so no click follows.
                if (sharedPreferencesHandler.isProVersion()) {

                    PopupMenu popup;
                    // The theme wrapper picks the dark or light popup style from the night-mode
                    // flag.
                    if (sharedPreferencesHandler.getMode()) {
                        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.MyPopupMenuDark);
                        popup = new PopupMenu(ctw, view);
                    } else {
                        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.MyPopupMenu);
                        popup = new PopupMenu(ctw, view);
                    }
                    popup.inflate(R.menu.menu_profile_popup);
                    // The inflated edit and delete entries are removed here and added again below,
                    // so their icons can be set per platform version.
                    popup.getMenu().removeItem(R.id.menuEditProfile);
                    popup.getMenu().removeItem(R.id.menuDeleteProfile);
                    //Change icon for PopupMenu
                    final VectorDrawableCompat drawableEdit = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_outline_edit_24px, null);
                    final VectorDrawableCompat drawableDelete = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_outline_delete_24px, null);


                    // Up to KitKat the icons are set as the VectorDrawableCompat objects built
                    // above, and newer versions set them by resource id. The orders 0 and 1 put
                    // edit before delete, and getItem(0) and getItem(1) rely on that to reach
                    // them.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        popup.getMenu().add(0, R.id.menuEditProfile, 0, context.getResources().getString(R.string.menu_edit_profile));
                        popup.getMenu().getItem(0).setIcon(drawableEdit);
                        popup.getMenu().add(0, R.id.menuDeleteProfile, 1, context.getResources().getString(R.string.menu_delete_profile));
                        popup.getMenu().getItem(1).setIcon(drawableDelete);
                    } else {
                        popup.getMenu().add(0, R.id.menuEditProfile, 0, context.getResources().getString(R.string.menu_edit_profile));
                        popup.getMenu().getItem(0).setIcon(R.drawable.ic_outline_edit_24px);
                        popup.getMenu().add(0, R.id.menuDeleteProfile, 1, context.getResources().getString(R.string.menu_delete_profile));
                        popup.getMenu().getItem(1).setIcon(R.drawable.ic_outline_delete_24px);
                    }

                    // The menu listener is given the holder, so its actions read the holder's
                    // current profile id.
                    managePopupOnclick(popup, holder);
                    forceShowPopupMenuIcon(popup);
                    popup.show();
                } else {
                    Snackbar.make(view, R.string.text_found_pro_feature, Snackbar.LENGTH_LONG).show();

                }
                return true;
            }
        });
    }


    /**
     * Routes popup selections by item id. Edit opens the edit dialog for the holder's profile,
     * delete opens the yes/no delete confirmation for it, and any other id does nothing.
     */
    private void managePopupOnclick(PopupMenu popup, final ViewHolder holder) {
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuEditProfile:
                        showDialogEditProfile(holder.idProfile);
                        break;
                    case R.id.menuDeleteProfile:
                        simpleDialogYesNoHelper.showDialogYesNoDeleteProfile(holder.idProfile, activity);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Change the state of all profiles
     * @param state Tools.ENABLE_PROFILE enables every profile, Tools.DISABLE_PROFILE disables every profile
     */
    public void setAllProfileState(int state) {
        // Only the listed profiles are written, each with the given state value. The list is then
        // read again and every row rebound, because any switch may have changed.
        List<Profile> listProfile;
        // For example, a state that converts to true fetches only the profiles stored as
        // Tools.DISABLE_PROFILE, so each fetched row is switched on and rows that are already
        // enabled are not written.
        if (Utils.convertIntToBoolean(state)) {
            listProfile = sqLiteHelper.getAllProfilies(Tools.DISABLE_PROFILE);
        } else {
            listProfile = sqLiteHelper.getAllProfilies(Tools.ENABLE_PROFILE);
        }
        for (Profile profileToEnable : listProfile) {
            sqLiteHelper.setProfileState(profileToEnable.getId(), state);
        }
        itemListProfile = sqLiteHelper.getAllProfilies();
        notifyDataSetChanged();
    }

    /**
     * Show Dialogfragment to Edit Profile
     *
     * @param idProfileToEdit Id of profile to edit
     */
    public void showDialogEditProfile(int idProfileToEdit) {
        // The dialog is non-cancelable, so a back press or an outside touch does not dismiss it.
        // It is shown with an empty tag.
        DialogFragment dialogEditProfile = new DialogEditProfile(idProfileToEdit);
        FragmentManager fm = activity.getFragmentManager();
        dialogEditProfile.setCancelable(false);
        dialogEditProfile.show(fm, "");
    }

    /**
     * Force to Show Icons in PopupMenu
     * @param popupMenu PopupMenu to show icons
     */
    public void forceShowPopupMenuIcon(PopupMenu popupMenu) {

        try {
            // Reads PopupMenu's private mPopup field by reflection and calls its
            // setForceShowIcon(true) so the icons appear beside the titles. If the field or method
            // is missing or not accessible, the exception is caught and the popup shows without
            // forced icons.
            Field mFieldPopup = PopupMenu.class.getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            Object mPopup = mFieldPopup.get(popupMenu);
            Method m = mPopup.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            m.invoke(mPopup, true);

        } catch (Exception e) {
        }
    }
}
