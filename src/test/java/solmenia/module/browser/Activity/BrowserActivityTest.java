package solmenia.module.browser.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import solmenia.app.photovault.R;
import solmenia.app.photovault.activity.PasswordViewerActivity;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Password;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void passwordWebsiteOpensInBrowser() {
        Password password = new Password("Mail", "", "me", "secret", "mail.example.com", "", 0);
        RealmHelper.getInstance().insertPassword(password);
        Intent viewerIntent = new Intent(RuntimeEnvironment.getApplication(), PasswordViewerActivity.class)
                .putExtra("password_id", password.getId());
        PasswordViewerActivity viewer = Robolectric.buildActivity(PasswordViewerActivity.class, viewerIntent).setup().get();

        viewer.findViewById(R.id.btn_open_link).performClick();

        // The browser is built from the very intent the viewer started, so the address it carries
        // reaches BrowserActivity.
        Intent browserIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browserIntent.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browserIntent).setup().get();
        assertEquals("http://mail.example.com", shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals("http://mail.example.com", browser.addressField.getText().toString());
    }

    @Test
    public void drawerBrowserStartsBlankLoadsTypedAddressAndBackWalksHistory() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup().get();
        ShadowWebView webView = shadowOf(browser.webView);
        // Opened without extras, the browser has loaded no page.
        assertNull(webView.getLastLoadedUrl());

        browser.addressField.setText("example.org");
        // The Go action on the address field is what loads the typed address.
        browser.addressField.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.org", webView.getLastLoadedUrl());

        // With history, back must call goBack once and keep the activity open; once canGoBack is
        // false, back finishes it.
        webView.setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(browser.isFinishing());

        webView.setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
