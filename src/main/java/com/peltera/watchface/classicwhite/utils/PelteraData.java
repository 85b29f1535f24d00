/*
 * Keeps string values in a named private SharedPreferences file as Base64 text of their AES
 * ciphertext under the given key, and decrypts them on read. A reader must use the same file name
 * and key as the writer.
 */
package com.peltera.watchface.classicwhite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// A shared prefs file whose values are kept AES-encrypted, in Base64.
public class PelteraData {
    private final SharedPreferences sharedPrefs;
    private final SecretKeySpec secretKey;

    public PelteraData(Context context, String name, String key) {
        sharedPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The key's bytes come from the platform default charset. They are not checked here, so a
        // length AES rejects only fails later, inside crypt.
        secretKey = new SecretKeySpec(key.getBytes(), "AES");
    }

    public String getString(String key) {
        String stored = sharedPrefs.getString(key, null);
        // A missing entry gives an empty string, never null; timeToCheck relies on that.
        return stored == null ? "" : new String(crypt(Cipher.DECRYPT_MODE,
                Base64.decode(stored, Base64.DEFAULT)));
    }

    public void putString(String key, String value) {
        // commit() writes synchronously before returning.
        sharedPrefs.edit().putString(key, Base64.encodeToString(
                crypt(Cipher.ENCRYPT_MODE, value.getBytes()), Base64.DEFAULT)).commit();
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(mode, secretKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any cipher failure, such as a bad key length or stored data that will not decrypt,
            // becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
