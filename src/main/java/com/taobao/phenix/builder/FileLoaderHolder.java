/*
 * Lazily hands out one file loader, making a LocalFileLoader on the first call if none was set.
 */
package com.taobao.phenix.builder;

import com.taobao.phenix.loader.file.FileLoader;
import com.taobao.phenix.loader.file.LocalFileLoader;

/**
 * it is an holder of {@link FileLoader}
 *
 */
public class FileLoaderHolder {
    private FileLoader fileLoader;

    private boolean initialized;

    public synchronized FileLoader getFileLoader() {
        if (initialized) {
            return fileLoader;
        }
        // Once this flag is set, later calls return the same loader without building another.
        initialized = true;
        if (fileLoader == null) {
            fileLoader = new LocalFileLoader();
        }
        return fileLoader;
    }
}
