/*
 * Lists stored passwords, opens the viewer for a tapped entry, and deletes an entry after a left
 * swipe and a confirmation. passwordList is created in onCreate and given to PasswordAdapter when
 * the view is set up. fetchData refills it in place from Realm on every onResume. A swipe leads
 * straight to the confirmation dialog: confirming removes the row and then the Realm record, while
 * cancelling redraws the swiped row.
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
import solmenia.app.photovault.activity.PasswordViewerActivity;
import solmenia.app.photovault.adapters.PasswordAdapter;
import solmenia.app.photovault.databinding.FragmentPasswordBinding;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.views.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class PasswordFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    public FragmentPasswordBinding binding;
    public List<Password> passwordList;
    public PasswordAdapter passwordAdapter;

    public PasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once, so the adapter and fetchData work on the same list object.
        passwordList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentPasswordBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the adapter before onResume calls fetchData, which notifies it.
        setupRecyclerView();
        setupEmptyLayout();
    }

    public final void fetchData() {
        ArrayList<Password> listData = RealmHelper.getInstance().fetchPasswords();
        // Refilled in place rather than replaced, keeping the list object the adapter was given.
        passwordList.clear();
        passwordList.addAll(listData);

        passwordAdapter.notifyDataSetChanged();
        showEmptyLayoutIfNeed();
    }

    public final void setupRecyclerView() {
        passwordAdapter = new PasswordAdapter(getContext(), passwordList);
        binding.recyclerView.setAdapter(passwordAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        passwordAdapter.setOnItemClickListener(position -> {
            // Positions at or past the end of the list are ignored, so a click reported after the
            // list shrank opens nothing.
            if (position < passwordList.size()) {
                Password password = passwordList.get(position);

                Intent intent = new Intent(getContext(), PasswordViewerActivity.class);
                // The viewer receives only the entry's id, under the key password_id.
                intent.putExtra("password_id", password.getId());
                startActivity(intent);
            }
        });

        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        // Left swipes on a row reach onSwiped below through this callback.
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.recyclerView);
    }

    @SuppressWarnings("deprecation")
    public final void setupEmptyLayout() {
        String guideAddPassword = getString(R.string.guide_add_password);
        // The guide text is parsed as HTML with the deprecated single-argument fromHtml, which the
        // annotation allows.
        binding.textviewGuide.setText(Html.fromHtml(guideAddPassword));
    }

    public final void showEmptyLayoutIfNeed() {
        // The empty layout shows exactly when no passwords are loaded.
        binding.layoutEmpty.setVisibility(passwordList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public final void showDialogConfirmDelete(int position) {
        DialogHelper.getInstance().show(getContext(),
                getString(R.string.delete_password_title), getString(R.string.delete_password_msg),
                getString(R.string.delete), getString(R.string.cancel),
                new DialogHelper.DialogCallback() {

                    @Override
                    public void onPositiveActionHandler() {
                        deletePassword(position);
                    }

                    @Override
                    public void onNegativeActionHandler() {
                        // Cancelling rebinds the swiped row so it is drawn back in place.
                        passwordAdapter.notifyItemChanged(position);
                    }
                });
    }

    // Delete password on UI and Realm database
    public final void deletePassword(int position) {
        // The Password object is taken before its row is removed, so the Realm delete still has it
        // afterwards.
        Password password = passwordList.get(position);

        // Delete on UI list
        passwordAdapter.removePassword(position);

        // Delete on Realm database
        RealmHelper.getInstance().deletePassword(password);
        showEmptyLayoutIfNeed();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // A swipe only opens the confirmation; nothing is deleted until the positive action.
        showDialogConfirmDelete(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so entries added or changed elsewhere
        // appear on return.
        fetchData();
    }
}
