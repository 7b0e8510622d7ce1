/*
 * Two preview implementation modes, each carrying a fixed integer value of 0 or 1.
 */
package camera.preview;

public enum ImplementationMode {
    PERFORMANCE(0), COMPATIBLE(1);

    public final int value;

    ImplementationMode(int value) {
        this.value = value;
    }
}
