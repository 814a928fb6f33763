/*
 * Edits one text note stored through RealmHelper: getData loads the note named by the "notes_id"
 * extra or starts a blank one dated now. The options menu offers Done while the text is unsaved or
 * focused, and Copy and Share once the note is stored. Done and back both write the text back to
 * storage. The field notes is the shared state: null means nothing is stored yet, and every save
 * path either creates the note or updates it in place. Its id and the first-open flag go through
 * the saved-instance bundle, so a recreated screen keeps editing the same record.
 */
package solmenia.app.photovault.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.ActivityNotesEditBinding;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.DateTimeUtils;

import java.util.Date;

public class NotesEditActivity extends BaseActivity {
    private final String formatDate = "MMM dd, yyyy 'at' HH:mm";
    private ActivityNotesEditBinding binding;
    private Notes notes;
    /**
     * True until the first onResume has run; it decides whether that resume shows an interstitial.
     */
    private boolean isFirstOpen = true;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu exists, which is why the focus
     * listener checks it.
     */
    private MenuItem doneMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotesEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        adsLayout = binding.layoutAds;

        // Restoring runs before getData, so a note id from the bundle is already in notes when the
        // intent is read.
        if (savedInstanceState != null) {
            this.isFirstOpen = savedInstanceState.getBoolean("isFirstOpen");
            // A new note saved before the recreation is edited on, not created again.
            if (savedInstanceState.containsKey("notes_id")) {
                notes = RealmHelper.getInstance().fetchNotesById(savedInstanceState.getString("notes_id"));
            }
        }

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.notes));

        setupEditTextListener();

        getData();

        checkToShowBanner();

        AnalyticsUtils.logEvent("Open_Notes_Edit_Activity");
    }

    /**
     * Handles three cases. If the extra names a stored note, its text and modified date are shown.
     * If the extra names a note that is not found, or there is no extra, today's date is shown,
     * the editor takes focus and the keyboard opens. Without the extra, notes keeps any value
     * restored from the bundle. Any exception is printed and the screen stays as it was.
     */
    private void getData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("notes_id")) {
                String notesId = bundle.getString("notes_id");
                notes = RealmHelper.getInstance().fetchNotesById(notesId);

                if (notes != null) {
                    binding.edittextText.setText(notes.getContent());
                    String dateString = DateTimeUtils.convertDateToString(notes.getModifiedAt(), formatDate);
                    binding.textviewDate.setText(dateString);
                } else {
                    String dateString = DateTimeUtils.convertDateToString(new Date(), formatDate);
                    binding.textviewDate.setText(dateString);
                    binding.edittextText.requestFocus();
                    showSoftKeyboard();
                }
            } else {
                String dateString = DateTimeUtils.convertDateToString(new Date(), formatDate);
                binding.textviewDate.setText(dateString);
                binding.edittextText.requestFocus();
                showSoftKeyboard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupEditTextListener() {
        binding.edittextText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Done shows while the editor has focus and hides when focus leaves, overriding the
        // visibility set when the menu was built.
        binding.edittextText.setOnFocusChangeListener((v, hasFocus) -> {
            if (doneMenuItem != null) {
                doneMenuItem.setVisible(hasFocus);
            }
        });
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showSoftKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.edittextText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_notes_edit, menu);
        doneMenuItem = menu.findItem(R.id.action_done);
        // invalidateOptionsMenu after Done rebuilds the menu, so after the first save Done hides
        // and Copy and Share appear.
        doneMenuItem.setVisible(notes == null);

        MenuItem copyItem = menu.findItem(R.id.action_copy);
        MenuItem shareItem = menu.findItem(R.id.action_share);

        copyItem.setVisible(notes != null);
        shareItem.setVisible(notes != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_done) {
            binding.edittextText.clearFocus();
            hideSoftKeyboard();

            // The first Done creates the record and keeps the returned note, so later presses
            // update it instead of creating duplicates.
            if (notes == null) {
                AnalyticsUtils.logEvent("Created_Notes");
                notes = RealmHelper.getInstance().createNotes(binding.edittextText.getText().toString());
            } else {
                notes.setContent(binding.edittextText.getText().toString());
                notes.setModifiedAt(new Date());
                RealmHelper.getInstance().updateNotes(notes);

                AnalyticsUtils.logEvent("Updated_Notes");
            }

            // Both branches leave notes non-null here, so the label shows the stored modified
            // time.
            String dateString = DateTimeUtils.convertDateToString(notes.getModifiedAt(), formatDate);
            binding.textviewDate.setText(dateString);

            invalidateOptionsMenu();
        } else if (id == R.id.action_share) {
            // Empty or whitespace-only text is neither shared nor copied; non-empty text is passed
            // untrimmed.
            if (binding.edittextText.getText().toString().trim().length() > 0) {
                AnalyticsUtils.logEvent("Share_Notes");
                shareText(binding.edittextText.getText().toString());
            }
        } else if (id == R.id.action_copy) {
            if (binding.edittextText.getText().toString().trim().length() > 0) {
                AnalyticsUtils.logEvent("Copy_Notes");
                copyText(binding.edittextText.getText().toString());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A new note is created only for non-empty text, and whitespace alone counts as non-empty.
        // A stored note is updated only when its content changed, so an unchanged back keeps its
        // modified date.
        if (notes == null && binding.edittextText.getText().toString().length() > 0) {
            RealmHelper.getInstance().createNotes(binding.edittextText.getText().toString());
        } else {
            if (notes != null && !notes.getContent().equals(binding.edittextText.getText().toString())) {
                notes.setContent(binding.edittextText.getText().toString());
                notes.setModifiedAt(new Date());
                RealmHelper.getInstance().updateNotes(notes);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first shows an interstitial; because the flag is saved, a
        // recreated screen treats its next resume as a return.
        if (!isFirstOpen)
            AdsManager.getInstance().showInterstitial(this, true, null);
        isFirstOpen = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstOpen", this.isFirstOpen);
        if (notes != null) {
            outState.putString("notes_id", notes.getId());
        }
    }
}
