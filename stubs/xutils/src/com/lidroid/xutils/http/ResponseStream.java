// Stand-in for xUtils 2's ResponseStream: the status and body of a finished HttpUtils.sendSync request.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResponseStream {
    private final int statusCode;
    private final InputStream in;
    private byte[] body;

    public ResponseStream(int statusCode, InputStream in) {
        this.statusCode = statusCode;
        this.in = in;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The body as UTF-8 text; it is read once and kept, so later calls return the same text. */
    public String readString() throws IOException {
        if (body == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            body = out.toByteArray();
        }
        return new String(body, "UTF-8");
    }

    public void close() throws IOException {
        in.close();
    }

    public void readFile(String savePath) throws IOException {
        OutputStream out = new FileOutputStream(new File(savePath));
        try {
            if (body != null) {
                out.write(body);
            } else {
                copy(in, out);
            }
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
