package com.allavo.yearbook;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the notes of a backup file. AES/CBC/PKCS5Padding with a key derived (PBKDF2) from a
 * passphrase, salt and iteration count that are the same in every install, so a backup made on one
 * device restores on another. Each text gets a fresh IV, written in front of the cipher text; the
 * whole is Base64.
 */
public class AppEncryption {

    private static final char[] PASSPHRASE = "com.allavo.yearbook.backup".toCharArray();
    private static final byte[] SALT = "gharar-notes-v1".getBytes(Charset.forName("UTF-8"));
    private static final int ITERATIONS = 1000;
    private static final int IV_LENGTH = 16;

    private static AppEncryption instance;

    private final SecretKeySpec key;

    private AppEncryption(SecretKeySpec key) {
        this.key = key;
    }

    public static synchronized AppEncryption getEncryption() throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (instance == null) {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] raw = factory.generateSecret(new PBEKeySpec(PASSPHRASE, SALT, ITERATIONS, 128)).getEncoded();
            instance = new AppEncryption(new SecretKeySpec(raw, "AES"));
        }
        return instance;
    }

    public String encrypt(String text) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Text that is not this class's output (missing, not Base64, too short) is refused like a
     * wrong key: with BadPaddingException.
     */
    public String decrypt(String text) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] in;
        try {
            in = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new BadPaddingException("not an encrypted note");
        }
        if (in.length <= IV_LENGTH) {
            throw new BadPaddingException("not an encrypted note");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, Charset.forName("UTF-8"));
    }
}
