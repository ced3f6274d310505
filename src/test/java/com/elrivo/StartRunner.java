/*
 * Runs the app's launcher under Robolectric and reports what a person would see. It starts
 * LauncherActivity, optionally with a role from the role system property, and can open one of its
 * list entries named by the entry property. It then lets the screen settle for about 5 s of looper
 * time, prints the visible texts depth-first and writes a PNG of the decor view into target/. It
 * is not an assertion test: it asserts nothing, and the output is the result.
 */
package com.elrivo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivo.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the start command (tools/start.sh), not a test: its name keeps it out
 * of the test suite. Runs the launcher under Robolectric against the running school-server
 * stand-in, optionally opens one entry (-Dentry="Time Table"), waits for the answers, prints the
 * screen's visible texts and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        // An empty or absent role property leaves the launcher's default role in place.
        String role = System.getProperty("role", "");
        if (!role.isEmpty()) {
            intent.putExtra(LauncherActivity.EXTRA_ROLE, role);
        }
        Activity shown = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        String entry = System.getProperty("entry", "");
        if (!entry.isEmpty()) {
            ListView list = shown.findViewById(android.R.id.list);
            // The entry is matched case-insensitively against each adapter item's toString, and
            // every matching row is clicked.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (entry.equalsIgnoreCase(list.getAdapter().getItem(i).toString())) {
                    list.performItemClick(null, i, i);
                }
            }
            // The activity the click started is then built for real from that same intent, with
            // its class resolved by name.
            Intent next = shadowOf(shown).getNextStartedActivity();
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // 50 rounds of 100 ms let network answers and posted work arrive before the screen is
        // read.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getSimpleName());
        printTexts(root);
        // Width and height are at least 1 because Bitmap.createBitmap rejects a zero size, which a
        // decor view that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw actual pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // Spaces in the entry become underscores, so entry "Time Table" saves
        // target/start-Time_Table.png and no entry saves target/start-launcher.png.
        File png = new File("target/start-" + (entry.isEmpty() ? "launcher" : entry.replace(' ', '_')) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so none of its children is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; any TextView subclass, such as a Button, is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
