/*
 * One Comparator class carries many unrelated orderings; the int a chosen at construction picks
 * the case in compare, and any value outside 0 to 18 falls to the timestamp ordering. Each case
 * casts both arguments to its own type, so an instance must only be given elements of that type or
 * a ClassCastException follows. Case 10 builds fresh instances with a of 12 and 13 to find and
 * rank the best Candidate of each list.
 */
package androidx.compose.ui.node;

import android.util.Size;

import androidx.compose.ui.text.android.LayoutIntrinsics_androidKt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import listing.DeviceListComposables;

import measures.Measurement;

import ordering.Chain;
import ordering.Comparisons;
import ordering.DetailLambda;

import priority.PrioritizedEntry;

import ranking.RankedItem;

import scoring.UnblockAction;

import selection.ButtonLambdas;
import selection.Candidate;
import selection.DrawerToggleAction;
import selection.EmptyStateComposables;

import stdlib.FilePair;

import timeline.Event;
import timeline.Segment;

public final class a_2 implements Comparator {
    // selects which of the merged orderings this instance applies
    public final int a;

    public a_2(int i) {
        this.a = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // i holds the result for cases 2 and 7 and starts at 0, the equal result.
        int i = 0;
        switch (this.a) {
            case 0:
                return LayoutNode.a((LayoutNode) obj, (LayoutNode) obj2);
            case 1:
                return LayoutIntrinsics_androidKt.a((FilePair) obj, (FilePair) obj2);
            case 2:
                {
                    // Shorter arrays sort first by length difference; equal-length arrays are
                    // compared byte by byte. For example {1,2} vs {1,5} gives 2-5 = -3, and
                    // {1,2,3} vs {9} gives 3-1 = 2 without looking at content.
                    byte[] left = (byte[]) obj;
                    byte[] right = (byte[]) obj2;
                    if (left.length == right.length) {
                        for (int index = 0; index < left.length; index++) {
                            byte b = left[index];
                            byte b2 = right[index];
                            // Bytes are signed, so a byte of -1 sorts before 0.
                            if (b != b2) {
                                return b - b2;
                            }
                        }
                        return i;
                    }
                    i = left.length - right.length;
                    return i;
                }
            case 3:
                {
                    UnblockAction left = (UnblockAction) obj;
                    UnblockAction right = (UnblockAction) obj2;
                    // Arguments are swapped so a higher secondaryScore comes first; ties fall to
                    // firstKey, then secondKey, in ascending natural order.
                    int compare = Integer.compare(right.secondaryScore, left.secondaryScore);
                    if (compare == 0) {
                        compare = left.firstKey.compareTo(right.firstKey);
                        if (compare == 0) {
                            compare = left.secondKey.compareTo(right.secondKey);
                        }
                    }
                    return compare;
                }
            case 4:
                {
                    UnblockAction left = (UnblockAction) obj;
                    UnblockAction right = (UnblockAction) obj2;
                    // Fully descending: higher primaryScore first, then firstKey and secondKey
                    // compared in reverse.
                    int compare = Integer.compare(right.primaryScore, left.primaryScore);
                    if (compare == 0) {
                        compare = right.firstKey.compareTo(left.firstKey);
                        if (compare == 0) {
                            compare = right.secondKey.compareTo(left.secondKey);
                        }
                    }
                    return compare;
                }
            case 5:
                {
                    DeviceListComposables left = (DeviceListComposables) obj;
                    DeviceListComposables right = (DeviceListComposables) obj2;
                    return left.key.compareTo(right.key);
                }
            case 6:
                {
                    RankedItem item = (RankedItem) obj;
                    // Subtracts left rank from right rank, giving descending rank: ranks 5 and 2
                    // yield 2-5 = -3, so 5 sorts first.
                    return ((RankedItem) obj2).rank - item.rank;
                }
            case 7:
                {
                    Integer first = (Integer) obj;
                    Integer second = (Integer) obj2;
                    // -1 sorts before every other value and equals itself; other pairs compare
                    // ascending by difference. For example -1 vs 3 gives -1, 3 vs -1 gives 1, and
                    // 4 vs 7 gives -3.
                    if (first.intValue() == -1) {
                        if (second.intValue() != -1) {
                            i = -1;
                        }
                    } else if (second.intValue() == -1) {
                        i = 1;
                    } else {
                        i = first.intValue() - second.intValue();
                    }
                    return i;
                }
            case 8:
                {
                    Integer first = (Integer) obj;
                    Integer second = (Integer) obj2;
                    DetailLambda order = ButtonLambdas.order;
                    return 0;
                }
            case 9:
                {
                    List list = (List) obj;
                    List list2 = (List) obj2;
                    // Compares lists by their largest DrawerToggleAction under natural order;
                    // Collections.max throws NoSuchElementException on an empty list.
                    return ((DrawerToggleAction) Collections.max(list))
                            .compareWith((DrawerToggleAction) Collections.max(list2));
                }
            case 10:
                {
                    List list = (List) obj;
                    List list2 = (List) obj2;
                    // Chains three keys in this order: the best Candidate of each list under case
                    // 12, the list sizes ascending, and the best Candidate under case 13 compared
                    // with case 13. Both lists must be non-empty for Collections.max.
                    return Comparisons.fromResult(Candidate.compare((Candidate) Collections.max(list, new a_2(12)),
                            (Candidate) Collections.max(list2, new a_2(12)))).compareInts(list.size(), list2.size())
                            .compare((Candidate) Collections.max(list, new a_2(13)),
                            (Candidate) Collections.max(list2, new a_2(13)), new a_2(13)).result();
                }
            case 11:
                {
                    List list = (List) obj;
                    List list2 = (List) obj2;
                    // Only the first element of each list counts; an empty list throws
                    // IndexOutOfBoundsException.
                    return ((EmptyStateComposables) list.get(0)).compareWith((EmptyStateComposables) list2.get(0));
                }
            case 12:
                return Candidate.compare((Candidate) obj, (Candidate) obj2);
            case 13:
                {
                    Candidate left = (Candidate) obj;
                    Candidate right = (Candidate) obj2;
                    boolean eligible = left.eligible;
                    int primaryValue = left.primaryValue;
                    DetailLambda order;
                    // Only left's flags choose the orders: order is the forward
                    // ButtonLambdas.order when left is both eligible and preferred, otherwise its
                    // reverse.
                    if (eligible && left.preferred) {
                        order = ButtonLambdas.order;
                    } else {
                        order = ButtonLambdas.order.reverse();
                    }
                    Integer boxedValue = primaryValue;
                    Integer otherBoxedValue = right.primaryValue;
                    // primaryValue is compared first under valueOrder, reversed when
                    // left.options.descending, then secondaryValue and primaryValue again under
                    // order.
                    DetailLambda valueOrder = left.options.descending ? ButtonLambdas.order.reverse()
                            : ButtonLambdas.fallbackOrder;
                    return Chain.ACTIVE.compare(boxedValue, otherBoxedValue, valueOrder)
                            .compare(left.secondaryValue, right.secondaryValue, order)
                            .compare(primaryValue, right.primaryValue, order).result();
                }
            case 14:
                {
                    Measurement left = (Measurement) obj;
                    Measurement right = (Measurement) obj2;
                    return left.index - right.index;
                }
            case 15:
                {
                    Measurement left = (Measurement) obj;
                    Measurement right = (Measurement) obj2;
                    // Float.compare puts NaN after every number and -0.0 before 0.0, unlike the <
                    // operator.
                    return Float.compare(left.weight, right.weight);
                }
            case 16:
                {
                    PrioritizedEntry entry = (PrioritizedEntry) obj;
                    // Arguments are swapped so a higher priority sorts first.
                    return Integer.compare(((PrioritizedEntry) obj2).priority, entry.priority);
                }
            case 17:
                {
                    Size size = (Size) obj;
                    Size size2 = (Size) obj2;
                    // Ascending by area; widths and heights are widened to long before multiplying
                    // so large sizes don't wrap, and signum reduces the difference to -1, 0 or 1.
                    // For example 4000x3000 (12,000,000) vs 1920x1080 (2,073,600) gives 1.
                    return Long.signum((long) size.getWidth() * size.getHeight()
                            - (long) size2.getWidth() * size2.getHeight());
                }
            case 18:
                {
                    Segment left = (Segment) obj;
                    Segment right = (Segment) obj2;
                    // Segments sort ascending by their source's order value.
                    return Integer.compare(left.source.order, right.source.order);
                }
            default:
                {
                    Event left = (Event) obj;
                    Event right = (Event) obj2;
                    // Long.compare gives the sign directly, with no overflow from subtracting
                    // timestamps.
                    return Long.compare(left.timestamp, right.timestamp);
                }
        }
    }
}
