/*
 * Shows one stored password entry loaded by id from the Realm store. Empty optional fields are
 * hidden, and the password is masked until the user toggles it. onCreate calls getData, then
 * showInfo, then setListeners, because showInfo and every action read the password field that
 * getData fills. Tapping a field copies its text. The menu can edit, duplicate, delete after
 * confirmation, or share the entry. Edit, copy and confirmed delete each finish the activity
 * afterwards.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.ActivityPasswordViewerBinding;
import solmenia.app.photovault.helper.DialogHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.DateTimeUtils;
import solmenia.module.browser.Activity.BrowserActivity;

import java.util.Date;

public class PasswordViewerActivity extends BaseActivity implements View.OnClickListener {

    public ActivityPasswordViewerBinding binding;

    /**
     * Entry loaded by getData. It stays unset when the lookup throws, because that exception is
     * only printed.
     */
    public Password password;
    /**
     * Whether the password text is currently shown in clear. It starts false to match the masking
     * that showInfo applies, and onClick flips it on each tap of the toggle button.
     */
    public boolean isShowPassword = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adsLayout = binding.layoutAds;

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before showInfo and setListeners, since both depend on the password field being
        // loaded.
        getData();
        showInfo();
        setListeners();

        // Runs after adsLayout is assigned above, so the inherited banner logic has its container.
        checkToShowBanner();
    }

    public final void getData() {
        // Any failure, including getExtras returning null when no extras were passed, is caught
        // and printed only.
        try {
            Bundle extras = getIntent().getExtras();
            String passwordId = extras.getString("password_id");

            password = RealmHelper.getInstance().fetchPasswordById(passwordId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showInfo() {
        getSupportActionBar().setTitle(password.getTitle());

        // An optional row is shown only when its value is non-null and non-empty. The same test
        // repeats for username, website and notes, while the password row is always visible.
        boolean hasAccount = password.getAccount() != null && password.getAccount().length() > 0;
        binding.layoutAccount.setVisibility(hasAccount ? View.VISIBLE : View.GONE);
        if (hasAccount) {
            binding.textviewAccount.setText(password.getAccount());
        }

        boolean hasUsername = password.getUsername() != null && password.getUsername().length() > 0;
        binding.layoutUsername.setVisibility(hasUsername ? View.VISIBLE : View.GONE);
        if (hasUsername) {
            binding.textviewUsername.setText(password.getUsername());
        }

        binding.textviewPassword.setText(password.getPassword());
        // Masked by default, matching isShowPassword starting false.
        binding.textviewPassword.setTransformationMethod(new PasswordTransformationMethod());

        boolean hasWebsite = password.getWebsite() != null && password.getWebsite().length() > 0;
        binding.layoutWebsite.setVisibility(hasWebsite ? View.VISIBLE : View.GONE);
        if (hasWebsite) {
            binding.textviewWebsite.setText(password.getWebsite());
        }

        boolean hasNotes = password.getNotes() != null && password.getNotes().length() > 0;
        binding.layoutNotes.setVisibility(hasNotes ? View.VISIBLE : View.GONE);
        if (hasNotes) {
            binding.textviewNotes.setText(password.getNotes());
        }

        // Quoted parts of the pattern are literal text, and HH formats the hour on a 24-hour
        // clock.
        binding.textviewUpdateTime.setText(DateTimeUtils.convertDateToString(password.getModifiedAt(), "'Last updated' MMM dd, yyyy 'at' HH:mm"));
    }

    /**
     * One listener serves every view; onClick tells them apart by view id.
     */
    public final void setListeners() {
        binding.btnShowPass.setOnClickListener(this);
        binding.btnOpenLink.setOnClickListener(this);

        binding.textviewAccount.setOnClickListener(this);
        binding.textviewUsername.setOnClickListener(this);
        binding.textviewPassword.setOnClickListener(this);
        binding.textviewWebsite.setOnClickListener(this);
        binding.textviewNotes.setOnClickListener(this);
    }

    /**
     * Hands the editor the same "password_id" extra key that getData reads, then finishes, so
     * going back from the editor skips this screen and its old values.
     */
    public final void editPassword() {
        AnalyticsUtils.logEvent("Edit_Password");

        Intent intent = new Intent(this, PasswordEditActivity.class);
        intent.putExtra("password_id", password.getId());
        startActivity(intent);
        this.finish();
    }

    /**
     * Duplicates every field into a new entry, appends " (copy)" to the title, gives it a fresh
     * random material colour and the current modified time, then inserts it. The local variable
     * shadows the field, so this.password refers to the source entry.
     */
    public final void makeACopy() {
        AnalyticsUtils.logEvent("Copy_Password");

        int color = ColorGenerator.MATERIAL.getRandomColor();
        Password password = new Password(this.password.getTitle() + " (copy)",
                this.password.getAccount(),
                this.password.getUsername(),
                this.password.getPassword(),
                this.password.getWebsite(),
                this.password.getNotes(),
                color);
        password.setModifiedAt(new Date());

        RealmHelper.getInstance().insertPassword(password);

        Toast.makeText(this, getString(R.string.copied_item), Toast.LENGTH_SHORT).show();
        finish();
    }

    public final void showDialogConfirmDelete() {
        DialogHelper.getInstance().show(this,
                getString(R.string.delete_password_title),
                getString(R.string.delete_password_msg),
                getString(R.string.delete),
                getString(R.string.cancel),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onPositiveActionHandler() {
                        // Deletes the loaded entry and closes the screen, since the entry can no
                        // longer be shown. Cancel leaves everything unchanged.
                        RealmHelper.getInstance().deletePassword(password);
                        PasswordViewerActivity.this.finish();
                    }

                    @Override
                    public void onNegativeActionHandler() {

                    }
                });
    }

    public final void sharePassword() {
        // Builds the title, then one "Label:value" line per field, skipping empty optional fields
        // the same way showInfo does. For example, title "Mail" with only password "x" set gives
        // "Mail\nPassword:x".
        StringBuilder shareContent = new StringBuilder();
        shareContent.append(password.getTitle());

        boolean hasAccount = password.getAccount() != null && password.getAccount().length() > 0;
        if (hasAccount) {
            shareContent.append("\n").append("Account:").append(password.getAccount());
        }

        boolean hasUsername = password.getUsername() != null && password.getUsername().length() > 0;
        if (hasUsername) {
            shareContent.append("\n").append("Username:").append(password.getUsername());
        }

        shareContent.append("\n").append("Password:").append(password.getPassword());

        boolean hasWebsite = password.getWebsite() != null && password.getWebsite().length() > 0;
        if (hasWebsite) {
            shareContent.append("\n").append("Website:").append(password.getWebsite());
        }

        boolean hasNotes = password.getNotes() != null && password.getNotes().length() > 0;
        if (hasNotes) {
            shareContent.append("\n").append("Notes:").append(password.getNotes());
        }

        // trim drops whitespace at both ends, such as a trailing newline at the end of the notes.
        this.shareText(shareContent.toString().trim());

        AnalyticsUtils.logEvent("Share_Password");
    }

    public final void openLinkInBrowser() {
        // Does nothing when no website is stored.
        if (password.getWebsite() != null && password.getWebsite().length() > 0) {
            String webAddress = password.getWebsite();

            if ((!webAddress.startsWith("http://")) && (!webAddress.startsWith("https://"))) {
                webAddress = "http://" + webAddress;
            }

            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url_website", webAddress);
            startActivity(intent);

            AnalyticsUtils.logEvent("Open_Link_Password");
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // A null transformation shows plain text. The button icon switches to ic_show_pass while
        // the text is visible and back to ic_hide_pass when masked.
        if (viewId == R.id.btn_show_pass) {
            isShowPassword = !isShowPassword;
            if (isShowPassword) {
                binding.textviewPassword.setTransformationMethod(null);
                binding.btnShowPass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_show_pass));
            } else {
                binding.textviewPassword.setTransformationMethod(new PasswordTransformationMethod());
                binding.btnShowPass.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_hide_pass));
            }

            AnalyticsUtils.logEvent("Show_Hide_Password");
        } else if (viewId == R.id.btn_open_link) {
            openLinkInBrowser();
        } else if (viewId == R.id.textview_account) {
            copyText(binding.textviewAccount.getText().toString());
        } else if (viewId == R.id.textview_username) {
            copyText(binding.textviewUsername.getText().toString());
        } else if (viewId == R.id.textview_password) {
            // getText returns the real password even while masked, because the transformation only
            // changes how the text is displayed.
            copyText(binding.textviewPassword.getText().toString());
        } else if (viewId == R.id.textview_website) {
            copyText(binding.textviewWebsite.getText().toString());
        } else if (viewId == R.id.textview_notes) {
            copyText(binding.textviewNotes.getText().toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_password_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow behaves like the back key.
            onBackPressed();
        } else if (itemId == R.id.action_edit) {
            editPassword();
        } else if (itemId == R.id.action_copy) {
            makeACopy();
        } else if (itemId == R.id.action_delete) {
            showDialogConfirmDelete();
        } else if (itemId == R.id.action_share) {
            sharePassword();
        }
        // Every item also falls through to the superclass, and its return value is passed on,
        // including for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
