package com.welvatix.salesplus.util;

import com.welvatix.salesplus.AppConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads and writes the licence file. The '#'-separated record is stored AES-encrypted with the
 * 16-character device id (AppConfig.companyAddress) as the key, so a file only opens on the
 * device that wrote it.
 */
public class LicenseFileWriter {

    public static String read(File file) throws LicenseFileException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file is read at once, with its length cast to int.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            // Always decrypts with AppConfig.companyAddress. A file written by write opens only if
            // the same key was given there.
            return new String(cipher(Cipher.DECRYPT_MODE, AppConfig.companyAddress).doFinal(data), StandardCharsets.UTF_8);
        } catch (IOException | GeneralSecurityException e) {
            throw new LicenseFileException("Unable to read license file " + file, e);
        }
    }

    public static void write(String key, String content, File file) throws LicenseFileException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Replaces any earlier content of the file.
            out.write(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException | GeneralSecurityException e) {
            throw new LicenseFileException("Unable to write license file " + file, e);
        }
    }

    // AES-128: the key's first 16 bytes, zero-filled when shorter
    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // PKCS5 padding makes the output a multiple of 16 bytes. A wrong key usually fails in
        // doFinal, which surfaces as LicenseFileException.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // copyOf truncates longer keys and zero-pads shorter ones. For example, a 20-byte key uses
        // only its first 16 bytes.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return cipher;
    }
}
