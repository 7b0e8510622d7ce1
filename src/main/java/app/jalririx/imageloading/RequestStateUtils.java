/*
 * Maps an image request's size mode to a yes/no answer, and holds a shared default
 * RequestDefaults.
 */
package app.jalririx.imageloading;

import errors.UnmatchedBranchException;
import requests.ImageRequest;
import requests.RequestDefaults;
import size.ViewSize;

public abstract class RequestStateUtils {
    public static final RequestDefaults defaultPolicy = new RequestDefaults();

    public static final boolean isReadyToShow(ImageRequest request) {
        // Ordinal 0 gives false and 1 gives true. Ordinal 2 gives true only when no size resolver
        // was explicitly defined and the resolver is a ViewSize. Any other ordinal throws.
        int ordinal = request.sizeMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new UnmatchedBranchException(0);
                }
                return request.defined.sizeResolver == null && (request.sizeResolver instanceof ViewSize);
            }
            return true;
        }
        return false;
    }
}
