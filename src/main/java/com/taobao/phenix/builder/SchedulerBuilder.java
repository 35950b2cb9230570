package com.taobao.phenix.builder;

/**
 * the builder of the loader's threads; the loader keeps its own, so no member of it is called,
 * it is named by {@link BuilderProvider} only
 */
public class SchedulerBuilder {
}
