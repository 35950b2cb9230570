package com.taobao.phenix.builder;

/**
 * the builder of the image decoders; decoders are installed through Pexode here, so no member
 * of it is called, it is named by {@link BuilderProvider} only
 */
public class DecoderBuilder {
}
