/*
 * Activity lifecycle callback that runs on every resume. It labels the toolbar for accessibility
 * and, for an AppCompatActivity without an action bar, installs the toolbar as its action bar. The
 * toolbar's navigation click pops the fragment back stack, or finishes the activity when nothing
 * is popped.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.cic_prod.epasal.R;

public class ToolbarSetup extends ActivityCallbacks {
    // Pops the back stack; finishes the activity when nothing could be popped.
    private static final void navigateUp(Activity activity, View view) {
        Preconditions.checkNotNull(activity, "");
        // The cast holds because the listener is attached only to activities that passed the
        // AppCompatActivity check.
        FragmentManager supportFragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        // popBackStackImmediate returns false when nothing was popped, and only then does the
        // activity finish.
        boolean z = supportFragmentManager != null && supportFragmentManager.popBackStackImmediate();
        if (!z) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Preconditions.checkNotNull(activity, "");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The description is set on every resume, even for activities that are not
            // AppCompatActivity.
            AccessibilityUtils.setContentDescription(toolbar, ResourceStrings.getString(2131887607));
        }
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            // After setSupportActionBar, later resumes see an action bar and skip this block, so
            // the listener is attached once; activities that already have an action bar never get
            // it.
            if (appCompatActivity.getSupportActionBar() == null && toolbar != null) {
                appCompatActivity.setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        ToolbarSetup.navigateUp(activity, view);
                    }
                });
            }
        }
    }
}
