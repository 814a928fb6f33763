/*
 * Builds the app's modal dialogs and bottom sheet and reports the user's choice through the
 * callback interfaces declared at the end. Each method inflates or builds its view, wires each
 * button to dismiss or cancel the dialog before calling the callback if one was given, and shows
 * it; a null callback only closes the dialog. Some dialogs pull data from other helpers: the album
 * list from RealmHelper, the trial price from the application's billing lifecycle using the id
 * from ConfigAppManager, and the exit dialog's native ad from AdsManager.
 */
package solmenia.app.photovault.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import solmenia.app.photovault.R;
import solmenia.app.photovault.adapters.AlbumDialogAdapter;
import solmenia.app.photovault.application.PhotoVaultApplication;
import solmenia.app.photovault.models.Album;
import solmenia.app.photovault.models.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields besides the shared instance, so each dialog's state lives in local variables
 * captured by its listeners.
 */
public class DialogHelper {

    public static DialogHelper instance;

    public synchronized static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }

        return instance;
    }

    /**
     * Not cancelable, so only a button closes it. A null buttonNegative leaves out the negative
     * button, giving a one-button alert whose callback only ever gets positive calls.
     */
    public void show(Context context, String title, String message, String buttonPositive, String buttonNegative, final DialogCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(buttonPositive, (dialog, id) -> {
            dialog.dismiss();

            if (callback != null) {
                callback.onPositiveActionHandler();
            }
        });

        if (buttonNegative != null) {
            builder.setNegativeButton(buttonNegative, (dialog, id) -> {
                dialog.cancel();

                if (callback != null) {
                    callback.onNegativeActionHandler();
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a one-line text field, masked when isPassword is set, with Done and Cancel buttons
     * from the custom layout.
     */
    public void showInputTextDialog(Context context, String title, String text, boolean isPassword, final DialogInputCallback callback) {
        AlertDialog.Builder actionTextDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_input_layout, null);
        actionTextDialogBuilder.setView(dialogView);
        actionTextDialogBuilder.setCancelable(false);

        final AlertDialog actionTextDlg = actionTextDialogBuilder.create();
        // Opens the keyboard together with the dialog, so the user can type without tapping the
        // field first.
        actionTextDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView txtTitle = dialogView.findViewById(R.id.textview_title);
        txtTitle.setText(title);

        final EditText editText = dialogView.findViewById(R.id.edittext_name);

        if (isPassword) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        editText.setHorizontallyScrolling(true);
        editText.setText(text);
        // Places the cursor after any prefilled text so typing appends to it.
        editText.setSelection(editText.getText().length());

        Button btnDone = dialogView.findViewById(R.id.btn_ok);

        // The starting Done state depends only on whether text is null; from the first edit on,
        // afterTextChanged decides. Example: a null text starts Done disabled at alpha 0.5, typing
        // "a" enables it at 1.0, and erasing back to spaces disables it again because the value is
        // trimmed.
        boolean initButtonOK = text != null;
        if (!initButtonOK) {
            btnDone.setEnabled(false);
            btnDone.setAlpha(0.5f);
        }

        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s,int start, int count, int after){
            }

            @Override
            public void onTextChanged (CharSequence s,int start, int before, int count){
            }

            @Override
            public void afterTextChanged (Editable s){
                String value = editText.getText().toString().trim();
                btnDone.setEnabled(value.length() > 0);

                float alpha = (value.length() > 0)  ? 1.0f : 0.5f;
                btnDone.setAlpha(alpha);
            }
        });

        // Dismisses before the callback and passes the trimmed text, so leading and trailing
        // spaces never reach the caller.
        btnDone.setOnClickListener(view -> {
            actionTextDlg.dismiss();
            String value = editText.getText().toString().trim();

            if (callback != null) {
                callback.onDoneActionHandler(value);
            }
        });

        btnCancel.setOnClickListener(view -> {
            actionTextDlg.cancel();

            if (callback != null) {
                callback.onCancelActionHandler();
            }
        });

        actionTextDlg.show();
    }

    /**
     * Lists every album except excludedId and reports the tapped one; Cancel and the back key
     * close it without a callback.
     */
    public void showDialogListAlbum(Context context, String title, String excludedId, final DialogAlbumCallback callback) {
        AlertDialog.Builder actionTextDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_list_album_layout, null);
        actionTextDialogBuilder.setView(dialogView);
        actionTextDialogBuilder.setCancelable(true);

        TextView txtTitle = dialogView.findViewById(R.id.textview_title);
        txtTitle.setText(title);

        RecyclerView mRecyclerView = dialogView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        ArrayList<Album> albums = RealmHelper
                .getInstance()
                .fetchAlbumsWithoutId(excludedId);

        AlbumDialogAdapter adapter = new AlbumDialogAdapter(context, albums);
        mRecyclerView.setAdapter(adapter);

        actionTextDialogBuilder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.cancel());

        final AlertDialog alert = actionTextDialogBuilder.create();
        alert.show();

        // Set after show; position indexes the same albums list the adapter was built with.
        adapter.setOnItemClickListener((position, v) -> {
            alert.dismiss();

            Album selectedAlbum = albums.get(position);

            if (callback != null) {
                callback.onItemSelectedHandler(selectedAlbum);
            }
        });

        // Caps the dialog at 90% of the display width and 60% of its height, from the system
        // display metrics. Example: on a 1080 x 2400 display the cap is 972 x 1440.
        int dialogWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.9f);
        int dialogHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.6f);

        // Applied only after layout and only when the inflated view is taller than the cap, so a
        // short list keeps its natural size. Example: an 1800 px tall view on that display sets
        // the window to 972 x 1440.
        dialogView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (v.getHeight() > dialogHeight) {
                alert.getWindow().setLayout(dialogWidth, dialogHeight);
            }
        });
    }

    /**
     * Bottom sheet for a selection of media: the title shows the selection count, and each of the
     * four buttons dismisses the sheet and hands the same medias list to its matching callback
     * method.
     */
    public void showActionShareBottomSheetDialog(Context context, ArrayList<Media> medias, final BottomDialogCallback callback) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = mLayoutInflater.inflate(R.layout.bottom_sheet_action_media, null);

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);

        // Checks the window for null before adding the translucent status bar flag.
        if (mBottomSheetDialog.getWindow() != null) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        TextView tvTitle = view.findViewById(R.id.textview_title);
        tvTitle.setText(context.getResources().getString(R.string.total_selected, medias.size()));

        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();

        Button btnMoveFiles = view.findViewById(R.id.btn_move_file);
        btnMoveFiles.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();

            if (callback != null) {
                callback.onMoveHandler(medias);
            }

        });

        Button btnCopyFiles = view.findViewById(R.id.btn_copy_file);
        btnCopyFiles.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();

            if (callback != null) {
                callback.onCopyHandler(medias);
            }

        });

        Button btnSaveGallery = view.findViewById(R.id.btn_save_gallery);
        btnSaveGallery.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();

            if (callback != null) {
                callback.onSaveGalleryHandler(medias);
            }
        });

        Button btnOpenIn = view.findViewById(R.id.btn_share_file);
        btnOpenIn.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();

            if (callback != null) {
                callback.onOpenInAppHandler(medias);
            }

        });
    }

    /**
     * Three choices: save as copy (positive), save over the original (negative), or cancel
     * (neutral), which closes the dialog without any callback.
     */
    public void showConfirmSaveEditPhoto(Context context, String title, String message, final DialogSaveEditPhotoCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(context.getString(R.string.save_as_copy), (dialog, id) -> {
            dialog.dismiss();

            if (callback != null) {
                callback.onSaveAsCopyHandler();
            }
        });

        builder.setNegativeButton(context.getString(R.string.save_over_original), (dialog, id) -> {
            dialog.dismiss();

            if (callback != null) {
                callback.onSaveOverOriginalHandler();
            }
        });

        builder.setNeutralButton(context.getString(R.string.cancel), (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Not cancelable; the close button dismisses without a callback and only Upgrade calls
     * onPositiveActionHandler.
     */
    public void showDialogUpgradePremium(Context context, final DialogCallback callback) {
        AlertDialog.Builder actionTextDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_upgrade_premium, null);
        actionTextDialogBuilder.setView(dialogView);
        actionTextDialogBuilder.setCancelable(false);

        AlertDialog actionTextDlg = actionTextDialogBuilder.create();
        // A transparent window background lets the custom layout's own background set the dialog's
        // shape.
        actionTextDlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView textViewPrice = dialogView.findViewById(R.id.textview_price_trial);
        // Looked up by the trial subscription id from ConfigAppManager; without details, the price
        // text keeps the layout's value.
        ProductDetails productDetails = PhotoVaultApplication.getInstance().getBillingClientLifecycle().getProductIdsWithProductDetails().get(ConfigAppManager.getInstance().getTrialSubscriptionId());
        if (productDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
            if (offerDetailsList != null) {
                // Uses the first offer whose first pricing phase costs more than zero. Example: an
                // offer with a free first phase (0 micros) is skipped, and the next offer whose
                // first phase is 29990000 micros supplies its formatted price.
                for (int i = 0; i < offerDetailsList.size(); i++) {
                    long microPrice = offerDetailsList.get(i).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                    if (microPrice > 0) {
                        String price = offerDetailsList.get(i).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                        textViewPrice.setText(context.getResources().getString(
                                R.string.price_trial, price));
                        break;
                    }
                }

            }
        }

        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(view -> {
            actionTextDlg.dismiss();
        });

        Button btnUpgrade = dialogView.findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(view -> {
            actionTextDlg.dismiss();

            if (callback != null) {
                callback.onPositiveActionHandler();
            }
        });

        actionTextDlg.show();
    }

    /**
     * Exit confirmation with a native ad: Exit and the back key report positive, while Cancel and
     * any other cancel report negative.
     */
    public void showDialogConfirmExit(Context context, final DialogCallback callback) {
        AlertDialog.Builder actionTextDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
        actionTextDialogBuilder.setView(dialogView);
        actionTextDialogBuilder.setCancelable(true);

        AlertDialog actionTextDlg = actionTextDialogBuilder.create();
        actionTextDlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TemplateView template = dialogView.findViewById(R.id.native_ad_layout);

        // Shows whatever native ad AdsManager holds at this moment.
        template.setNativeAd(AdsManager.getInstance().getNativeAd());

        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(view -> {
            actionTextDlg.dismiss();

            if (callback != null) {
                callback.onNegativeActionHandler();
            }
        });

        Button btnExit = dialogView.findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(view -> {
            actionTextDlg.dismiss();

            if (callback != null) {
                callback.onPositiveActionHandler();
            }
        });

        // Returns true for every key, so the dialog's own key handling never runs and the back key
        // exits instead of canceling.
        actionTextDlg.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                actionTextDlg.dismiss();

                if (callback != null) {
                    callback.onPositiveActionHandler();
                }
            }
            return true;
        });

        // Reached when the dialog is canceled by anything other than the back key, which the key
        // listener consumes.
        actionTextDlg.setOnCancelListener(dialog -> {
            actionTextDlg.dismiss();

            if (callback != null) {
                callback.onNegativeActionHandler();
            }
        });

        actionTextDlg.show();
    }

    /**
     * Used by show, showDialogUpgradePremium (positive only) and showDialogConfirmExit.
     */
    public interface DialogCallback {
        void onPositiveActionHandler();
        void onNegativeActionHandler();
    }

    /**
     * onDoneActionHandler receives the trimmed text.
     */
    public interface DialogInputCallback {
        void onDoneActionHandler(String value);
        void onCancelActionHandler();
    }

    public interface DialogAlbumCallback {
        void onItemSelectedHandler(Album album);
    }

    /**
     * Cancel has no method here because the neutral button calls neither handler.
     */
    public interface DialogSaveEditPhotoCallback {
        void onSaveAsCopyHandler();
        void onSaveOverOriginalHandler();
    }

    /**
     * Each method receives the list the bottom sheet was opened with.
     */
    public interface BottomDialogCallback {
        void onMoveHandler(ArrayList<Media> medias);
        void onCopyHandler(ArrayList<Media> medias);
        void onSaveGalleryHandler(ArrayList<Media> medias);
        void onOpenInAppHandler(ArrayList<Media> medias);
    }
}
