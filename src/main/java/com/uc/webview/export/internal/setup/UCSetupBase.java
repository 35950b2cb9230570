/*
 * Set-up subclasses get two checks over a scanned package and a stat reporter. Both checks use one
 * routine: it reads the package's ucm.sha256 into a map from file name to digest, then hashes each
 * file the filter picks in the given folder. On the first mismatch, missing entry or read failure
 * it throws a set-up exception carrying that check's code. While hashing, it feeds the byte counts
 * to CycloneStats.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.util.Pair;

import com.uc.webview.export.cyclone.CycloneStats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * A set-up of one core package. Its files are checked against the SHA-256 list that the package
 * carries (ucm.sha256, lines of "digest  file name"): the native libraries for the signature, the
 * dex files for the dex check.
 */
public abstract class UCSetupBase extends UCSetupTask<UCSetupBase, UCSetupBase> {
    protected ClassLoader mShellCL;
    protected boolean loaded;
    protected boolean finished;

    protected void verifySignature(ScanEntry ucm, Context context, ClassLoader classLoader, Integer verifyPolicy) {
        // This checks the lib folder, pathPair.second, which is the package folder itself when the
        // package has no lib subfolder.
        verifyFiles(ucm, new File(ucm.pathPair.second), new KrUcSoFilter(), UCSetupException.SIGNATURE_MISMATCH);
    }

    protected void verifyDexFile(ScanEntry ucm, Context context, ClassLoader classLoader, Integer verifyPolicy) {
        // This checks .dex and .jar files directly in the package folder, pathPair.first;
        // subfolders are not searched.
        verifyFiles(ucm, new File(ucm.pathPair.first), new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".dex") || name.endsWith(".jar");
            }
        }, UCSetupException.DEX_MISMATCH);
    }

    private static void verifyFiles(ScanEntry ucm, File dir, FilenameFilter filter, int code) {
        HashMap<String, String> sums = new HashMap<String, String>();
        try {
            // The digest list is always read from the package folder, whichever folder is being
            // checked.
            for (String line : Files.readAllLines(new File(ucm.pathPair.first, "ucm.sha256").toPath(), StandardCharsets.UTF_8)) {
                // Lines are split on runs of whitespace. A line with other than exactly two
                // fields, such as a blank line or a name containing spaces, is skipped.
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2) {
                    // A name listed twice keeps its last digest.
                    sums.put(parts[1], parts[0]);
                }
            }
            String[] names = dir.list(filter);
            for (int i = 0; names != null && i < names.length; i++) {
                // A file with no entry compares against the string "null", which no hex digest
                // equals, so an unlisted file fails. Case is ignored, so upper-case digests in the
                // list still match.
                if (!sha256(new File(dir, names[i])).equalsIgnoreCase(String.valueOf(sums.get(names[i])))) {
                    throw new UCSetupException(code, "verify failed: " + names[i]);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable list, or an error reading a file, fails under the same code
            // as a mismatch.
            throw new UCSetupException(code, "verify failed: " + e);
        }
    }

    /**
     * The result is lower-case hex with two digits per byte, so the 32 bytes of a digest give 64
     * characters.
     */
    private static String sha256(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
                CycloneStats.addSize(n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // The checked exception is wrapped in an IOException so that the caller's single catch
            // handles it.
            throw new IOException(e);
        }
    }

    /**
     * The fields are packed into one string under the given key, for example
     * type=dex,async=false,policy=1,size=2048,time=35; a null policy prints as null.
     */
    protected void reportStat(String key, boolean async, Integer verifyPolicy, String type, long size, long time) {
        callbackStat(new Pair<String, Object>(key, "type=" + type + ",async=" + async + ",policy=" + verifyPolicy + ",size=" + size + ",time=" + time));
    }
}
