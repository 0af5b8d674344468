/*
 * Shows a multi-choice dialog for choosing which teams to filter and reports the choice to the
 * host activity. onAttach stores the host as the listener, then onCreateDialog injects the user
 * context, lists two fixed entries followed by the user's teams, and ticks each entry whose ID is
 * not in the filtered-ID argument. OK collects the IDs of the unchecked entries and passes them,
 * with whether "All" was unchecked, to the listener.
 */
package com.selvivex.xmandroid.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.models.Team;

import java.util.ArrayList;

import javax.inject.Inject;

public class FilterTeamsDialog extends DialogFragment {
    public static final String ARGUMENT_FILTERED_TEAM_IDS = "FILTERED_TEAM_IDS";
    public static final int ALL_CONTACTS_ID = -999;
    /**
     * Index of the "All" row, which is always added first.
     */
    private final int ALL_ITEMS = 0;

    private FilterTeamsListener mListener;

    @Inject UserContext mUserContext;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String mLabelAll = getString(R.string.all_string);
        String mLabelAllDirect = getString(R.string.personal_contacts_string);
        ArrayList<Team> teamList = new ArrayList<>();
        // Requires fragment arguments to be set; if no list is stored under this key, every box
        // starts unchecked.
        ArrayList<Integer> teamIdsFiltered = getArguments().getIntegerArrayList(ARGUMENT_FILTERED_TEAM_IDS);
        ((SelviVexApp) getActivity().getApplication()).plusXMContextComponent().inject(this);
        teamList.add(new Team(ALL_CONTACTS_ID, mLabelAll));
        teamList.add(new Team(-998, mLabelAllDirect));
        // mUserContext is filled by the inject call just above, so this loop must come after it.
        for (Team t : mUserContext.getTeams()) {
            teamList.add(new Team(t.getId(), t.getName()));
        }
        CharSequence[] listItems = new CharSequence[teamList.size()];
        boolean[] checkedItems = new boolean[teamList.size()];
        for (int i = 0; i < teamList.size(); i++) {
            listItems[i] = teamList.get(i).getName();
        }
        if (teamIdsFiltered != null) {
            for (int i = 0; i < teamList.size(); i++) {
                // Example: teams with IDs 5 and 7 and a filter list of [7] give the rows All,
                // personal, 5 and 7 ticked as true, true, true, false.
                checkedItems[i] = !teamIdsFiltered.contains(teamList.get(i).getId());
            }
        }

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        dialogBuilder.setTitle(R.string.dialog_title_filter_teams)
                .setMultiChoiceItems(listItems, checkedItems, (dialog, which, isChecked) -> {
                    ListView listView = ((AlertDialog) dialog).getListView();
                    // Checking "All" checks every item; checking any other item unchecks "All"
                    if (which == ALL_ITEMS) {
                        if (isChecked) {
                            // setItemChecked only updates the list view, so the array read by the
                            // OK handler is updated alongside it; unchecking "All" leaves the
                            // other rows as they are.
                            for (int i = 1; i < teamList.size(); i++) {
                                listView.setItemChecked(i, true);
                                checkedItems[i] = true;
                            }
                        }
                    } else {
                        listView.setItemChecked(0, false);
                        checkedItems[0] = false;
                    }
                })
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    ArrayList<Integer> filteredTeamIds = new ArrayList<>();
                    for (int i = 0; i < checkedItems.length; i++) {
                        if (!checkedItems[i]) {
                            filteredTeamIds.add(teamList.get(i).getId());
                        }
                    }
                    // Continuing the example with no changes, this passes [7] and false, since
                    // "All" is still ticked.
                    mListener.onFilterTeams(filteredTeamIds, !checkedItems[ALL_ITEMS]);
                })
                .setNegativeButton(getString(R.string.cancel), null);

        return dialogBuilder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Runs before onCreateDialog, so mListener is set by the time OK can be pressed; a host
        // not implementing FilterTeamsListener makes this throw ClassCastException.
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the FilterTeamsListener so we can send events to the host
            mListener = (FilterTeamsListener) context;

        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context
                    + " must implement EditNameDialogListener");
        }
    }

    public static boolean areAllTrue(boolean[] array) {
        // Returns false at the first false element and true otherwise, including for an empty
        // array.
        for(boolean b : array) if(!b) return false;
        return true;
    }

    public interface FilterTeamsListener {
        void onFilterTeams(ArrayList<Integer> filteredTeam, boolean filterApplied);
    }
}
