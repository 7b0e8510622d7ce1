/*
 * Comparator over Inet4Address values that ranks by one key: 0 for site-local, 1 otherwise. Two
 * addresses of the same kind compare equal, so a stable sort keeps their given order.
 */
package app.jalririx.ui2;

import java.net.Inet4Address;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders site-local addresses before the others.
public final class AddressComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Integer notSiteLocal = 1;
        Integer siteLocal = 0;
        // Both arguments are cast, so any non-Inet4Address throws ClassCastException.
        return ComparisonsKt.compareValues(((Inet4Address) obj).isSiteLocalAddress() ? siteLocal : notSiteLocal,
                ((Inet4Address) obj2).isSiteLocalAddress() ? siteLocal : notSiteLocal);
    }
}
