/*
 * A static holder for an int array of two theme attribute identifiers.
 */
package camera.preview;

/**
 * Resource attribute ids.
 */
public abstract class ThemeAttributes {
    public static final int[] themeAttributeIds = new int[]{2130969132, 2130969489};
}
