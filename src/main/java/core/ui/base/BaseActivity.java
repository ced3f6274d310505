/*
 * Sets every screen's content from getLayoutId() in onCreate and looks up the optional Toolbar
 * lazily. It also hides the soft keyboard for whichever view holds focus. Subclasses must return a
 * valid layout id, because it is used before any of their own setup runs.
 */
package core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elrivo.R;

/**
 * Base of the app's screens. onCreate sets the layout named by getLayoutId(), so subclasses can
 * bind their views right after super.onCreate().
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /**
     * True when the layout holds a Toolbar with the id toolbar.
     */
    protected boolean hasToolbar() {
        return getToolbar() != null;
    }

    /**
     * The layout's Toolbar (R.id.toolbar), or null when the layout has none.
     */
    protected Toolbar getToolbar() {
        // Only a found Toolbar is cached; when the layout has none, each call searches again and
        // returns null.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        return toolbar;
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused, the window's decor view supplies the token so the keyboard can
        // still be dismissed.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
