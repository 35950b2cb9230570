package com.youku.widget.vivo.res;

/**
 * Widget resources; the attribute arrays are the ones in resource.attrs.Styleable.
 */
public class WidgetResources {
    public static class Styleable extends com.youku.widget.vivo.resource.attrs.Styleable {
    }
}
