/*
 * Makes files for images. createImageFile gives an empty, time-named file in app-specific external
 * storage for another component to write into. getFileFromUri copies picked content into the
 * cache, so that it exists as a plain file. Both name files by the current time in milliseconds.
 */
package com.veldedor.store.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files of the app: new ones for the camera and the crop, and copies of picked content.
 */
public class FileUtils {

    private Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * A new empty JPEG file in the app's pictures folder.
     */
    public File createImageFile() {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // Only an IOException is logged, and the File is returned whether or not it was
            // created.
            directory.mkdirs();
            imageFile.createNewFile();
        } catch (IOException e) {
            AppUtils.logError("FileUtils", e);
        }
        return imageFile;
    }

    /**
     * Copies the content behind the uri into a file in the app's cache; null when it can't be read.
     */
    public static File getFileFromUri(Context context, ContentResolver contentResolver, Uri uri) {
        // The name has no extension, and two calls in the same millisecond get the same name.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream inputStream = contentResolver.openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            AppUtils.logError("FileUtils", e);
            return null;
        }
        return file;
    }
}
