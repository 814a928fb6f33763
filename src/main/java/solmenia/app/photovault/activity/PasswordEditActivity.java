/*
 * Creates or edits a stored password entry with title, account, username, password, website and
 * notes fields. onCreate loads the entry named by the "password_id" extra and fills the fields
 * from it. It also attaches watchers that clear the error on the title and password fields once
 * they change. onClick handles close and save: saving needs a non-blank title and password, then
 * updates the loaded entry or inserts a new one and finishes.
 */
package solmenia.app.photovault.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.ActivityPasswordEditBinding;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.utils.AnalyticsUtils;

import java.util.Date;

public class PasswordEditActivity extends BaseActivity {
    private ActivityPasswordEditBinding binding;
    /**
     * Null when creating a new entry; otherwise the loaded record that save updates in place.
     */
    private Password password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getDataIfExist();
        showDataIfNeed();
        setupTextWatcher();
        checkToShowBanner();
    }

    private void getDataIfExist() {
        if (getIntent().getExtras() != null) {
            // Any extras bundle triggers a lookup; if no entry comes back, password stays null and
            // the screen acts as a new entry.
            String passwordId = getIntent().getExtras().getString("password_id");
            password = RealmHelper.getInstance().fetchPasswordById(passwordId);
        }
    }

    private void showDataIfNeed() {
        if (this.password != null) {
            binding.edittextTitle.setText(this.password.getTitle());
            binding.edittextAccount.setText(this.password.getAccount());
            binding.edittextUsername.setText(this.password.getUsername());
            binding.edittextPassword.setText(this.password.getPassword());
            binding.edittextWebsite.setText(this.password.getWebsite());
            binding.edittextNotes.setText(this.password.getNotes());
        }
    }

    /**
     * Returns false and shows the required error when the title is blank after trimming, so "   "
     * fails; a valid title clears the error.
     */
    private boolean validateTitle() {
        if (binding.edittextTitle.getText().toString().trim().isEmpty()) {
            binding.inputLayoutTitle.setError(getString(R.string.required));
            requestFocus(binding.edittextTitle);
            return false;
        } else {
            binding.inputLayoutTitle.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePassword() {
        if (binding.edittextPassword.getText().toString().trim().isEmpty()) {
            binding.inputLayoutPassword.setError(getString(R.string.required));
            requestFocus(binding.edittextPassword);
            return false;
        } else {
            binding.inputLayoutPassword.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void setupTextWatcher() {
        binding.edittextTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change clears an earlier required error at once, without checking the field
                // again.
                binding.inputLayoutTitle.setErrorEnabled(false);
            }
        });

        binding.edittextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.inputLayoutPassword.setErrorEnabled(false);
            }
        });
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.btn_save) {
            // The title is checked first and the check short-circuits, so with both fields blank
            // only the title shows an error and takes focus.
            if (!validateTitle() || !validatePassword()) {
                return;
            }

            if (this.password != null) {
                // Every field except notes is trimmed before saving; notes keep leading and
                // trailing whitespace.
                this.password.setTitle(binding.edittextTitle.getText().toString().trim());
                this.password.setAccount(binding.edittextAccount.getText().toString().trim());
                this.password.setUsername(binding.edittextUsername.getText().toString().trim());
                this.password.setPassword(binding.edittextPassword.getText().toString().trim());
                this.password.setWebsite(binding.edittextWebsite.getText().toString().trim());
                this.password.setNotes(binding.edittextNotes.getText().toString());
                this.password.setModifiedAt(new Date());

                // A new random color is picked on each update, so an edited entry changes color
                // every time it is saved.
                int colorIndex = ColorGenerator.MATERIAL.getRandomColor();
                this.password.setColorIndex(colorIndex);

                RealmHelper.getInstance().updatePassword(this.password);

                AnalyticsUtils.logEvent("Updated_Password");
            } else {
                int colorIndex = ColorGenerator.MATERIAL.getRandomColor();
                Password password = new Password(binding.edittextTitle.getText().toString().trim(),
                        binding.edittextAccount.getText().toString().trim(),
                        binding.edittextUsername.getText().toString().trim(),
                        binding.edittextPassword.getText().toString().trim(),
                        binding.edittextWebsite.getText().toString().trim(),
                        binding.edittextNotes.getText().toString(),
                        colorIndex);

                RealmHelper.getInstance().insertPassword(password);

                AnalyticsUtils.logEvent("Created_Password");
            }

            // Reached only after a valid save; a failed validation returns above and keeps the
            // screen open.
            finish();
        }
    }
}
