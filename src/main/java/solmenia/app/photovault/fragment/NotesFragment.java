/*
 * Lists all stored notes in a vertical list, opens a note for editing on tap, and deletes one
 * after a left swipe and a confirmation. notesList is created once in onCreate and handed to
 * NotesAdapter in setupRecyclerView. fetchData then refills it in place on every onResume, so
 * changes made in the edit screen appear on return. Taps and swipes both go through
 * executeActionUser, which routes by TypeModeNotes to opening the note or to the delete dialog. A
 * confirmed delete removes the row first and then the Realm record.
 */
package solmenia.app.photovault.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.NotesEditActivity;
import solmenia.app.photovault.adapters.NotesAdapter;
import solmenia.app.photovault.databinding.FragmentNotesBinding;
import solmenia.app.photovault.enums.TypeModeNotes;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.views.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class NotesFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    public FragmentNotesBinding binding;
    public List<Notes> notesList;
    public NotesAdapter notesAdapter;

    public NotesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so that the list object setupRecyclerView passes to the adapter is the one
        // fetchData later fills.
        notesList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentNotesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before onResume calls fetchData, which needs notesAdapter to exist already.
        setupRecyclerView();
        setupEmptyLayout();
    }

    public final void fetchData() {
        ArrayList<Notes> listNotes = RealmHelper.getInstance().fetchAllNotes();
        // Cleared and refilled rather than reassigned, so the adapter keeps showing the list
        // object it was given.
        notesList.clear();
        notesList.addAll(listNotes);

        notesAdapter.notifyDataSetChanged();
        showEmptyLayoutIfNeed();
    }

    public final void setupRecyclerView() {
        notesAdapter = new NotesAdapter(getContext(), notesList);
        binding.recyclerView.setAdapter(notesAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        notesAdapter.setOnItemClickListener(position -> {
            executeActionUser(position, TypeModeNotes.select);
        });

        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        // Left swipes on a row reach onSwiped below through this callback.
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.recyclerView);
    }

    @SuppressWarnings("deprecation")
    public final void setupEmptyLayout() {
        String guideAddNotes = getString(R.string.guide_add_notes);
        // The guide text is parsed as HTML with the single-argument fromHtml, which the annotation
        // above allows despite its deprecation.
        binding.textviewGuide.setText(Html.fromHtml(guideAddNotes));
    }

    public final void showEmptyLayoutIfNeed() {
        binding.layoutEmpty.setVisibility(notesList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public final void executeActionUser(int position, TypeModeNotes mode) {
        // Routes both gestures: select opens the note and delete asks for confirmation; any other
        // mode is ignored.
        switch (mode) {
            case select: // Handle select notes item at position
                handleClickNotesItem(position);
                break;
            case delete: // Handle delete item
                showDialogConfirmDelete(position);
                break;
            default:
                break;
        }
    }

    /**
     * Open notes edit screen for exist notes
     * @param position of notes list
     */
    public final void handleClickNotesItem(int position) {
        Notes notes = notesList.get(position);

        Intent intent = new Intent(getContext(), NotesEditActivity.class);
        // The edit screen receives only the note's id, under the key notes_id.
        intent.putExtra("notes_id", notes.getId());
        startActivity(intent);
    }

    public final void showDialogConfirmDelete(int position) {
        DialogHelper.getInstance().show(getContext(),
                getString(R.string.delete_notes_title), getString(R.string.delete_notes_msg),
                getString(R.string.delete), getString(R.string.cancel),
                new DialogHelper.DialogCallback() {

            @Override
            public void onPositiveActionHandler() {
                deleteNotes(position);
            }

            @Override
            public void onNegativeActionHandler() {
                // Cancelling rebinds the swiped row, so it is drawn back in place instead of
                // staying swiped away.
                notesAdapter.notifyItemChanged(position);
            }
        });
    }

    // Delete notes on UI and Realm database
    public final void deleteNotes(int position) {
        // The Notes object is taken before its row is removed, so the Realm delete still has it
        // afterwards.
        Notes notes = notesList.get(position);

        // Delete on UI list
        notesAdapter.removeNotes(position);

        // Delete on Realm database
        RealmHelper.getInstance().deleteNotes(notes);
        showEmptyLayoutIfNeed();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // A swipe never deletes directly; it goes through the same confirmation as any delete
        // request.
        executeActionUser(position, TypeModeNotes.delete);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so the list reflects notes added or edited
        // elsewhere.
        fetchData();
    }
}
