/*
 * A mutable holder for one deferred tagging. Setters fill the view, index, params and module name,
 * and getters read them back later; only the view is held weakly, so a model does not keep the
 * view alive.
 */
package com.youku.android.ykgodviewtracker.model;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * A view tagging held back until its module's config allows it; the view is held weakly.
 */
public class TrackModel {
    private WeakReference<View> view;
    private String viewIndex;
    private Map<String, String> params;
    private String moduleName;

    /**
     * Null when no reference was set or the view has been collected, so callers must check before
     * use.
     */
    public View getView() {
        return view == null ? null : view.get();
    }

    public void setView(WeakReference<View> view) {
        this.view = view;
    }

    public String getViewIndex() {
        return viewIndex;
    }

    public void setViewIndex(String viewIndex) {
        this.viewIndex = viewIndex;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Stored as given, not copied; later changes to the map show through.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
