/*
 * One-shot pre-draw hook that asks an ExpandableBehavior to act on a widget and a view just before
 * the next frame, but only if the behaviour is still in the expected state.
 */
package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import u9.a_2;

public final class ExpandOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View view;
    public final int expectedState;
    public final a_2 widget;

    public ExpandOnPreDraw(ExpandableBehavior expandableBehavior, View view, int i, a_2 widget) {
        this.behavior = expandableBehavior;
        this.view = view;
        this.expectedState = i;
        this.widget = widget;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // Removed first so the hook fires only for the first pre-draw pass.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior expandableBehavior = this.behavior;
        // Skipped if the state a changed between registration and drawing.
        if (expandableBehavior.a == this.expectedState) {
            a_2 widget = this.widget;
            // The widget must be a FloatingActionButton, since it is cast both to View and to that
            // class.
            expandableBehavior.w((View) widget, this.view, ((FloatingActionButton) widget).o.a, false);
        }
        // Returning false cancels the current drawing pass.
        return false;
    }
}
