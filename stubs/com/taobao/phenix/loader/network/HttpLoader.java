// Stand-in for the image loader's network loader interface.
package com.taobao.phenix.loader.network;

import java.io.IOException;

public interface HttpLoader {

    void setConnectTimeout(int timeoutMillis);

    void setReadTimeout(int timeoutMillis);

    /** The body of a GET of the URL; an answer other than 200 throws ResponseCodeException. */
    byte[] load(String url) throws IOException;

    class ResponseCodeException extends IOException {
        public final int code;

        public ResponseCodeException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
