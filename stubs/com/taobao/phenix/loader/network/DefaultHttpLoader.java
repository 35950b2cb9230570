// Stand-in for the image loader's default network loader: a GET through HttpURLConnection.
package com.taobao.phenix.loader.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpLoader implements HttpLoader {

    private int connectTimeout;
    private int readTimeout;

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connectTimeout = timeoutMillis;
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        readTimeout = timeoutMillis;
    }

    @Override
    public byte[] load(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new ResponseCodeException(code, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
