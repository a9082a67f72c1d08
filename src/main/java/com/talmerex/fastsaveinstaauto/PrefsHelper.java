/*
 * Wraps one app-wide SharedPreferences file named after the package, with static int read and
 * write helpers; init must run before either helper, or prefs is null and they throw
 * NullPointerException.
 */
package com.talmerex.fastsaveinstaauto;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences prefs;

    public static void init(Context ctx)
    {
        if (prefs == null)
        {
            prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        }

    }

    public static int getIntPref(String key, int def)
    {
        return prefs.getInt(key, def);

    }

    public static void setIntPref(String key, int val)
    {
        System.out.println("Wrote to shared prefs:" + key + ":" + val);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.apply();
    }




}
