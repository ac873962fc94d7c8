/*
 * Static helpers that make a random 16-byte block, turn it into a 16-byte key part by picking
 * entries from two tables, derive a session key with AES, and run one-block AES-CBC transforms.
 * Every transform goes through encrypt or decrypt, which take the AES key as their first
 * parameter, use the shared IV with no padding, and return exactly 16 bytes.
 */
package com.tornevo.ble;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    // Placeholder salt, 8 bytes
    private final static byte[] TAG = {0, 0, 0, 0, 0, 0, 0, 0};

    private final static byte[] IV = new byte[16];

    // Placeholder key table: four 8-byte entries
    private final static byte[] TABLE_C = new byte[32];

    // Placeholder key table: four 8-byte entries
    private final static byte[] TABLE_D = new byte[32];

    public static byte[] generateRandomBlock() {
        byte[] rndByes = new byte[16];
        SecureRandom rnd = new SecureRandom();
        rnd.nextBytes(rndByes);
        return rndByes;
    }

    // Picks one 8-byte entry from each table, chosen by the sums of the two halves of the block
    public static byte[] deriveKeyPart(byte[] rnd) {
        // Sums are of signed bytes, and & 0x03 keeps the low two bits even for a negative sum,
        // giving byte offset 0, 8, 16 or 24. Example: a first half summing to -5 gives -5 & 3 = 3,
        // so TABLE_C bytes 24 to 31 are used. rnd needs at least 16 bytes.
        int sumC = 0;
        int sumD = 0;
        for (int i = 0; i < 8; i++) {
            sumC += rnd[i];
            sumD += rnd[i + 8];
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(16);
        bos.write(TABLE_C, (sumC & 0x03) * 8, 8);
        bos.write(TABLE_D, (sumD & 0x03) * 8, 8);
        return bos.toByteArray();
    }

    public static byte[] deriveSessionKey(byte[] data, byte[] key) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(16);
        // The 16 bytes built here become encrypt's key parameter, and key is the block that gets
        // encrypted.
        bos.write(data, 0, 8);
        bos.write(TAG, 0, 8);
        byte[] encrypted = encrypt(bos.toByteArray(), key);
        return Arrays.copyOf(encrypted, 16);
    }

    public static byte[] xor(byte[] a, byte[] b) {
        // The output length follows a, so b must be at least as long.
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }

    public static byte[] doubleEncrypt(byte[] sesionKey, byte[] rawData) {
        byte[] key = Arrays.copyOf(sesionKey, 16);
        // decrypt runs with rawData as the AES key on the session key bytes, and encrypt then uses
        // that result as the key on the same session key bytes.
        byte[] decrypted = Arrays.copyOf(decrypt(rawData, key), 16);
        byte[] encrypted = Arrays.copyOf(encrypt(decrypted, key), 16);
        return encrypted;
    }

    // Encrypts with both inputs byte-reversed and reverses the result back
    public static byte[] reverseEncrypt(byte[] sessionKey, byte[] rawData) {
        byte[] srcData = new byte[16];
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            srcData[i] = sessionKey[15 - i];
            key[i] = rawData[15 - i];
        }
        // srcData, the reversed session key, is encrypt's key parameter, and key, the reversed
        // rawData, is the block encrypted.
        byte[] encrypted = Arrays.copyOf(encrypt(srcData, key), 16);
        byte[] reEncrypted = new byte[16];
        for (int i = 0; i < 16; i++) {
            reEncrypted[i] = encrypted[15 - i];
        }
        return reEncrypted;
    }

    private static byte[] encrypt(byte[] key, byte[] rawData) {

        byte[] encrypted = new byte[16];

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            SecretKeySpec k = new SecretKeySpec(key, "AES");
            IvParameterSpec params = new IvParameterSpec(IV);

            int encryptMode = Cipher.ENCRYPT_MODE;

            cipher.init(encryptMode, k, params);

            // With NoPadding, rawData must be a multiple of 16 bytes and the key 16, 24 or 32
            // bytes; otherwise the exception is caught and the unfilled 16-byte array is returned.
            // Only the first block of a longer output is kept.
            encrypted = cipher.doFinal(rawData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Arrays.copyOf(encrypted, 16);
    }

    public static byte[] decrypt(byte[] key, byte[] rawData) {

        byte[] decrypted = new byte[16];

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            SecretKeySpec k = new SecretKeySpec(key, "AES");
            IvParameterSpec params = new IvParameterSpec(IV);

            int decryptMode = Cipher.DECRYPT_MODE;

            cipher.init(decryptMode, k, params);

            decrypted = cipher.doFinal(rawData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Arrays.copyOf(decrypted, 16);
    }
}
