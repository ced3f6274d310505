/*
 * Reads optional feature switches from the session preferences.
 */
package com.elrivo.db;

import android.content.Context;

/**
 * The school's optional features, as flags of the signed-in session (e.g. IsEasyFee).
 */
public class FeatureFlags {

    /**
     * True when the session's flag of that name is true (or 1).
     */
    public boolean isEnabled(Context context, String key) {
        // A missing key reads as empty and so counts as off; e.g. "TRUE" and "1" are on, while
        // "yes" and "0" are off.
        String value = context.getSharedPreferences("session", Context.MODE_PRIVATE).getString(key, "");
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
