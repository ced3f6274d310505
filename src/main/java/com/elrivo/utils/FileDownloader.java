/*
 * Runs one blocking HTTP GET and streams the response into a file, reporting the outcome as text
 * instead of throwing.
 */
package com.elrivo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file; to be called off the main thread.
 */
public class FileDownloader {

    /**
     * Writes the body at the URL to the target file, creating its folder if needed.
     *
     * @return "OK", or the reason it failed
     */
    public String download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 stops before the folder or file is touched, and the code
            // and message go into the returned text.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }
            File folder = target.getParentFile();
            if (folder != null) {
                // The result of mkdirs is not checked: a folder that could not be made shows up as
                // an exception when the file is opened.
                folder.mkdirs();
            }
            // Both streams close even when a read or write fails. The 8 KB buffer copies the body
            // without holding all of it in memory.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return "OK";
        } catch (Exception e) {
            // Every failure, from a bad URL to a full disk, comes back as its exception's text.
            return e.toString();
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, releasing the connection.
                connection.disconnect();
            }
        }
    }
}
