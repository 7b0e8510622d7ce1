/*
 * Sorts IP entries unblocked first and blocked last; entries with the same status compare as 0.
 */
package ui.ipcard;

import java.util.Comparator;

public final class IpCardComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return Boolean.compare(!((IpDisplayInfo) obj2).isBlocked(), !((IpDisplayInfo) obj).isBlocked());
    }
}
