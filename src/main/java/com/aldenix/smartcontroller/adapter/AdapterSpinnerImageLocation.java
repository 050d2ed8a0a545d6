/*
 * Feeds a Spinner from two parallel typed arrays, one of image resource ids and one of labels.
 * Each row shows an image with its label, both in the closed spinner and in the dropdown. The
 * label array sets the count, so the image array needs at least as many entries, and getItem
 * returns the image resource id at a position.
 */
package com.aldenix.smartcontroller.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;

public class AdapterSpinnerImageLocation extends BaseAdapter {
    private Context context;
    private TypedArray imgs, lbls;
    private SharedPreferencesHandler sharedPreferencesHandler;

    public AdapterSpinnerImageLocation(Context context, TypedArray imgs, TypedArray lbls)

    {
        this.context = context;
        this.lbls = lbls;
        this.imgs = imgs;
        this.sharedPreferencesHandler = new SharedPreferencesHandler(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Dropdown rows are inflated fresh on every call and convertView is not reused, unlike in
        // getView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dropdown_spinner, parent, false);

        ImageView imageViewDropdown = v.findViewById(R.id.imageViewDropdown);
        TextView lblImageDropdown = v.findViewById(R.id.lblImageDropdown);
        imageViewDropdown.setImageResource(imgs.getResourceId(position, 0));
        lblImageDropdown.setText(lbls.getText(position));

        return v;
    }

    @Override
    public int getCount() {
        // A null label array gives an empty spinner; otherwise the count is the label array's
        // length.
        if (lbls == null) return 0;
        return lbls.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the drawable resource id at that index, or 0 when the entry holds no resource.
        return imgs.getResourceId(i, 0);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first call for a row inflates it and caches its child views in a ViewHolder stored
        // as the view's tag. Recycled rows take the views back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_spinner_image, parent, false);
            holder = new ViewHolder();
            holder.imageSetting = convertView.findViewById(R.id.imgSetting);
            holder.textSetting = convertView.findViewById(R.id.nameSetting);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imageSetting.setImageResource(imgs.getResourceId(position, 0));
        holder.textSetting.setText(lbls.getText(position));
        return convertView;
    }

    // View lookup cache
    private static class ViewHolder {
        ImageView imageSetting;
        TextView textSetting;
    }


}
