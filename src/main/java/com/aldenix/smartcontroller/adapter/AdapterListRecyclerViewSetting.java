/*
 * Shows the settings of one profile as cards in a RecyclerView and maps gestures to dialogs and
 * database writes. Binding looks up each setting's owning profile and stores its id and name on
 * the ViewHolder alongside the setting id. A tap opens the setting editor only while that profile
 * is disabled. Flipping the switch restarts the alarm service and saves the setting state. A long
 * press offers a delete entry that opens a yes/no confirmation. Listeners read the ids from the
 * holder when they fire, so recycled holders act on the row they currently show.
 */
package com.aldenix.smartcontroller.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.aldenix.smartcontroller.dialog.DialogEditSetting;
import com.aldenix.smartcontroller.dialog.SimpleDialogYesNoHelper;
import com.aldenix.smartcontroller.model.Profile;
import com.aldenix.smartcontroller.model.Setting;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AdapterListRecyclerViewSetting extends RecyclerView.Adapter<AdapterListRecyclerViewSetting.ViewHolder> {
    private Context context;
    /**
     * Backing list for positions and item count. It is assigned only in the constructor.
     */
    private List<Setting> itemListSetting;
    /**
     * Setting most recently bound. It is overwritten on every bind, so the listeners use the
     * holder's ids instead.
     */
    private Setting singleSetting;
    private Activity activity;
    private SQLiteHelper sqLiteHelper;
    /**
     * Supplies the night-mode flag used for the switch colour and the popup theme.
     */
    private SharedPreferencesHandler sharedPreferencesHandler;
    private SimpleDialogYesNoHelper simpleDialogYesNoHelper;

    /**
     * The activity is kept for its FragmentManager and for the delete confirmation. Preferences
     * are opened with the application context.
     */
    public AdapterListRecyclerViewSetting(Context context, List<Setting> itemListSetting, Activity activity) {
        this.context = context;
        this.itemListSetting = itemListSetting;
        this.activity = activity;
        this.sqLiteHelper = new SQLiteHelper(context);
        this.sharedPreferencesHandler = new SharedPreferencesHandler(activity.getApplicationContext());
        this.simpleDialogYesNoHelper = new SimpleDialogYesNoHelper(activity);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardViewSettingItem;
        public ImageView imageTypeSetting;
        public TextView lblPersonalizedTimeInterval;
        public LabeledSwitch switchButtonEnableSetting;
        /**
         * Setting id, owning profile id and profile name of the bound row. onBindViewHolder writes
         * them, and the click, toggle and delete listeners read them when they fire.
         */
        public int idSetting;
        public String profileName;
        public int idProfile;


        public ViewHolder(View itemView, CardView cardViewSettingItem, ImageView imageTypeSetting, TextView lblPersonalizedTimeInterval, LabeledSwitch switchButtonEnableSetting) {
            super(itemView);
            this.cardViewSettingItem = cardViewSettingItem;
            this.imageTypeSetting = imageTypeSetting;
            this.lblPersonalizedTimeInterval = lblPersonalizedTimeInterval;
            this.switchButtonEnableSetting = switchButtonEnableSetting;
        }
    }

    @Override
    public AdapterListRecyclerViewSetting.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // attachToRoot is false because RecyclerView attaches item views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item_setting_to_manage, parent, false);
        CardView cardViewSettingItem = v.findViewById(R.id.cardViewSettingItem);

        ImageView imageTypeSetting = v.findViewById(R.id.imageTypeSetting);
        TextView lblPersonalizedTimeInterval = v.findViewById(R.id.lblPersonalizedTimeInterval);


        LabeledSwitch switchButtonEnableSetting = v.findViewById(R.id.switchButtonEnableSetting);
        AdapterListRecyclerViewSetting.ViewHolder viewHolder = new AdapterListRecyclerViewSetting.ViewHolder(v, cardViewSettingItem, imageTypeSetting, lblPersonalizedTimeInterval, switchButtonEnableSetting);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give type 0 and odd positions give type 2; for example, position 3 gives
        // (3 % 2) * 2 = 2. onCreateViewHolder builds the same layout for both.
        return (position % 2) * 2;
    }


    @Override
    public int getItemCount() {
        return itemListSetting.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        singleSetting = itemListSetting.get(position);

        // The owning profile is read on every bind so its id and name can be stored on the holder
        // for the edit dialog and the delete confirmation.
        Profile profile = sqLiteHelper.getProfileViaId(singleSetting.getIdProfile());

        // The card shows the setting's time range text and feature image, and the switch reflects
        // the stored int state.
        holder.lblPersonalizedTimeInterval.setText(singleSetting.getRangeTime());
        holder.imageTypeSetting.setImageResource(singleSetting.getFeatureImage());
        holder.switchButtonEnableSetting.setOn(Utils.convertIntToBoolean(singleSetting.getState()));
        holder.idSetting = singleSetting.getId();
        holder.idProfile = profile.getId();
        holder.profileName = profile.getName();
        holder.cardViewSettingItem.setSelected(true);

        holder.cardViewSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is read again at click time, so a state change since binding is
                // respected. Editing is refused while the profile is enabled.
                Profile p = sqLiteHelper.getProfileViaId(holder.idProfile);
                if (p.getState() == Tools.ENABLE_PROFILE) {
                    Snackbar.make(v, String.format(context.getResources().getString(R.string.text_disable_profile_before_edit_setting), p.getName()), Snackbar.LENGTH_LONG).show();
                } else {
                    // The editor receives the setting id together with the profile id and name
                    // taken from the holder.
                    showDialogEditSetting(holder.idSetting, holder.idProfile, holder.profileName);
                }

            }
        });

        // When getMode is true the switch's on state takes the night colour, otherwise the accent
        // colour.
        if (sharedPreferencesHandler.getMode()) {
            holder.switchButtonEnableSetting.setColorOn(context.getResources().getColor(R.color.night_mode_color_night));
        } else {
            holder.switchButtonEnableSetting.setColorOn(context.getResources().getColor(R.color.colorAccent));
        }

        holder.switchButtonEnableSetting.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {

                // Every toggle stops and starts the alarm service, then saves the switch position
                // as an int for the holder's setting. When setSettingState returns false, only a
                // toast is shown.
                context.stopService(new Intent(context, AlarmManagerService.class));
                new Utils(context).startAlarmService();

                if (!sqLiteHelper.setSettingState(holder.idSetting, Utils.convertBooleanToInt(isOn))) {
                    Toast.makeText(context, R.string.error_during_saving, Toast.LENGTH_SHORT).show();
                }
            }
        });


        holder.cardViewSettingItem.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Unlike the profile list, this long-press menu is not limited to pro users. The
                // popup theme follows the night-mode flag.
                PopupMenu popup;
                if (sharedPreferencesHandler.getMode()) {
                    ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.MyPopupMenuDark);
                    popup = new PopupMenu(ctw, v);
                } else {
                    ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.MyPopupMenu);
                    popup = new PopupMenu(ctw, v);
                }
                popup.inflate(R.menu.menu_setting_popup);
                // The inflated delete entry is removed and added again at order 0 so that
                // getItem(0) reaches it and its icon can be set. Up to KitKat a
                // VectorDrawableCompat is used, and later versions take the resource id.
                popup.getMenu().removeItem(R.id.menuDeleteSetting);
                //Change icon for PopupMenu
                final VectorDrawableCompat drawableDelete = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_outline_delete_24px, null);

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    popup.getMenu().add(0, R.id.menuDeleteSetting, 0, context.getResources().getString(R.string.menu_delete_setting));
                    popup.getMenu().getItem(0).setIcon(drawableDelete);
                } else {
                    popup.getMenu().add(0, R.id.menuDeleteSetting, 0, context.getResources().getString(R.string.menu_delete_setting));
                    popup.getMenu().getItem(0).setIcon(R.drawable.ic_outline_delete_24px);
                }

                managePopupOnclick(popup, holder);
                forceShowPopupMenuIcon(popup);
                popup.show();

                // Returning true consumes the long press, so no click follows.
                return true;
            }

        });

    }


    /**
     * Show dialog to edit Setting
     */
    public void showDialogEditSetting(int settingID, int profileToEditId, String nameProfile) {
        // The editor is non-cancelable, so a back press or an outside touch does not dismiss it.
        // It is shown with an empty tag.
        DialogFragment dialogEditSetting = new DialogEditSetting(settingID, profileToEditId, nameProfile);
        FragmentManager fm = activity.getFragmentManager();
        dialogEditSetting.setCancelable(false);
        dialogEditSetting.show(fm, "");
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

    /**
     * Handle clicks on the Popup Menu items
     * @param popup PopupMenu with menu
     * @param holder ViewHolder to give the item right Id
     */

    private void managePopupOnclick(PopupMenu popup, final ViewHolder holder) {
        // Only the delete id is handled. It opens the yes/no confirmation with the holder's
        // setting id, profile id and profile name, and any other id does nothing.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuDeleteSetting:
                        simpleDialogYesNoHelper.showDialogYesNoDeleteSetting(holder.idSetting, holder.idProfile, holder.profileName, activity);
                        break;
                }
                return false;
            }
        });
    }
}
