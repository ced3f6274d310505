/*
 * Holds the string keys the screens put extras under, plus small static helpers for resources,
 * tinting, dialing, the session token, title case and session dates. The session helpers read
 * values SessionPrefs has stored, so they only give useful results after a session is saved.
 * Several key names are aliases of the same string, so either name reads what the other wrote.
 */
package com.elrivo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.elrivo.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Date;

/**
 * Extra keys and small helpers shared by the screens.
 */
public class AppUtils {

    // Extra keys. EXTRA_IMAGE_PATH, EXTRA_LINK, EXTRA_FILE and VIDEO_URL are the keys that IMAGE_URL,
    // EXTRA_STUDY_LINK, EXTRA_SOLUTION_FILE and EXTRA_YOUTUBE_ID are read under.
    public static final String IMAGE_URL = "elrivo.intent.extra.IMAGE_URL";
    public static final String EXTRA_IMAGE_PATH = IMAGE_URL;
    public static final String EXTRA_NOTICE_TYPE = "elrivo.intent.extra.NOTICE_TYPE";
    public static final String EXTRA_ID = "elrivo.intent.extra.ID";
    public static final String EXTRA_CLASS_ID = "elrivo.intent.extra.CLASS_ID";
    public static final String EXTRA_CALL_FROM = "elrivo.intent.extra.CALL_FROM";
    public static final String EXTRA_STUDENT_ID = "elrivo.intent.extra.STUDENT_ID";
    public static final String EXTRA_RESULTS_JSON = "elrivo.intent.extra.RESULTS_JSON";
    public static final String EXTRA_URL = "elrivo.intent.extra.URL";
    public static final String EXTRA_TITLE = "elrivo.intent.extra.TITLE";
    public static final String EXTRA_PDF_PATH = "elrivo.intent.extra.PDF_PATH";
    public static final String IS_CLASS_TEACHER = "elrivo.intent.extra.IS_CLASS_TEACHER";
    public static final String IS_SCHEDULED = "elrivo.intent.extra.IS_SCHEDULED";
    public static final String EXTRA_RECIPIENTS = "elrivo.intent.extra.RECIPIENTS";
    public static final String EXTRA_YOUTUBE_ID = "elrivo.intent.extra.YOUTUBE_ID";
    public static final String EXTRA_STUDY_LINK = "elrivo.intent.extra.STUDY_LINK";
    public static final String EXTRA_LINK = EXTRA_STUDY_LINK;
    public static final String EXTRA_SOLUTION_FILE = "elrivo.intent.extra.SOLUTION_FILE";
    public static final String EXTRA_FILE = EXTRA_SOLUTION_FILE;
    public static final String EXTRA_POSITION = "elrivo.intent.extra.POSITION";
    public static final String EXTRA_DOCUMENTS = "elrivo.intent.extra.DOCUMENTS";
    public static final String EXTRA_ATTACHMENTS = "elrivo.intent.extra.ATTACHMENTS";
    public static final String TEACHER_PROFILE_PATH = "elrivo.intent.extra.TEACHER_PROFILE_PATH";
    public static final String PROFILE_PIC_PATH = "elrivo.intent.extra.PROFILE_PIC_PATH";
    public static final String VIDEO_THUMB_URL = "elrivo.intent.extra.VIDEO_THUMB_URL";
    public static final String VIDEO_URL = EXTRA_YOUTUBE_ID;
    public static final String EXTRA_RELOAD = "elrivo.intent.extra.RELOAD";

    /** A CALL_FROM value: the screen was opened from a notification. */
    public static final String FROM_NOTIFICATION = "Notification";

    /**
     * Resolves against the context's theme, so themed attributes in the drawable follow the
     * calling screen.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * The drawable tinted with the given colour; mutate keeps the tint off other users of the
     * same drawable.
     */
    public static Drawable getTintedDrawable(Context context, @DrawableRes int id, @ColorInt int color, boolean mutate) {
        // DrawableCompat.wrap lets setTint apply on every supported platform level.
        Drawable drawable = DrawableCompat.wrap(getDrawable(context, id));
        if (mutate) {
            // Drawables loaded from one resource share their state, so without mutate the tint
            // would show on every other use of that icon.
            drawable = drawable.mutate();
        }
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Shows the icon at the start of the search field.
     */
    public static void setSearchIcon(EditText editText, @DrawableRes int id, Context context) {
        // Any drawables already set on the other three sides are cleared, and the icon keeps its
        // own size.
        editText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, id), null, null, null);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dialNumber(Context context, String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; the number
        // follows "tel:" exactly as given.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * The session's token, sent as the Authorization header of the API calls.
     */
    public static String getToken(Context context) {
        // Read under the key "Token" from the saved session.
        return SessionPrefs.get(context, "Token");
    }

    /**
     * A toolbar title: every word starts with a capital letter.
     */
    public static String formatTitle(String text) {
        // Only the first letter and letters after a space are raised, and the rest keep their
        // case; e.g. "time tABLE" becomes "Time TABLE". Empty text comes back empty.
        StringBuilder title = new StringBuilder(text);
        for (int i = 0; i < title.length(); i++) {
            // i == 0 is tested first, so charAt(i - 1) is never read at index -1.
            if (i == 0 || title.charAt(i - 1) == ' ') {
                title.setCharAt(i, Character.toUpperCase(title.charAt(i)));
            }
        }
        return title.toString();
    }

    /**
     * True when the day of the date lies within the school session (SessionStart to SessionEnd,
     * "MM/dd/yyyy", both days included). False when the session has no dates.
     */
    public static boolean isInSession(Date date, Context context) {
        Date start = DateUtils.parseDate("MM/dd/yyyy", SessionPrefs.get(context, "SessionStart"));
        Date end = DateUtils.parseDate("MM/dd/yyyy", SessionPrefs.get(context, "SessionEnd"));
        // Formatting and then parsing drops the time of day; e.g. 15 Mar 2021 at 14:30 becomes 15
        // Mar 2021 at 00:00, so a time on the end day still counts as in session.
        Date day = DateUtils.parseDate("MM/dd/yyyy", DateUtils.formatDate("MM/dd/yyyy", date.getTime()));
        // A missing or unreadable session start or end makes parseDate return null, and so the
        // result is false.
        return start != null && end != null && !day.before(start) && !day.after(end);
    }

    /**
     * Gives the date picker the app's colour.
     */
    public static void styleDatePicker(Context context, DatePickerDialog dialog) {
        // theme_primary is resolved through getColor, so the picker follows the app's colour
        // resource.
        dialog.setAccentColor(getColor(context, R.color.theme_primary));
    }
}
