/*
 * Animator listener that drives a CircularRevealView through a reveal animation, using one of two
 * behaviours chosen by variant.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final CircularRevealView revealView;
    /**
     * 0 brackets the animation with prepareReveal and finishReveal; any other value only updates
     * RevealInfo at the end.
     */
    public final int variant;

    public RevealAnimatorListener(CircularRevealView circularRevealView, int i) {
        this.variant = i;
        this.revealView = circularRevealView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.variant) {
            case 0:
                this.revealView.finishReveal();
                break;
            default:
                CircularRevealView circularRevealView = this.revealView;
                RevealInfo revealInfo = circularRevealView.getRevealInfo();
                // Field c is set to the largest float, and the object is handed back through
                // setRevealInfo once the animation ends.
                revealInfo.c = Float.MAX_VALUE;
                circularRevealView.setRevealInfo(revealInfo);
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.variant) {
            case 0:
                this.revealView.prepareReveal();
                break;
            default:
                // Non-zero variants keep the adapter's default start behaviour.
                super.onAnimationStart(animator);
                break;
        }
    }
}
