package com.youku.nobelsdk;

import android.content.Context;

/**
 * Entry of the A/B SDK: keeps the app context and the provider of the properties that rule
 * requests send.
 */
public class NobelManager {

    private static final NobelManager instance = new NobelManager();

    private Context context;
    private final PropertyProvider propertyProvider = new PropertyProvider();

    public static NobelManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so an activity passed in is not held. A null context
        // throws here.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        // Null before init.
        return context;
    }

    public PropertyProvider getPropertyProvider() {
        return propertyProvider;
    }
}
