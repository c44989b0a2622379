package com.rscja.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtility {

    /**
     * Writes the text to the file, or appends it as a line of its own, creating its folders; false
     * on any failure.
     */
    public static boolean WriteFile(File file, String content, boolean append) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file, append)) {
                out.write((append ? content + "\n" : content).getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
