package com.youku.shortvideo.base.util.android;

/**
 * Holds no members; the runnables below are its nested helpers.
 */
public class SoftInputUtil {
}
