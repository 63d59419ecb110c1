/*
 * Encrypts one token string per account with an AES-256-GCM key kept in the Android keystore, and
 * stores the result Base64-encoded in a private SharedPreferences file. Each record's preference
 * key is "tok:" plus the lowercased account. The same lowercased account is also bound as
 * associated data, so a record copied under another account fails authentication. saveToken and
 * loadToken both get the key through getOrCreateKey, which creates the key on first use. loadToken
 * deletes any record it cannot decrypt and returns null, so null means no usable token.
 */
package net.valsaro.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import text.Encodings;

public final class SecretBox {

    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore has to be loaded before entries can be read; it takes no stream or
        // password.
        keyStore.load(null);
        Key existing = keyStore.getKey("net.valsaro.vpn.token.v1", null);
        // An entry under the alias that is not a SecretKey counts as absent, and a new key is then
        // generated.
        SecretKey secretKey = existing instanceof SecretKey ? (SecretKey) existing : null;
        if (secretKey != null) {
            return secretKey;
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // purposes 3 = encrypt | decrypt
            KeyGenParameterSpec spec = (new KeyGenParameterSpec.Builder("net.valsaro.vpn.token.v1", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setKeySize(256).setRandomizedEncryptionRequired(true).build();
            // Because randomized encryption is required, callers cannot supply their own IV when
            // encrypting, so saveToken reads back the IV that the keystore chose.
            generator.init(spec);
            return generator.generateKey();
        }
    }

    public static String loadToken(Context ctx, String account) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SharedPreferences prefs = ctx.getSharedPreferences("onie_vpn_secrets", Context.MODE_PRIVATE);
        // Lowercasing with Locale.ROOT makes "Alice" and "alice" share one record, whatever the
        // device locale is.
        String lowerAccount = account.toLowerCase(Locale.ROOT);
        String stored = prefs.getString("tok:".concat(lowerAccount), null);
        if (stored == null) {
            return null;
        } else {
            try {
                // Flag 2 is NO_WRAP. Malformed Base64 throws IllegalArgumentException, which the
                // catch below handles.
                byte[] raw = Base64.decode(stored, Base64.NO_WRAP);
                // 12-byte IV followed by ciphertext and 16-byte tag
                if (raw.length < 28) {
                    return null;
                }

                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                SecretKey key = getOrCreateKey();
                // The tag is 128 bits long, and the IV is the first 12 bytes of the record.
                GCMParameterSpec spec = new GCMParameterSpec(128, raw, 0, 12);
                cipher.init(Cipher.DECRYPT_MODE, key, spec);
                String aadAccount = account.toLowerCase(Locale.ROOT);
                Charset charset = Encodings.charset;
                byte[] aad = aadAccount.getBytes(charset);
                // The associated data must match what saveToken supplied byte for byte, or doFinal
                // throws AEADBadTagException.
                cipher.updateAAD(aad);
                // For a 40-byte record, bytes 0–11 are the IV, and the remaining 28 bytes
                // (ciphertext plus a 16-byte tag) decrypt to a 12-byte token.
                byte[] plain = cipher.doFinal(raw, 12, raw.length - 12);
                return new String(plain, charset);
            } catch (AEADBadTagException | KeyPermanentlyInvalidatedException | UnrecoverableKeyException | IllegalArgumentException e) {
                // A tampered record, a foreign record, an invalidated key or bad Base64 all make
                // the stored record unusable, so it is dropped. Other exceptions propagate to the
                // caller.
                removeToken(ctx, account);
                return null;
            }
        }
    }

    public static void saveToken(Context ctx, String account, String token) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKey key = getOrCreateKey();
        // Mode 1 is encrypt, and the keystore generates a fresh IV for every call.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        String aadAccount = account.toLowerCase(Locale.ROOT);
        Charset charset = Encodings.charset;
        byte[] aad = aadAccount.getBytes(charset);
        cipher.updateAAD(aad);
        // GCM appends the 16-byte tag to the ciphertext.
        byte[] ct = cipher.doFinal(token.getBytes(charset));
        byte[] iv = cipher.getIV();
        // stored as IV followed by ciphertext
        byte[] combined = Arrays.copyOf(iv, iv.length + ct.length);
        System.arraycopy(ct, 0, combined, iv.length, ct.length);
        String encoded = Base64.encodeToString(combined, Base64.NO_WRAP);
        SharedPreferences.Editor editor = ctx.getSharedPreferences("onie_vpn_secrets", Context.MODE_PRIVATE).edit();
        String lowerAccount = account.toLowerCase(Locale.ROOT);
        // commit writes synchronously and returns false on failure, and that failure is turned
        // into an exception.
        if (!editor.putString("tok:".concat(lowerAccount), encoded).commit()) {
            throw new IllegalStateException("prefs commit failed");
        }
    }

    public static void removeToken(Context ctx, String account) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("onie_vpn_secrets", Context.MODE_PRIVATE).edit();
        String lowerAccount = account.toLowerCase(Locale.ROOT);
        // The commit result is ignored here, and removing a key that does not exist changes
        // nothing.
        editor.remove("tok:".concat(lowerAccount)).commit();
    }
}
