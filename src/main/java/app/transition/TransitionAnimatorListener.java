/*
 * Animator listener with two behaviours, picked by constructor. The view-pair constructor (variant
 * 0) swaps visibility between two views, at animation start when the flag is true and at the end
 * when it is false. The controller constructor (variant 1) stores the running animator and a state
 * value on a q_2 object while the animation runs. At the end it clears them and notifies an
 * optional listener.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import v9.h_2;
import v9.q_2;

import y8.z_2;

public final class TransitionAnimatorListener extends AnimatorListenerAdapter {
    public final Object target;
    public final boolean flag;
    public final Object other;
    /**
     * Set only by the constructors, 0 for the view pair and 1 for the controller form; the types
     * held in target and other change with it.
     */
    public final int variant;

    public TransitionAnimatorListener(boolean z, View view, View view2) {
        this.variant = 0;
        this.flag = z;
        this.other = view;
        this.target = view2;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.variant) {
            case 0:
                View view = (View) this.target;
                // With flag false, other becomes INVISIBLE (4) and target becomes fully opaque and
                // VISIBLE (0) once the animation ends.
                if (!this.flag) {
                    ((View) this.other).setVisibility(4);
                    view.setAlpha(1.0f);
                    view.setVisibility(0);
                }
                break;
            default:
                q_2 controller = (q_2) this.target;
                // Resets r to 0 and drops the animator reference stored at start.
                controller.r = 0;
                controller.l = null;
                h_2 listener = (h_2) this.other;
                // The listener is optional; null skips the callback.
                if (listener != null) {
                    ((z_2) listener.a).b();
                }
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.variant) {
            case 0:
                View view = (View) this.target;
                // With flag true, other becomes VISIBLE and target becomes transparent and
                // INVISIBLE as soon as the animation starts.
                if (this.flag) {
                    ((View) this.other).setVisibility(0);
                    view.setAlpha(0.0f);
                    view.setVisibility(4);
                }
                break;
            default:
                q_2 controller = (q_2) this.target;
                controller.v.a(0, this.flag);
                // r stays 2 and l holds this animator until onAnimationEnd resets them.
                controller.r = 2;
                controller.l = animator;
                break;
        }
    }

    public TransitionAnimatorListener(q_2 controller, boolean z, h_2 listener) {
        this.variant = 1;
        this.target = controller;
        this.flag = z;
        this.other = listener;
    }
}
