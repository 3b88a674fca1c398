/*
 * Stream helpers: copying one stream into another, and closing without throwing.
 */
package com.zenrirex.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Reads until the end of the stream and flushes the output, but closes neither stream. A null
     * buffer is replaced by an 8192-byte one.
     */
    public static void copy(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        if (buffer == null) {
            buffer = new byte[8192];
        }
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    /**
     * Closes the stream if there is one; a failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            ErrorHandler.logException(e);
        }
    }
}
