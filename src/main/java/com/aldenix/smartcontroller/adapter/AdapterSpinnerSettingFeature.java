/*
 * Feeds a spinner of setting features from two parallel typed resource arrays, one of icon
 * resources and one of labels, both read at the same position. A position can be gated in two
 * ways: the device is not rooted and the feature needs root, or the app is not the pro version and
 * the feature needs pro. In either case isEnabled returns false, and the dropdown row shows a red
 * warning or pro-label icon at half opacity. The collapsed view reuses rows through a holder kept
 * in the view's tag and always shows the plain icon and label.
 */
package com.aldenix.smartcontroller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.manager.RootManager;

@SuppressWarnings("unused")
public class AdapterSpinnerSettingFeature extends BaseAdapter {
    /**
     * Icon array; its length sets the item count, so the label array needs at least as many
     * entries.
     */
    private TypedArray imgs;
    private TypedArray lbls;
    private Context context;
    private SharedPreferencesHandler sharedPreferencesHandler;



    public AdapterSpinnerSettingFeature(Context context, TypedArray imgs,
                                        TypedArray lbls) {
        this.context = context;
        this.imgs = imgs;
        this.lbls = lbls;
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
    }

    @Override
    public boolean isEnabled(int position) {

        // The root gate is checked first, and the pro gate decides only when it passes. For
        // example, a non-rooted device at a root-needing position gets false even on the pro
        // version.
        if (!RootManager.isDeviceRooted() && Tools.isRootNeeded(position)) {
            return false;
        }
        return sharedPreferencesHandler.isProVersion() || !Tools.isProNeeded(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;


            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_dropdown_spinner, parent, false);
            ImageView img = view.findViewById(R.id.imageViewDropdown);
            TextView lbl = view.findViewById(R.id.lblImageDropdown);

            // Zero is the fallback id when the array entry holds no resource.
            img.setImageResource(imgs.getResourceId(position, 0));
            lbl.setText(lbls.getText(position));
            // These checks repeat the gates in isEnabled so a disabled row looks disabled. When
            // both apply, the pro check runs second and its pro-label icon replaces the warning
            // icon.
            if (!RootManager.isDeviceRooted() && Tools.isRootNeeded(position)) {
                img.setImageResource(R.drawable.ic_warning_black_24dp);
                // SRC_IN tints only the drawable's opaque pixels red, keeping the icon's shape.
                img.setColorFilter(context.getResources().getColor(R.color.Red), android.graphics.PorterDuff.Mode.SRC_IN);
                lbl.setAlpha((float) 0.5);
                img.setAlpha((float) 0.5);
            }
            if (!sharedPreferencesHandler.isProVersion() && Tools.isProNeeded(position)) {
                img.setImageResource(R.drawable.ic_label_pro_smart_controller);
                img.setColorFilter(context.getResources().getColor(R.color.Red), android.graphics.PorterDuff.Mode.SRC_IN);
                lbl.setAlpha((float) 0.5);
                img.setAlpha((float) 0.5);

            }

        return view;
    }

    @Override
    public int getCount() {
        // Treats a missing icon array as empty, so the spinner shows nothing.
        if (imgs == null) {
            return 0;
        } else {
            return imgs.length();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the icon resource id boxed as an Integer, or 0 when the entry has none.
        return imgs.getResourceId(i, 0);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use the layout is inflated and its two child views are cached in a holder
        // stored as the tag; later calls with a reused view read the holder back.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_spinner_image,parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageSetting = convertView.findViewById(R.id.imgSetting);
            viewHolder.textSetting = convertView.findViewById(R.id.nameSetting);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
            // The selected item shows its normal icon and label with no gating tint or fading, and
            // both are set on every call because a reused view keeps the last entry's content.
            viewHolder.imageSetting.setImageResource(imgs.getResourceId(position, 0));
            viewHolder.textSetting.setText(lbls.getText(position));


        return convertView;
    }

    private static class ViewHolder {
        TextView textSetting;
        ImageView imageSetting;
    }
}
