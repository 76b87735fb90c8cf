/*
 * Writes the existing files from a list of paths into one ZIP archive at the given path, each as a
 * flat entry named by its file name alone. Missing or unreadable files are logged and skipped, and
 * the result tells whether at least one file went in.
 */
package com.caldavel.chesswms.clases;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipManager {
    private static final String TAG = "ZipManager";

    /**
     * 6 × 1024 = 6144 bytes, used for both the copy buffer and the input stream's buffer.
     */
    private final int BUFFER_SIZE = 6 * 1024;

    public boolean zipFiles(String[] paths, String zipFileName) {
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)))) {
            byte[] data = new byte[BUFFER_SIZE];
            boolean hasFiles = false;

            for (String path : paths) {
                File file = new File(path);
                if (!file.exists()) {
                    Log.d(TAG, "Archivo no encontrado: " + path);
                    continue;
                }

                try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE)) {
                    // Only the base name is kept, so two paths ending in the same name make
                    // putNextEntry throw a ZipException, which the catch below logs before the
                    // loop moves on.
                    ZipEntry entry = new ZipEntry(file.getName());
                    out.putNextEntry(entry);

                    int bytesRead;
                    while ((bytesRead = inputStream.read(data)) != -1) {
                        out.write(data, 0, bytesRead);
                    }
                    hasFiles = true;
                } catch (IOException e) {
                    Log.e(TAG, "Error al comprimir archivo: " + path, e);
                }
            }
            return hasFiles;
        } catch (IOException e) {
            Log.e(TAG, "Error al crear el archivo ZIP", e);
            return false;
        }
    }
}
