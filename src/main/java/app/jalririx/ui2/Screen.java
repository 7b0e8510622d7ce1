/*
 * Screens that NavigationLambda writes into its state; it sets five of the six.
 */
package app.jalririx.ui2;

public enum Screen {
    HOME,
    AUTH_SETTINGS,
    IP_MANAGEMENT,
    VIDEO_SELECTION,
    UPLOAD_MANAGEMENT,
    QUICK_SHARE
}
