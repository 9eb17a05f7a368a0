/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** POSTs a JSON body to getHost() plus the path segments and reports the result (status -1 on failure). */
public abstract class AbstractHttpUtils {

    public abstract String getHost();

    public void sendRequestSync(HttpListener listener, String body, Map<String, String> headers, String... paths) {
        StringBuilder url = new StringBuilder(String.valueOf(getHost()));
        for (String path : paths) {
            if (url.length() > 0 && url.charAt(url.length() - 1) != '/') url.append('/');
            url.append(path);
        }
        HttpResult result;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) data.write(buffer, 0, n);
                }
            }
            result = new HttpResult(code, connection.getHeaderFields(), new String(data.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            result = new HttpResult(-1, null, null);
        }
        listener.onFinished(result);
    }
}
