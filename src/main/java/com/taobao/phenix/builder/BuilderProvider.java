/*
 * Gives the debug flag and the holders and builders that supply caches, decoder, loaders and
 * scheduler.
 */
package com.taobao.phenix.builder;

public interface BuilderProvider {
    boolean isDebugEnabled();
    MemoryCacheHolder getMemoryCacheHolder();
    DecoderBuilder getDecoderBuilder();
    HttpLoaderBuilder getHttpLoaderBuilder();
    FileLoaderHolder getFileLoaderHolder();
    SchedulerBuilder getSchedulerBuilder();
    DiskCacheHolder getDiskCacheHolder();
}
