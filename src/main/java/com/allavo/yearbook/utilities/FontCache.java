/*
 * Loads each asset font once per path and gives every later caller the same Typeface from one
 * static map; get is synchronized, so two first calls for a path can't both load it.
 */
package com.allavo.yearbook.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the app's assets, loaded once per path.
 */
public class FontCache {
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static synchronized Typeface get(String name, Context context) {
        Typeface typeface = fontCache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                // A failed load returns null and caches nothing, so a later call for that path
                // tries again.
                return null;
            }
            fontCache.put(name, typeface);
        }
        return typeface;
    }
}
