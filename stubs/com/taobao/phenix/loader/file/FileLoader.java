// Stand-in for the image loader's local file loader interface.
package com.taobao.phenix.loader.file;

import java.io.IOException;

public interface FileLoader {

    /** The bytes of the file at the path. */
    byte[] load(String path) throws IOException;
}
