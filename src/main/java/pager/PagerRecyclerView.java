/*
 * RecyclerView owned by a ViewPager2 that reports its accessibility events as coming from the
 * pager and handles touches only while the pager's r field is true.
 */
package pager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerRecyclerView extends RecyclerView {

    public final ViewPager2 pager;

    public PagerRecyclerView(ViewPager2 viewPager2, Context context) {
        super(context);
        this.pager = viewPager2;
    }

    @Override // android.view.View
    public final CharSequence getAccessibilityClassName() {
        this.pager.t.getClass();
        return super.getAccessibilityClassName();
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.View
    public final void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        ViewPager2 viewPager2 = this.pager;
        // From and to index are both set to d, so each event names a single position; the source
        // becomes the view held in pager.t.e.
        accessibilityEvent.setFromIndex(viewPager2.d);
        accessibilityEvent.setToIndex(viewPager2.d);
        accessibilityEvent.setSource((ViewPager2) viewPager2.t.e);
        accessibilityEvent.setClassName("androidx.viewpager.widget.ViewPager");
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.View
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When pager.r is false this returns false without calling super, so the list neither
        // intercepts nor handles touches; onTouchEvent below follows the same rule.
        return this.pager.r && super.onInterceptTouchEvent(motionEvent);
    }

    @Override // androidx.recyclerview.widget.RecyclerView, android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return this.pager.r && super.onTouchEvent(motionEvent);
    }
}
