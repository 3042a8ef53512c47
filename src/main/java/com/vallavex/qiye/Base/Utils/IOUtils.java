/*
 * Drains an input stream fully into memory, as raw bytes or as UTF-8 text. The caller keeps
 * ownership of the stream and closes it.
 */
package com.vallavex.qiye.Base.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads the stream to its end and decodes it as UTF-8. The stream is left open.
     */
    public static String readInStream(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    /** Reads the stream to its end. The stream is left open. */
    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The buffer grows without limit, so the whole content must fit in memory.
        return out.toByteArray();
    }
}
