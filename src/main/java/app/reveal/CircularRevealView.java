/*
 * Contract for a view animated by a circular reveal, carrying RevealInfo, a scrim colour and an
 * overlay drawable; RevealAnimatorListener calls prepareReveal when the animation starts and
 * finishReveal when it ends.
 */
package app.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface CircularRevealView {
    void drawReveal(Canvas canvas);

    void finishReveal();

    int getCircularRevealScrimColor();

    RevealInfo getRevealInfo();

    boolean isRevealOpaque();

    void prepareReveal();

    void setCircularRevealOverlayDrawable(Drawable drawable);

    void setCircularRevealScrimColor(int i);

    void setRevealInfo(RevealInfo revealInfo);
}
