/*
 * Tests OnieVpnPlugin's confirm dialog and its per-account secret commands on a Robolectric
 * MainActivity. confirm shows an AlertDialog built from the call's title, message, ok and cancel
 * texts, and answers the Invoke with an "ok" boolean. secretSave, secretLoad and secretDelete keep
 * one value per account in the onie_vpn_secrets preferences under "tok:" plus the lowercased
 * account name. The plain value never appears in the stored record, and a record that is altered
 * or moved to another account is dropped. Each test builds its Invoke from JSON and reads result,
 * error and answers back from it.
 */
package net.valsaro.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import app.tauri.plugin.Invoke;

import java.security.Provider;
import java.security.Security;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets a freshly
     * set-up activity and its own plugin.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final OnieVpnPlugin plugin = new OnieVpnPlugin(activity);

    private AlertDialog confirm(Invoke invoke) {
        plugin.confirm(invoke);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Clicks are handled through messages on the main looper, so the looper is idled to run
        // what the click posted before the test reads the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmShowsTheTextsAndAnswersOnce() throws JSONException {
        Invoke invoke = new Invoke("{\"title\":\"Leave?\",\"message\":\"The tunnel stops.\",\"ok\":\"Leave\",\"cancel\":\"Stay\"}");
        AlertDialog dialog = confirm(invoke);
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals("Leave?", shown.getTitle().toString());
        assertEquals("The tunnel stops.", shown.getMessage().toString());
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // This second click comes after the dialog has already answered, and it must change
        // nothing: "ok" stays true and answers stays 1.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(invoke.result.getBoolean("ok"));
        assertEquals(1, invoke.answers);
    }

    @Test
    public void confirmCancelAndBackAnswerFalse() throws JSONException {
        // There is no title or message here, so the dialog is built from the button texts alone.
        Invoke cancelled = new Invoke("{\"ok\":\"OK\",\"cancel\":\"Cancel\"}");
        click(confirm(cancelled), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(cancelled.result.getBoolean("ok"));
        Invoke back = new Invoke("{}");
        // Back cancels the dialog, and that too answers false, exactly once.
        confirm(back).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(back.result.getBoolean("ok"));
        assertEquals(1, back.answers);
    }

    /**
     * Any command name other than "save" or "load" goes to secretDelete. Every call must finish
     * without an error, including a load that finds nothing.
     */
    private Invoke secret(String command, String args) {
        Invoke invoke = new Invoke(args);
        if (command.equals("save")) {
            plugin.secretSave(invoke);
        } else if (command.equals("load")) {
            plugin.secretLoad(invoke);
        } else {
            plugin.secretDelete(invoke);
        }
        assertNull(invoke.error);
        return invoke;
    }

    @Test
    public void secretsAreKeptPerAccountWhateverItsCase() throws JSONException {
        // The account is saved as "Alice", loaded as "alice" and deleted as "ALICE", so names are
        // matched without regard to case and all three reach the record "tok:alice".
        secret("save", "{\"account\":\"Alice\",\"value\":\"s3cret-token\"}");
        assertEquals("s3cret-token", secret("load", "{\"account\":\"alice\"}").result.getString("value"));
        SharedPreferences prefs = activity.getSharedPreferences("onie_vpn_secrets", 0);
        assertFalse(prefs.getString("tok:alice", "").contains("s3cret"));
        secret("delete", "{\"account\":\"ALICE\"}");
        // Loading a deleted account resolves without a "value" key rather than rejecting.
        assertFalse(secret("load", "{\"account\":\"alice\"}").result.has("value"));
        // Saving with no value stores an empty string, which loads back as "".
        secret("save", "{\"account\":\"bob\"}");
        assertEquals("", secret("load", "{\"account\":\"bob\"}").result.getString("value"));
    }

    @Test
    public void tamperedOrForeignRecordsAreDropped() {
        secret("save", "{\"account\":\"alice\",\"value\":\"one\"}");
        secret("save", "{\"account\":\"bob\",\"value\":\"two\"}");
        SharedPreferences prefs = activity.getSharedPreferences("onie_vpn_secrets", 0);
        String record = prefs.getString("tok:alice", null);
        // The character at index 20 is swapped for 'A', or for 'B' if it already is 'A', so the
        // record surely changes. This assumes the record is at least 21 characters long.
        char last = record.charAt(20);
        String tampered = record.substring(0, 20) + (last == 'A' ? 'B' : 'A') + record.substring(21);
        // Bob's intact record is copied under carol. Since a record is bound to its account,
        // carol's load must reject it.
        prefs.edit().putString("tok:alice", tampered).putString("tok:carol", prefs.getString("tok:bob", null)).commit();
        assertFalse(secret("load", "{\"account\":\"alice\"}").result.has("value"));
        assertFalse(secret("load", "{\"account\":\"carol\"}").result.has("value"));
        // Records that fail to load are removed from the preferences, while bob's untouched record
        // stays.
        assertFalse(prefs.contains("tok:alice"));
        assertFalse(prefs.contains("tok:carol"));
        assertTrue(prefs.contains("tok:bob"));
    }

    @Test
    public void keystoreFailureRejectsWithItsClassName() {
        // With no AndroidKeyStore provider installed, KeyStore.getInstance throws
        // KeyStoreException. The plugin rejects with "keystore: " and that class's simple name,
        // and never resolves.
        Provider keystore = Security.getProvider("AndroidKeyStore");
        Security.removeProvider("AndroidKeyStore");
        try {
            Invoke save = new Invoke("{\"account\":\"alice\",\"value\":\"x\"}");
            plugin.secretSave(save);
            assertEquals("keystore: KeyStoreException", save.error);
            assertNull(save.result);
        } finally {
            // Security providers are process-wide, so the provider is put back in finally;
            // otherwise later tests in the same JVM would lose the keystore.
            Security.addProvider(keystore);
        }
    }
}
