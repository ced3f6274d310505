/*
 * Keeps the signed-in session in one private SharedPreferences file. saveSession flattens a JSON
 * answer into String entries, and the getters read them back by key. Numbers and flags become int
 * and boolean only when read. Every method reaches the file through prefs(), so a getter sees
 * whatever the last saveSession wrote, and before any save it returns the defaults.
 */
package com.elrivo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The signed-in user's session, kept in the "session" SharedPreferences. Every value is stored
 * as a String under the JSON name the sign-in answer gives it (UserType, UserId, DbCon, ...).
 * A value that was never stored reads as "" (numbers as 0, flags as false).
 */
public class SessionPrefs {

    private static final String PREFS_NAME = "session";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores every property of the session object as a String under its own name.
     */
    public static void saveSession(Context context, JsonObject session) {
        // One editor and a single apply() write the whole object together, in the background. Keys
        // absent from the new object are not cleared and keep their earlier values.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, JsonElement> entry : session.entrySet()) {
            JsonElement value = entry.getValue();
            // A JSON null removes the key, so it reads as "" again rather than as a stored "null".
            if (value.isJsonNull()) {
                editor.remove(entry.getKey());
            } else {
                // Primitives go through getAsString, so 3 and "3" both store "3" and true stores
                // "true"; arrays and objects are kept as their JSON text.
                editor.putString(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        editor.apply();
    }

    static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Flags come as true/false or 1/0.
     */
    private static boolean getFlag(Context context, String key) {
        String value = get(context, key);
        // For example "TRUE" and "1" read as true, while "yes", "0" or an unsaved "" read as
        // false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static String getDbCon(Context context) {
        return get(context, "DbCon");
    }

    /**
     * 1 admin, 2 parent/student, 3 teacher (other kinds: 4, 9, 10).
     */
    public static int getUserType(Context context) {
        // Defaults to "0" rather than "" so an unsaved type reads as 0; a stored value that is not
        // a whole number makes parseInt throw NumberFormatException.
        return Integer.parseInt(prefs(context).getString("UserType", "0"));
    }

    public static String getUserId(Context context) {
        return get(context, "UserId");
    }

    public static String getStudentId(Context context) {
        return get(context, "StudentId");
    }

    public static String getTeacherId(Context context) {
        return get(context, "TeacherId");
    }

    public static String getParentId(Context context) {
        return get(context, "ParentId");
    }

    public static String getClassId(Context context) {
        return get(context, "ClassId");
    }

    public static String getEntity(Context context) {
        return get(context, "Entity");
    }

    public static String getEntityId(Context context) {
        return get(context, "EntityId");
    }

    /**
     * The entity id that works are sent with (notices use getEntityId).
     */
    public static String getWorkEntityId(Context context) {
        return get(context, "WorkEntityId");
    }

    /**
     * The school server's address, ending with "/".
     */
    public static String getBaseUrl(Context context) {
        return get(context, "BaseUrl");
    }

    public static String getSchoolCode(Context context) {
        return get(context, "SchoolCode");
    }

    public static Boolean getIsCord(Context context) {
        return getFlag(context, "IsCord");
    }

    /**
     * Any non-empty stored id counts, including "0".
     */
    public static boolean isUserIdSaved(Context context) {
        return !get(context, "UserId").isEmpty();
    }

    public static boolean isClassCoordinator(Context context) {
        return getFlag(context, "IsClassCoordinator");
    }

    public static boolean isLeaveEnabled(Context context) {
        return getFlag(context, "IsLeaveEnabled");
    }
}
