/*
 * Shows a list of DeveloperApp items as cards with an image and a name. Tapping a card opens that
 * item's store path as a VIEW intent through the activity given to the constructor.
 * onCreateViewHolder looks up the card's views once per holder. onBindViewHolder copies each
 * item's path into its holder, so the click listener reads the holder's own value and not the
 * shared singleApp field, which every bind overwrites.
 */
package com.aldenix.smartcontroller.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.model.DeveloperApp;

import java.util.List;

public class AdapterListRecyclerDeveloperApps extends RecyclerView.Adapter<AdapterListRecyclerDeveloperApps.ViewHolder> {
    private Context context;
    private Activity activity;
    /**
     * Holds the item of the latest bind only; every onBindViewHolder call replaces it, so
     * listeners must not read it.
     */
    private DeveloperApp singleApp;
    List<DeveloperApp> developerAppList;

    public AdapterListRecyclerDeveloperApps(Context context, List<DeveloperApp> listItem, Activity activity)
    {
        this.developerAppList = listItem;
        this.activity = activity;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //Elemento dell'xml
        public LinearLayout cardViewDeveloperApp;
        public ImageView appImage;
        public TextView appName;
        /**
         * Set on each bind and read when the card is clicked, so a recycled holder opens the path
         * of the item it now shows.
         */
        public String playStoreAppPath;

        public ViewHolder(View itemView, LinearLayout cardViewDeveloperApp, ImageView appImage, TextView appName)
        {
            super(itemView);
            this.cardViewDeveloperApp = cardViewDeveloperApp;
            this.appImage = appImage;
            this.appName = appName;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Enables AppCompat's loading of vector drawables from resources before the card layout is
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item_developer_app, parent, false);
        LinearLayout cardViewDeveloperApp = layoutView.findViewById(R.id.cardViewItem);
        ImageView appImage = layoutView.findViewById(R.id.appImage);
        TextView appName = layoutView.findViewById(R.id.appName);
        ViewHolder listHolder = new ViewHolder(layoutView, cardViewDeveloperApp, appImage, appName);
        return listHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give type 0 and odd ones give type 2; for example, position 3 gives 3 % 2
        // = 1, then 1 * 2 = 2. onCreateViewHolder ignores the type, so both kinds inflate the same
        // layout.
        return (position % 2) * 2;
    }

    public int getItemCount() {
        return this.developerAppList.size();
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        singleApp = developerAppList.get(position);

        holder.appImage.setImageResource(singleApp.getResourceAppImage());
        holder.appName.setText(singleApp.getAppName());
        holder.playStoreAppPath = singleApp.getPlayStoreAppPath();
        holder.cardViewDeveloperApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the path from the holder when the click happens, not when the listener was
                // created.
                goToStore(holder.playStoreAppPath);
            }
        });
    }

    /**
     * The path must parse to a URI that some installed app can view. When none can, the first
     * launch throws ActivityNotFoundException and the system chooser opens instead and says so.
     */
    private void goToStore(String path)
    {
        Uri uri = Uri.parse(path);
        Intent goToStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToStoreIntent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(path)), null));
        }
    }
}
