// Stand-in for the image loader's cache interface (part of the Phenix core stand-in).
package com.taobao.phenix.cache;

public interface Cache<K, V> {

    V get(K key);

    V put(K key, V value);

    /** The capacity, in bytes for the memory cache. */
    int maxSize();
}
