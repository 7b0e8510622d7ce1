/*
 * Opens from an AppRootBody config and returns a DeviceListComposables.
 */
package app.database.support;

import config.AppRootBody;

public interface DatabaseOpener {
    DeviceListComposables open(AppRootBody config);
}
