/*
 * Wraps one HttpURLConnection for a single download request. A Creator builds it from a URL with
 * one shared timeout setting. The caller then adds headers, calls execute, reads the response
 * code, length and body stream, and calls ending to disconnect. The constructor only opens the
 * connection object and sends nothing, so headers must be added before execute. Calling
 * getResponseCode or getInputStream first also connects, as HttpURLConnection does implicitly.
 */
package com.zeus.downloader.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of a download, on HttpURLConnection.
 */
public class FileDownloadUrlConnection {

    private final HttpURLConnection connection;

    FileDownloadUrlConnection(String url, Configuration configuration) throws IOException {
        // The cast holds only for http and https URLs. A malformed URL fails here with
        // MalformedURLException, which is an IOException.
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        if (configuration != null) {
            // A zero or negative timeout is skipped, so the platform default stays in place.
            // Passing a negative value to setConnectTimeout would throw.
            if (configuration.connectTimeout > 0) {
                connection.setConnectTimeout(configuration.connectTimeout);
            }
            if (configuration.readTimeout > 0) {
                connection.setReadTimeout(configuration.readTimeout);
            }
        }
    }

    public void addHeader(String name, String value) {
        connection.addRequestProperty(name, value);
    }

    public void execute() throws IOException {
        connection.connect();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /**
     * Body length in bytes, or -1 when the server does not say.
     */
    public long getContentLength() {
        String value = connection.getHeaderField("Content-Length");
        // A missing header, as with a chunked response, gives -1.
        if (value == null) {
            return -1;
        }
        try {
            // The value is trimmed first, so " 1024 " parses to 1024, while a value like "abc"
            // falls through to -1.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public void ending() {
        // Frees the connection. Call it after the body stream is read or abandoned.
        connection.disconnect();
    }

    /**
     * Timeouts in ms; 0 leaves the platform default.
     */
    public static class Configuration {
        private int connectTimeout;
        private int readTimeout;

        public Configuration connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Configuration readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }
    }

    /**
     * Makes the connections of every download with one Configuration.
     */
    public static class Creator {
        private final Configuration configuration;

        public Creator() {
            // With a null configuration, every connection keeps the platform timeouts.
            this(null);
        }

        public Creator(Configuration configuration) {
            this.configuration = configuration;
        }

        public FileDownloadUrlConnection create(String url) throws IOException {
            return new FileDownloadUrlConnection(url, configuration);
        }
    }
}
