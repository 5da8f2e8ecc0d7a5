/*
 * Keeps the terminal's connection, event and pending-transaction settings in one private
 * SharedPreferences file, and protects the event key and salt with an RSA key pair held in the
 * Android keystore. Connection and event values are written and cleared as groups by set/clear
 * pairs, and read back as Connection and Event objects that hold 0, null or false for anything
 * absent. createKeys must run before setKey or setSalt, because encryptString and decryptString
 * both look the pair up by ALIAS. The ciphertext is stored Base64-encoded and is decrypted again
 * on every read. Writes use apply, so later reads see them at once while the disk write happens in
 * the background.
 */
package fr.valranix.cashless.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import fr.valranix.cashless.entities.Connection;
import fr.valranix.cashless.entities.Event;
import fr.valranix.cashless.entities.PreparedTransaction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class Storage
{
    private Context _context;
    /**
     * Every method reads and writes this one file, so the connection and event views share keys
     * such as "serial" and "session".
     */
    private SharedPreferences _preferences;

    /**
     * Keystore alias of the RSA pair used for the key and the salt; the same value also forms the
     * certificate subject in CA.
     */
    private static final String ALIAS = "ahfCd5sIdf3S65xSc3sCdf5IfzxSsgsS";
    private static final String CA = "CN=" + ALIAS + ",O=Android,C=US";
    /**
     * PKCS#1 v1.5 RSA works on a single block, so each encrypted value must fit in one block: with
     * the spec's default 2048-bit key that is at most 245 UTF-8 bytes.
     */
    private static final String CIPHER_TYPE = "RSA/ECB/PKCS1Padding";

    public Storage(Context context)
    {
        _context = context;
        // MODE_PRIVATE keeps the file readable only by this app; if the file name changes, every
        // stored setting reads back as empty.
        _preferences =_context.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE);
    }

    /**
     * Writes all six connection fields in one edit, so they become visible together; putBoolean
     * unboxes online, so a null online throws NullPointerException.
     */
    public void setConnection(int idmerchant, String apikey, String session, String serial, int env, Boolean online)
    {
        _preferences.edit()
            .putInt("merchant", idmerchant)
            .putString("apikey", apikey)
            .putString("session", session)
            .putString("serial", serial)
            .putInt("env", env)
            .putBoolean("online", online)
            .apply()
        ;
    }

    public void clearConnection()
    {
        _preferences.edit()
                .remove("merchant")
                .remove("apikey")
                .remove("session")
                .remove("serial")
                .remove("env")
                .remove("online")
                .apply()
        ;
    }

    /**
     * Absent values come back as 0, null or false, so a Connection is returned even when nothing
     * was stored; isInitialized tells whether it is usable.
     */
    public Connection getConnection()
    {
        return new Connection(
            _preferences.getInt("merchant", 0),
            _preferences.getString("apikey", null),
            _preferences.getString("session", null),
            _preferences.getString("serial", null),
            _preferences.getInt("env", 0),
            _preferences.getBoolean("online", false)
        );
    }

    /**
     * Replaces only the session token and leaves merchant, apikey and serial as they are;
     * getConnection and isInitialized read this same entry.
     */
    public void setSession(String session)
    {
        _preferences.edit().putString("session", session).apply();
    }

    /**
     * Stores the event parameters in plain text; the key argument is saved under "rank", while the
     * encrypted event key is written only by setKey.
     */
    public void setEvent(
            int id,
            String name,
            String dateStart,
            String timeStart,
            String dateEnd,
            String timeEnd,
            int caution,
            int frais,
            String currency,
            String key,
            int pdv,
            int user
    )
    {
        _preferences.edit()
                .putInt("id", id)
                .putString("name", name)
                .putString("date_start", dateStart)
                .putString("time_start", timeStart)
                .putString("date_end", dateEnd)
                .putString("time_end", timeEnd)
                .putInt("caution", caution)
                .putInt("frais", frais)
                .putString("currency", currency)
                .putString("rank", key)
                .putInt("pdv", pdv)
                .putInt("user", user)
                .apply()
        ;
    }

    /**
     * Removes the event values, including the encrypted "key" and "salt" entries written by setKey
     * and setSalt.
     */
    public void clearEvent()
    {
        _preferences.edit()
                .remove("id")
                .remove("name")
                .remove("date_start")
                .remove("time_start")
                .remove("date_end")
                .remove("time_end")
                .remove("caution")
                .remove("frais")
                .remove("currency")
                .remove("key")
                .remove("salt")
                .remove("user")
                .apply()
        ;
    }

    /**
     * Builds an Event from the event values plus the connection's "serial" and the key decrypted
     * by getKey, so an Event read before setKey carries an empty key.
     */
    public Event getEvent()
    {
        return new Event(
            _preferences.getInt("id", 0),
            _preferences.getString("name", null),
            _preferences.getString("date_start", null),
            _preferences.getString("time_start", null),
            _preferences.getString("date_end", null),
            _preferences.getString("time_end", null),
            _preferences.getInt("caution", 0),
            _preferences.getInt("frais", 0),
            _preferences.getString("currency", null),
            _preferences.getString("rank", null),
            _preferences.getString("serial", null),
            _preferences.getInt("pdv", 0),
            _preferences.getInt("user", 0),
            getKey()
        );
    }

    /**
     * Wraps createNewKey, prints any failure, swallows it and reports it as false.
     */
    public Boolean createKeys()
    {
        try
        {
            createNewKey();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Encrypts the salt and stores the Base64 ciphertext; returns false if the key pair is missing
     * or encryption fails. An empty salt makes encryptString return null, and putString with null
     * removes the entry, so getSalt then returns "".
     */
    public Boolean setSalt(String salt)
    {
        try
        {
            String tmp = encryptString(salt);
            _preferences.edit().putString("salt", tmp).apply();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public String getSalt()
    {
        // A missing entry reads as "", which is returned unchanged without touching the keystore.
        String salt = _preferences.getString("salt", "");

        try
        {
            if(salt != null && !salt.equals(""))
                salt = decryptString(salt);
        }
        catch (Exception e)
        {
            // Any decryption failure, for example after the key pair has been replaced, is
            // reported as "" instead of being thrown.
            e.printStackTrace();
            return "";
        }

        return salt;
    }

    /**
     * Same scheme as setSalt, under the "key" entry that getEvent decrypts through getKey.
     */
    public Boolean setKey(String key)
    {
        try
        {
            String tmp = encryptString(key);
            _preferences.edit().putString("key", tmp).apply();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    private String getKey()
    {
        String key = _preferences.getString("key", "");

        try
        {
            if(key != null && !key.equals(""))
                key = decryptString(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }

        return key;
    }

    /**
     * Only one set of transac_ keys exists, so each call overwrites the previously pending
     * transaction.
     */
    public void setPreparedTransaction(int id, String badge, int amount, String userdata)
    {
        _preferences.edit()
                .putInt("transac_id", id)
                .putString("transac_badge", badge)
                .putInt("transac_solde", amount)
                .putString("transac_userdata", userdata)
                .apply()
        ;
    }

    public void clearPreparedTransaction()
    {
        _preferences.edit()
                .remove("transac_id")
                .remove("transac_badge")
                .remove("transac_solde")
                .remove("transac_userdata")
                .apply()
        ;
    }

    public PreparedTransaction getPreparedTransaction()
    {
        // The presence of transac_id alone decides; the other fields fall back to null or 0 if
        // missing, and null is returned when nothing is pending.
        if(_preferences.contains("transac_id")) {
            return new PreparedTransaction(
                    _preferences.getInt("transac_id", 0),
                    _preferences.getString("transac_badge", null),
                    _preferences.getInt("transac_solde", 0),
                    _preferences.getString("transac_userdata", null)
            );
        }

        return null;
    }

    public Boolean isInitialized()
    {
        // True only when merchant is non-zero and apikey, session and serial are all present; env
        // and online are not checked. After clearConnection, merchant reads as 0, so this returns
        // false.
        return _preferences.getInt("merchant", 0) != 0
                && _preferences.getString("apikey", null) != null
                && _preferences.getString("session", null) != null
                && _preferences.getString("serial", null) != null
        ;
    }

    // PRIVATE

    private void createNewKey()
            throws
            NoSuchProviderException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException
    {
        // The certificate is valid from the moment of generation until one year later.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(_context)
                .setAlias(ALIAS)
                .setSubject(new X500Principal(CA))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        // Generating under an existing alias in AndroidKeyStore replaces the pair, after which
        // values encrypted earlier no longer decrypt and read back as "".
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        generator.initialize(spec);

        // The pair is stored in the keystore under ALIAS as a side effect, so the returned KeyPair
        // is not kept.
        generator.generateKeyPair();
    }

    private String encryptString(String initialText)
            throws
            UnrecoverableEntryException,
            NoSuchAlgorithmException,
            KeyStoreException,
            NoSuchPaddingException,
            InvalidKeyException,
            IOException,
            CertificateException
    {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded, with a null parameter, before it can be queried.
        keyStore.load(null);

        // getEntry returns null when createKeys has not run, and getCertificate then throws; the
        // callers catch this and report a failure.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(ALIAS, null);
        PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();

        // Empty input yields null instead of ciphertext, but only after the key lookup above, so
        // it still fails when no pair exists.
        if (initialText.isEmpty())
        {
            return null;
        }

        Cipher input = Cipher.getInstance(CIPHER_TYPE);
        input.init(Cipher.ENCRYPT_MODE, publicKey);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, input);
        cipherOutputStream.write(initialText.getBytes(StandardCharsets.UTF_8));
        // close() calls doFinal, which performs the actual RSA encryption; outputStream stays
        // empty until then.
        cipherOutputStream.close();

        byte[] vals = outputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks, which the Base64.decode in decryptString accepts.
        return Base64.encodeToString(vals, Base64.DEFAULT);
    }

    private String decryptString(String cipherText)
            throws
            UnrecoverableEntryException,
            NoSuchAlgorithmException,
            KeyStoreException,
            NoSuchPaddingException,
            InvalidKeyException,
            IOException,
            CertificateException
    {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The private key stays in the keystore and is used only through the Cipher.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(ALIAS, null);

        Cipher output = Cipher.getInstance(CIPHER_TYPE);
        output.init(Cipher.DECRYPT_MODE, privateKey);

        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(Base64.decode(cipherText, Base64.DEFAULT)), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;

        // read() returns -1 once the cipher has delivered all plaintext; the bytes go into a
        // growable list because the plaintext length is not known in advance.
        while ((nextByte = cipherInputStream.read()) != -1)
        {
            values.add((byte)nextByte);
        }

        // Copies the boxed bytes into a primitive array so they can be decoded with the same UTF-8
        // charset that encryptString used.
        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++)
        {
            bytes[i] = values.get(i).byteValue();
        }

        return new String(bytes, 0, bytes.length, StandardCharsets.UTF_8);
    }
}
