// Stand-in for the shared-preferences SDK: a.a(context, name) gives the app's preferences file of
// that name.
package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class a {

    public static SharedPreferences a(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
