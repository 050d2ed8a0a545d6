/*
 * Shows a dialog that lists DeveloperApp entries in a vertical RecyclerView. The list reaches the
 * dialog through the fragment arguments and is read back from them in onCreateDialog, so the same
 * path serves a fresh fragment and one the system recreated. The dialog theme follows the dark or
 * light mode stored in shared preferences. Both buttons only dismiss the dialog. onDismiss and
 * onResume share the dialogDismissed flag, which stops a dismissed dialog from staying on screen
 * after the fragment resumes.
 */
package com.aldenix.smartcontroller.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.adapter.AdapterListRecyclerDeveloperApps;
import com.aldenix.smartcontroller.model.DeveloperApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is handed over through this constructor and kept in the arguments, so it is restored
 * when the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class DialogDeveloperApps extends DialogFragment {

    /**
     * Replaced in onCreateDialog by the list read back from the arguments, so the adapter never
     * sees items added to or removed from the caller's list after construction.
     */
    private List<DeveloperApp> developerAppList;
    private RecyclerView recyclerView;
    private AdapterListRecyclerDeveloperApps adapter;
    private SharedPreferencesHandler sharedPreferencesHandler;
    private AlertDialog mAlertDialog;
    /**
     * Set in onDismiss and read in onResume.
     */
    private boolean dialogDismissed;

    public interface DialogAddListener {
        void onDialogPositiveClick(DialogFragment dialog );
        void onDialogNegativeClick(DialogFragment dialog );
    }

    DialogAddListener mListener;

    /**
     * The framework calls this constructor when it recreates the fragment; the list then exists
     * only in the restored arguments.
     */
    public DialogDeveloperApps() {
    }

    @SuppressLint("ValidFragment")
    public DialogDeveloperApps(List<DeveloperApp> developerAppList) {
        this.developerAppList = developerAppList;
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because putSerializable takes a Serializable and
        // List is only an interface; the items must be Serializable too for the bundle to be
        // saved.
        arguments.putSerializable("developer_apps", new ArrayList<DeveloperApp>(developerAppList));
        setArguments(arguments);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        sharedPreferencesHandler = new SharedPreferencesHandler(getActivity().getApplicationContext());
        // Precondition: the arguments must hold "developer_apps", which only the list constructor
        // puts there; with the no-argument constructor alone, getArguments() returns null.
        developerAppList = (List<DeveloperApp>) getArguments().getSerializable("developer_apps");
        // true from getMode selects the dark AppCompat dialog theme, false selects the light one.
        if (sharedPreferencesHandler.getMode())
            builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog);
        else
            builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_dialog_developer_apps, null);
        builder.setView(dialogView);

        recyclerView = dialogView.findViewById(R.id.recycler_view_card);
        final Button btnPositive = dialogView.findViewById(R.id.btnPositiveDialog);
        final Button btnNegative = dialogView.findViewById(R.id.btnNegativeDialog);
        final CardView cardRoot = dialogView.findViewById(R.id.ly_root);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        // The list has its own scrolling inside the dialog and does not pass nested scrolls on to
        // a parent.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new AdapterListRecyclerDeveloperApps(getActivity().getApplicationContext(), developerAppList, getActivity());
        recyclerView.setAdapter(adapter);


        mAlertDialog = builder.create();
        // A transparent window background lets only the card layout's own shape show.
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The buttons belong to the inflated layout, not to the AlertDialog, so they are wired
        // here, after the dialog is shown; both of them only call dismiss().
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {


                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DialogDeveloperApps.this.dismiss();

                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDeveloperApps.this.dismiss();
                    }
                });
            }

        });
        return mAlertDialog;
    }

    /**
     * Records the dismissal, which onResume relies on, and passes it on to
     * DialogFragment.onDismiss, which removes the fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dialogDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the dialog was dismissed before the fragment resumed, it is dismissed again. The null
        // check covers a resume before onCreateDialog has built mAlertDialog.
        if (dialogDismissed && mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
