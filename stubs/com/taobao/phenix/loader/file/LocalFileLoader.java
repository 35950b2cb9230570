// Stand-in for the image loader's default file loader: reads the whole file.
package com.taobao.phenix.loader.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class LocalFileLoader implements FileLoader {

    @Override
    public byte[] load(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
