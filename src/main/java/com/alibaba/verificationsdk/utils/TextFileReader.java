/*
 * Reads a whole text file into one string using the platform default charset.
 */
package com.alibaba.verificationsdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class TextFileReader {

    public static String readFile(File file) {
        String content = null;

        BufferedReader br = null;

        // A null or nonexistent file gives null, and so does an I/O error after it is printed.
        if (file != null) {
            try {
                if (file.exists()) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    br = new BufferedReader(new FileReader(file));
                    while ((line = br.readLine()) != null) {
                        // readLine strips line terminators and nothing is added back, so "a\nb"
                        // becomes "ab".
                        sb.append(line);
                    }
                    content = sb.toString();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The reader is closed in finally, so it is released whether the read succeeds or
                // fails.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return content;
    }
}
