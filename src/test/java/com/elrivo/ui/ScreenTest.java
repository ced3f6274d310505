/*
 * Base class for the screen tests. On top of ServerTest's sign-in and request helpers, it adds the
 * steps Robolectric needs before views can be read: starting an activity through its lifecycle,
 * laying out a RecyclerView so its rows exist, running pending fragment transactions, and idling
 * until the loading dialog closes. popupPick reaches a row's menu listener by reflection. target
 * reduces a started intent to its bare class name for comparison.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.ServerTest;
import com.elrivo.utils.SessionPrefs;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** Helpers of the screen tests: rows of lists, dialog picks, started screens. */
public abstract class ScreenTest extends ServerTest {


    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // Sets the intent's component to the tested class, so callers can pass a bare Intent
        // carrying only extras.
        return Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
    }

    /** A date as the timetables show it. */
    protected static String shown(Date date) {
        // Uses the default locale, like the screens, so that expected dates match what the screens
        // display.
        return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(date);
    }

    protected static int count(RecyclerView list) {
        // A list whose adapter is not yet set counts as empty, so idleUntil conditions can poll it
        // before the reply arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of one row (lays the list out first). */
    protected static View row(RecyclerView list, int position) {
        // Width is fixed and height capped high so the RecyclerView lays out and binds every row.
        // A position that was not bound has no holder and fails the assertion below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Picks option number `option` of a row's popup menu, as the adapter's menu reports it. */
    protected static void popupPick(RecyclerView list, int position, int viewId, int option) throws Exception {
        Object adapter = list.getAdapter();
        Object listener = null;
        List<?> items = null;
        // Scans the adapter's own fields: the last List-typed field is taken as the items and the
        // last interface-typed field as the listener. The adapter must therefore hold one of each
        // for the pick to reach its menu listener.
        for (Field field : adapter.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (List.class.isAssignableFrom(field.getType())) {
                items = (List<?>) field.get(adapter);
            } else if (field.getType().isInterface()) {
                listener = field.get(adapter);
            }
        }
        // Calls the first method of the listener's first interface with the row's view, that row's
        // item and the option number, as the adapter's menu would.
        Method method = listener.getClass().getInterfaces()[0].getMethods()[0];
        method.invoke(listener, row(list, position).findViewById(viewId), items.get(position), option);
    }

    /** The shown dialog fragment of the given type. */
    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Shown dialogs are committed asynchronously. Executing pending transactions first makes
        // them appear in getFragments.
        activity.getSupportFragmentManager().executePendingTransactions();
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // When several added fragments match, the last one listed is returned.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                found = type.cast(fragment);
            }
        }
        assertNotNull("no " + type.getSimpleName() + " shown", found);
        return found;
    }

    /** Taps the item at `which` of a list dialog. */
    protected static void choose(DialogFragment dialog, int which) {
        ListView items = ((AlertDialog) dialog.getDialog()).getListView();
        // Passes a null view; the position and the id are both `which`.
        items.performItemClick(null, which, which);
    }

    /** The next n requests, body by method name. */
    protected Map<String, JsonObject> sent(int n) throws InterruptedException {
        Map<String, JsonObject> bodies = new HashMap<>();
        for (int i = 0; i < n; i++) {
            RecordedRequest request = request();
            // Keys the bodies by path without "/api/", so two requests to one endpoint keep only
            // the later body.
            bodies.put(request.getPath().replace("/api/", ""), body(request));
        }
        return bodies;
    }

    /** Changes one value of the stored session. */
    protected void session(String key, String value) {
        JsonObject change = new JsonObject();
        change.addProperty(key, value);
        SessionPrefs.saveSession(context(), change);
    }

    /** Runs the main looper until the latest dialog (the loading dialog) is closed. */
    protected static void idleUntilLoaded() throws InterruptedException {
        // True only once a dialog has been shown and then closed; before any dialog exists it
        // keeps waiting.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    protected static String target(Intent intent) {
        // Strips everything up to the last dot, so ".ui.AddTestActivity" becomes
        // "AddTestActivity", whether or not the short name kept a package part.
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }
}
