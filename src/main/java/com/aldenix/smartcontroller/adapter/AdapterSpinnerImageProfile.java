/*
 * Feeds a spinner with a list of Location entries, showing each entry's icon resource and name in
 * both the collapsed selection view and the dropdown rows. Both views read the entry at the given
 * position from the list passed to the constructor. The collapsed view reuses rows through a
 * holder kept in the view's tag, while each dropdown row is inflated anew.
 */
package com.aldenix.smartcontroller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.model.Location;

import java.util.List;

public class AdapterSpinnerImageProfile extends BaseAdapter {

    /**
     * Kept by reference as passed in; a null list makes the spinner report zero items.
     */
    private List<Location> locations;
    private Context context;
    private SharedPreferencesHandler sharedPreferencesHandler;



    public AdapterSpinnerImageProfile(Context context, List<Location> locations) {
        sharedPreferencesHandler = new SharedPreferencesHandler(context);
        this.locations = locations;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;


            // A new row is inflated on every call, so the convertView passed in is not reused for
            // dropdown rows.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_dropdown_spinner, parent, false);
        ImageView img = view.findViewById(R.id.imageViewDropdown);
        TextView lbl = view.findViewById(R.id.lblImageDropdown);

            img.setImageResource(locations.get(position).getIdIcon());
            lbl.setText(locations.get(position).getName());



        return view;
    }

    @Override
    public int getCount() {
        // Treats a missing list as empty, so the spinner shows nothing.
        if (locations == null) {
            return 0;
        } else {
            return locations.size();
        }
    }

    @Override
    public Location getItem(int i) {
        return locations.get(i);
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
        // stored as the tag; later calls with a reused view read the holder back instead of
        // looking the children up again.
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

            // Both fields are set on every call, because a reused view still shows the entry it
            // last held.
            viewHolder.imageSetting.setImageResource(locations.get(position).getIdIcon());
            viewHolder.textSetting.setText(locations.get(position).getName());



        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        TextView textSetting;
        ImageView imageSetting;
    }


}
