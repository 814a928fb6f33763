/*
 * Builds a vertical layout in code: an address row with a text field and a Go button above a
 * WebView that fills the rest. The keyboard's Go action, Enter and the Go button all lead to
 * openAddress, while the WebViewClient writes each page's URL back into the field when it starts
 * loading, so followed links and redirects show up there. Back is used by the WebView's history
 * first, and the WebView is destroyed with the activity.
 */
package solmenia.module.browser.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * In-app browser: an address bar above a WebView. Opens the "url_website" extra when one is given,
 * otherwise starts on a blank page. Back goes back in the page history before closing the screen.
 */
public class BrowserActivity extends AppCompatActivity {

    public EditText addressField;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout addressBar = new LinearLayout(this);
        addressBar.setOrientation(LinearLayout.HORIZONTAL);

        addressField = new EditText(this);
        addressField.setSingleLine(true);
        addressField.setHint("Enter address");
        addressField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        addressField.setImeOptions(EditorInfo.IME_ACTION_GO);
        addressField.setOnEditorActionListener((view, actionId, event) -> {
            // Covers the soft keyboard's Go action and a hardware Enter; the ACTION_DOWN check
            // keeps the matching key-up from loading the address a second time.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                openAddress();
                return true;
            }
            return false;
        });
        // Zero width with weight 1 lets the field take all the width beside the Go button.
        addressBar.addView(addressField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button goButton = new Button(this);
        goButton.setText("Go");
        goButton.setOnClickListener(view -> openAddress());
        addressBar.addView(goButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(addressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, and the address bar follows the page being loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Replaces whatever is being typed each time a page starts loading.
                addressField.setText(url);
            }
        });
        // Zero height with weight 1 makes the WebView fill the height under the address row.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);

        String url = getIntent().getStringExtra("url_website");
        if (url != null) {
            addressField.setText(url);
            webView.loadUrl(url);
        } else {
            // Without a start URL the field takes focus for typing.
            addressField.requestFocus();
        }
    }

    /**
     * Loads the typed address, adding http:// when it names no scheme.
     */
    public final void openAddress() {
        String address = addressField.getText().toString().trim();
        if (address.isEmpty()) {
            return;
        }
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "http://" + address;
        }
        // Shows the completed address in the field.
        addressField.setText(address);
        webView.loadUrl(address);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView before the activity so it stops its work.
        webView.destroy();
        super.onDestroy();
    }
}
