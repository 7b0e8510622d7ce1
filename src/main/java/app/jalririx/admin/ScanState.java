/*
 * Scan phases; StateEffect checks INITIAL and StateUpdater sets SCANNING or FAILED.
 */
package app.jalririx.admin;

public enum ScanState {
    INITIAL,
    SCANNING,
    SUCCESS,
    FAILED,
    TIMEOUT
}
