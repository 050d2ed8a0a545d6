/*
 * Shows saved locations as cards with a name, latitude, longitude, an icon and a MapView with a
 * marker. Each holder starts its MapView once and asks for the map asynchronously. Each bind
 * stores the coordinates as the MapView's tag, and setMapLocation draws them from whichever comes
 * second: the bind or onMapReady. A tap opens DialogEditLocation for the holder's id. A long press
 * opens a themed popup whose delete entry asks for confirmation through SimpleDialogYesNoHelper.
 */
package com.aldenix.smartcontroller.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.dialog.DialogEditLocation;
import com.aldenix.smartcontroller.dialog.SimpleDialogYesNoHelper;
import com.aldenix.smartcontroller.model.Location;

import java.lang.reflect.Field;
import java.util.List;

public class AdapterListRecyclerViewLocation extends RecyclerView.Adapter<AdapterListRecyclerViewLocation.ViewHolder> {

    private Context context;
    private Activity activity;
    private List<Location> itemListLocation;
    /**
     * This field is overwritten by every bind. Listeners read holder.idLocation instead.
     */
    private Location singleLocationProperty;
    private SharedPreferencesHandler sharedPreferencesHandler;

    /**
     * Built once from the activity and reused for every delete confirmation.
     */
    private SimpleDialogYesNoHelper simpleDialogYesNoHelper;

    public AdapterListRecyclerViewLocation(Context context, List<Location> listItem, Activity activity) {
        this.itemListLocation = listItem;
        this.activity = activity;
        this.context = context;

        // The preferences handler is built from the activity's application context.
        sharedPreferencesHandler = new SharedPreferencesHandler(activity.getApplicationContext());
        this.simpleDialogYesNoHelper = new SimpleDialogYesNoHelper(activity);
    }

    /**
     * The holder is its own map callback, so the GoogleMap it receives belongs to its own MapView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        //Elemento dell'xml
        public TextView nameLocation;
        public TextView lblLatitude;
        public TextView lblLongitude;
        public ImageView imageLocation;
        public CardView cardViewLocationItem;
        public MapView googleMapView;

        /**
         * Stays null until onMapReady runs; setMapLocation does nothing until then.
         */
        public GoogleMap map;

        /**
         * Set on each bind; the click, long-press and menu listeners read it when they fire.
         */
        public int idLocation;

        public ViewHolder(View itemView, CardView cardViewLocationItem, TextView nameLocation, TextView lblLatitude, TextView lblLongitude, ImageView imageLocation, MapView googleMapView) {
            super(itemView);
            this.cardViewLocationItem = cardViewLocationItem;
            this.nameLocation = nameLocation;
            this.lblLatitude = lblLatitude;
            this.lblLongitude = lblLongitude;
            this.imageLocation = imageLocation;
            this.googleMapView = googleMapView;



            // Runs only if the layout holds the map view. onCreate(null) starts it with no saved
            // state, and getMapAsync later calls onMapReady on this holder.
            if (this.googleMapView != null) {
                this.googleMapView.onCreate(null);
                this.googleMapView.getMapAsync(this);
            }
        }


        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initializes the Maps library before setMapLocation uses CameraUpdateFactory and
            // MarkerOptions.
            MapsInitializer.initialize(context.getApplicationContext());
            map = googleMap;
            setMapLocation();
            // Resumes the map view so the map draws after the first camera move.
            googleMapView.onResume();
        }

        private void setMapLocation() {
            // The two guards make the order of calls not matter: a bind before the map is ready
            // stops here, and onMapReady before any bind stops at the null tag. The later of the
            // two draws the marker.
            if (map == null) return;

            LatLng location = (LatLng) googleMapView.getTag();
            if (location == null) return;

            // Zoom level 17 frames the location at street level, and the markers of an earlier
            // bind are cleared so only this location's marker shows.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17F));
            map.clear();
            map.addMarker(new MarkerOptions().position(location));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_item_location, parent, false);
        CardView cardViewLocationItem = view.findViewById(R.id.cardViewItem);
        TextView nameLocation = view.findViewById(R.id.nameLocation);
        TextView lblLatitude = view.findViewById(R.id.lblLatitude);
        TextView lblLongitude = view.findViewById(R.id.lblLongitude);
        ImageView imageLocation = view.findViewById(R.id.imageLocation);
        MapView googleMapView = view.findViewById(R.id.lite_listrow_map);
        ViewHolder viewHolder = new ViewHolder(view, cardViewLocationItem, nameLocation, lblLatitude, lblLongitude, imageLocation, googleMapView);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give type 0 and odd ones give type 2; for example, position 5 gives 1 * 2
        // = 2. Every type inflates the same layout.
        return (position % 2) * 2;
    }

    public int getItemCount() {
        return this.itemListLocation.size();
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        singleLocationProperty = itemListLocation.get(position);
        LatLng location = new LatLng(singleLocationProperty.getLatitude(), singleLocationProperty.getLongitude());
        holder.idLocation = singleLocationProperty.getId();
        holder.nameLocation.setText(singleLocationProperty.getName());
        holder.lblLatitude.setText(context.getResources().getString(R.string.text_latitude) + ": " + singleLocationProperty.getLatitude());
        holder.lblLongitude.setText(context.getResources().getString(R.string.text_longitude) + ": " + singleLocationProperty.getLongitude());
        holder.imageLocation.setImageResource(singleLocationProperty.getIdIcon());
        holder.cardViewLocationItem.setSelected(true);

        // The tag carries the coordinates to setMapLocation, which may run now or later from
        // onMapReady.
        holder.googleMapView.setTag(location);
        // Redraws right away if this holder's map is already ready, as it is when a holder is
        // recycled.
        holder.setMapLocation();

        holder.cardViewLocationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's id as it stands at click time.
                showDialogEditLocation(holder.idLocation);
            }
        });

        //menu popup
        holder.cardViewLocationItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //creating a popup menu
                ContextThemeWrapper ctw = null;
                if(sharedPreferencesHandler.getMode())
                    ctw = new ContextThemeWrapper(context, R.style.MyPopupMenuDark);
                else
                    ctw = new ContextThemeWrapper(context, R.style.MyPopupMenu);
                PopupMenu popup = new PopupMenu(ctw, v);

                //inflating menu from xml resource
                popup.inflate(R.menu.menu_location_popup);
                // The delete item from the XML is removed and added again at order 0 with an icon.
                // On KitKat and below, Utils.menuIconWithText builds the title and
                // VectorDrawableCompat supplies the icon; on newer versions a plain title and the
                // drawable resource are used.
                popup.getMenu().removeItem(R.id.menuDeleteLocation);
                VectorDrawableCompat icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_outline_delete_24px, null);
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    popup.getMenu().add(Menu.NONE, R.id.menuDeleteLocation, 0, Utils.menuIconWithText(icon, context.getResources().getString(R.string.menu_delete_location)));
                    popup.getMenu().getItem(0).setIcon(icon);
                }else{
                    popup.getMenu().add(Menu.NONE, R.id.menuDeleteLocation, 0, context.getResources().getString(R.string.menu_delete_location));
                    popup.getMenu().getItem(0).setIcon(R.drawable.ic_outline_delete_24px);
                }
                managePopupOnclick(popup, holder);

                forceShowPopupMenuIcon(popup);
                popup.show();

                // Returning true consumes the long press, so the tap listener does not also open
                // the edit dialog.
                return true;
            }
        });

    }

    public void showDialogEditLocation(int idLocation)
    {
        // The dialog gets the location id and cannot be dismissed by cancelling, so it closes only
        // through its own actions.
        DialogFragment newFragment = new DialogEditLocation(idLocation);
        FragmentManager fragmentManager = activity.getFragmentManager();
        newFragment.setCancelable(false);
        newFragment.show(fragmentManager, "");
    }

    /**
     * Gets PopupMenu's private mPopup field by reflection and calls setForceShowIcon(true) on it,
     * so the delete icon appears beside its title.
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

    /**
     * Metodo utilizzato per dare le corrette azioni al menu della card di una location
     *
     * @param popup
     * @param holder
     */

    private void managePopupOnclick(PopupMenu popup, final ViewHolder holder) {
        // The listener reads holder.idLocation when the item is chosen. Any item id other than the
        // delete one falls through, and every item returns false.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuDeleteLocation:
                        //azioni dopo avere cliccato sull'item del menu
                        simpleDialogYesNoHelper.showDialogYesNoDeleteLocation(holder.idLocation, activity);
                        break;
                }
                return false;
            }
        });
    }
}
