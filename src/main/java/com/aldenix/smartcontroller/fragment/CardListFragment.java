package com.aldenix.smartcontroller.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldenix.smartcontroller.MainActivity;
import com.aldenix.smartcontroller.R;

/**
 * A screen of cards laid out like the locations screen: the list, the add button, and the
 * "nothing to show" view in place of an empty list.
 */
abstract class CardListFragment extends Fragment {

    protected View inflateCards(LayoutInflater inflater, ViewGroup container, String title, String subTitle,
                                RecyclerView.Adapter adapter) {
        ((MainActivity) getActivity()).setActionBarTitle(title);
        ((MainActivity) getActivity()).setSubTitle(subTitle);

        View rootView = inflater.inflate(R.layout.layout_manage_locations_fragment, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.linear_nothing_to_show)
                .setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        return rootView;
    }

    /**
     * Not cancelable, like the other dialogs, so only its own buttons close it.
     */
    protected void showDialog(DialogFragment dialog) {
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "");
    }
}
