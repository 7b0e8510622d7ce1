/*
 * Picks the child whose computed distance to a reference point is smallest, measures that offset
 * per direction and asks the RecyclerView to move by it. snapToCurrentView chains findSnapView and
 * calculateDistanceToFinalSnap. The two t_2 helpers are cached per layout manager.
 */
package pager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import g5.a1_2;
import g5.h0_2;
import g5.j0_2;
import g5.t_2;
import g5.u_2;

public final class PagerSnapHelper extends j0_2 {

    public final ViewPager2 viewPager;
    public final a1_2 scrollEventAdapter;

    public RecyclerView recyclerView;
    public t_2 horizontalHelper;
    public t_2 verticalHelper;

    public PagerSnapHelper(ViewPager2 viewPager2) {
        this.scrollEventAdapter = new a1_2(this);
        this.viewPager = viewPager2;
    }

    /**
     * Returns helper.e(view) plus half of helper.c(view), minus helper.k() plus half of
     * helper.l(); with e=100, c=200, k=0 and l=1000 it gives 200 - 500 = -300.
     */
    public static int distanceToCenter(View view, u_2 helper) {
        int childCenter = helper.e(view) + (helper.c(view) / 2);
        int containerStart = helper.k();
        return childCenter - (containerStart + (helper.l() / 2));
    }

    public static View findCenterView(h0_2 layoutManager, u_2 helper) {
        int childCount = layoutManager.v();
        if (childCount == 0) {
            return null;
        }
        int containerStart = helper.k();
        int containerCenter = (helper.l() / 2) + containerStart;
        View view = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.u(i);
            int abs = Math.abs(((helper.c(child) / 2) + helper.e(child)) - containerCenter);
            if (abs < minDistance) {
                view = child;
                minDistance = abs;
            }
        }
        return view;
    }

    public final int[] calculateDistanceToFinalSnap(h0_2 layoutManager, View view) {
        int[] distances = new int[2];
        // Index 0 is filled only when d() is true and index 1 only when e() is true; otherwise
        // that slot stays 0.
        if (layoutManager.d()) {
            distances[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        } else {
            distances[0] = 0;
        }
        if (layoutManager.e()) {
            distances[1] = distanceToCenter(view, getVerticalHelper(layoutManager));
        } else {
            distances[1] = 0;
        }
        return distances;
    }

    public final View findSnapView(h0_2 layoutManager) {
        // The read result is not used
        Object ignored = this.viewPager.n.b;
        // e() is tested first, so when both e() and d() are true only the helper built with 1 is
        // used; when neither holds, null is returned.
        return layoutManager.e() ? findCenterView(layoutManager, getVerticalHelper(layoutManager)) : layoutManager.d() ? findCenterView(layoutManager, getHorizontalHelper(layoutManager)) : null;
    }

    public final u_2 getHorizontalHelper(h0_2 layoutManager) {
        t_2 helper = (t_2) this.verticalHelper;
        // The helper built with 0 is cached in the field named verticalHelper and the one built
        // with 1 in horizontalHelper; each is rebuilt when its b is not the given layout manager.
        if (helper == null || ((h0_2) helper.b) != layoutManager) {
            this.verticalHelper = new t_2(layoutManager, 0);
        }
        return (u_2) this.verticalHelper;
    }

    public final u_2 getVerticalHelper(h0_2 layoutManager) {
        t_2 helper = (t_2) this.horizontalHelper;
        if (helper == null || ((h0_2) helper.b) != layoutManager) {
            this.horizontalHelper = new t_2(layoutManager, 1);
        }
        return (u_2) this.horizontalHelper;
    }

    public final void snapToCurrentView() {
        View findSnapView;
        int[] calculateDistanceToFinalSnap;
        RecyclerView recyclerView = this.recyclerView;
        // Does nothing while recyclerView is null, or when there is no layout manager or no child
        // to pick.
        if (recyclerView == null) {
            return;
        }
        h0_2 layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || (findSnapView = findSnapView(layoutManager)) == null) {
            return;
        }
        calculateDistanceToFinalSnap = calculateDistanceToFinalSnap(layoutManager, findSnapView);
        int dx = calculateDistanceToFinalSnap[0];
        // The scroll call is skipped when both offsets are 0, so a child already in place causes
        // no work.
        if (dx != 0 || calculateDistanceToFinalSnap[1] != 0) {
            this.recyclerView.e0(dx, calculateDistanceToFinalSnap[1], false);
        }
    }
}
