// Stand-in for xUtils 2's RequestParams: form fields and files, sent form-urlencoded (UTF-8) or, with a file, as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub writes the form or multipart body straight to an HttpURLConnection with its own
 * toQuery and writeTo, whereas xUtils 2 builds an Apache HttpClient entity from the parameters.
 */
public class RequestParams {
    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        files.add(new Object[]{name, file, mimeType});
    }

    /** The text fields as name=value&... (UTF-8 URL-encoded); used as the GET query or the form body. */
    public String toQuery() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=')
                    .append(f[1] == null ? "" : URLEncoder.encode(f[1], "UTF-8"));
        }
        return sb.toString();
    }

    /** Sets the content type and writes the body: a form, or multipart as soon as a file is present. */
    public void writeTo(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(toQuery().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "----xutils" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream body = conn.getOutputStream();
        for (String[] f : fields) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + (f[1] == null ? "" : f[1]) + "\r\n").getBytes("UTF-8"));
        }
        byte[] buf = new byte[8192];
        for (Object[] f : files) {
            File file = (File) f[1];
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + f[2] + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        body.close();
    }
}
