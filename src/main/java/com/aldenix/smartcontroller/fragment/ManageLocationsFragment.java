/*
 * Shows all stored locations in a list loaded from SQLite when the view is created, with a
 * floating button that opens the add-location dialog. onCreate casts the activity to MainActivity
 * to set the title. onAttach throws unless the activity implements OnFragmentInteractionListener,
 * so the host must satisfy both. The button hides while the list scrolls down and returns on
 * scrolling up. A placeholder view shows in place of the list when no locations exist.
 */
package com.aldenix.smartcontroller.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.MainActivity;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.adapter.AdapterListRecyclerViewLocation;
import com.aldenix.smartcontroller.dialog.DialogAddLocation;
import com.aldenix.smartcontroller.model.Location;

import java.util.List;

public class ManageLocationsFragment extends Fragment {

    public static final int FILE_SELECT_CODE = 0;
    private LinearLayout linearLayoutNothingToShow;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;


    private String mParam1;
    private String mParam2;
    private List<Location> locationPropertyList;
    private RecyclerView recyclerView;
    private FloatingActionButton fabAddLocation;
    private SQLiteHelper sqLiteHelper;
    private View rootView;
    private SharedPreferencesHandler sharedPreferencesHandler;

    public ManageLocationsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ManageLocationsFragment.
     */
    public static ManageLocationsFragment newInstance(String param1, String param2) {
        // The strings go into the arguments Bundle, so they are still there when the system
        // recreates the fragment through the empty constructor.
        ManageLocationsFragment fragment = new ManageLocationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created with the empty constructor and no
        // Bundle; the params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.nav_location));
        ((MainActivity) getActivity()).setSubTitle(null);
        // The helpers are created here, before onCreateView reads from sqLiteHelper, so onCreate
        // must run first.
        sharedPreferencesHandler = new SharedPreferencesHandler(getActivity().getApplicationContext());
        sqLiteHelper = new SQLiteHelper(getActivity().getApplicationContext());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.layout_manage_locations_fragment, container, false);
        linearLayoutNothingToShow = rootView.findViewById(R.id.linear_nothing_to_show);
        // The list is read once per view creation. The adapter and the empty-state check below
        // both use this same snapshot.
        locationPropertyList = sqLiteHelper.getAllLocations();
        recyclerView = rootView.findViewById(R.id.recycler_view_card);
        fabAddLocation = rootView.findViewById(R.id.fabAddLocation);

        // Fixed size tells RecyclerView that item changes do not resize the list itself, which
        // saves layout passes.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, scrolling stays inside the RecyclerView and does not pass to
        // a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.Adapter mAdapter = new AdapterListRecyclerViewLocation(getActivity().getApplicationContext(), locationPropertyList, getActivity());
        recyclerView.setAdapter(mAdapter);

        fabAddLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogAddLocation();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the scroll step in pixels. dy = 12 hides a visible button, dy = -5 shows a
                // hidden one, and dy = 0 changes nothing.
                if (dy > 0 && fabAddLocation.getVisibility() == View.VISIBLE) {
                    fabAddLocation.hide();

                } else if (dy < 0 && fabAddLocation.getVisibility() != View.VISIBLE) {
                    fabAddLocation.show();

                }
            }
        });


        // An empty list shows the placeholder; any rows hide it.
        if (locationPropertyList.size() != 0) {
            linearLayoutNothingToShow.setVisibility(View.GONE);
        } else {
            linearLayoutNothingToShow.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    public void showDialogAddLocation() {
        // The dialog is shown through this fragment's manager under an empty tag.
        DialogFragment dialogAddLocation = new DialogAddLocation();
        FragmentManager fm = getFragmentManager();
        dialogAddLocation.setCancelable(false); //para que no se pueda cerrar tocando fuera del dialog
        dialogAddLocation.show(fm, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing while detached, since onDetach clears mListener.
     */
    public void onButtonPressed(String myString) {
        if (mListener != null) {
            mListener.onFragmentInteraction(myString);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the interface; otherwise attaching fails at once with a
        // RuntimeException naming the activity.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment holds no reference to the old activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a string passed from onButtonPressed.
         */
        void onFragmentInteraction(String value);
    }
}
