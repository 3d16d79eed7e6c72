/*
 * encode and decode each build a fresh Cipher through getCipher and mirror each other. encode
 * turns UTF-8 text into Base64 cipher text, and decode turns Base64 back into UTF-8 text. Neither
 * throws: any failure, from a bad key to corrupt input, is logged and gives null, so callers must
 * check for null.
 */
package com.obdelin.dbconfig.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

/**
 * DES加解密: DES/CBC/PKCS5Padding, key的8个字节同时作为IV, 密文为单行Base64.
 */
public class DesUtils {
    private static Logger logger = Logger.getLogger("DesUtils");

    public static String encode(String key, String text) {
        try {
            byte[] bytes = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception e) {
            logger.error("DES\u52a0\u5bc6\u5f02\u5e38---" + e.getMessage());
            return null;
        }
    }

    public static String decode(String key, String text) {
        try {
            byte[] bytes = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            logger.error("DES\u89e3\u5bc6\u5f02\u5e38---" + e.getMessage());
            return null;
        }
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        // The key must be exactly 8 ASCII bytes, because the same array serves as key and IV.
        // DESKeySpec rejects fewer than 8, and CBC init rejects an IV of any length but 8, so a
        // 10-character key fails and the caller gets null.
        byte[] keyBytes = key.getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes));
        return cipher;
    }
}
