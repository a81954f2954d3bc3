package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Me tab's jobs: the app's BottomNavActivity, a member who joined through User, rows found by text. */
abstract class MeJobs {
    BottomNavActivity activity;

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @Before
    public void open() {
        Branding.get(RuntimeEnvironment.getApplication()).fetchBranding(RuntimeEnvironment.getApplication());
        assertTrue(waitFor(() -> Branding.get(RuntimeEnvironment.getApplication()).isHaveBranding()));
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
    }

    void join() {
        User.get(activity).joinWithEmail(activity, "me" + System.nanoTime() + "@example.com", "Secret123!", "Ada", "Lovelace", 1, 0, 0);
        assertTrue(waitFor(() -> User.get(activity).isLoggedIn()));
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
    }

    /** Opens the fragment as the app does and waits until its list shows the text. */
    <T extends BaseFragment> T show(T f, String text) {
        activity.changeFragment(f);
        assertTrue(text, waitFor(() -> find(f.getView(), text) != null));
        return f;
    }

    /** Waits until a view of the activity shows the text. */
    View shown(String text) {
        View[] v = new View[1];
        assertTrue(text, waitFor(() -> (v[0] = find(activity.getWindow().getDecorView(), text)) != null));
        return v[0];
    }

    /** The view showing the text, scrolling every list under root. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) root;
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                rv.scrollToPosition(i);
                rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 480, 800);
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                View v = h == null ? null : find(h.itemView, text);
                if (v != null) return v;
            }
            return null;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    void click(BaseFragment f, String text) {
        View v = find(f.getView(), text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        assertTrue(text, v != null && v.performClick());
        waitFor(() -> false);
    }
}
