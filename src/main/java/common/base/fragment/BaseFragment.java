/*
 * Ties a ButterKnife binding to the fragment's view. A subclass calls bindViews with its newly
 * made view, and onDestroyView unbinds it so the bound fields stop referring to the destroyed
 * view.
 */
package common.base.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: binds the subclass's ButterKnife fields to its view.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    /**
     * Binds the @BindView fields and listeners of this fragment to the given view; they are
     * released again in onDestroyView.
     */
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when bindViews was never called or the view was already released.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
