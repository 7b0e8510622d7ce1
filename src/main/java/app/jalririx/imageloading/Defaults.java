/*
 * Exposes the shared ActionCard instance as the DEFAULT constant.
 */
package app.jalririx.imageloading;

public abstract class Defaults {
    public static final ActionCard DEFAULT = ActionCard.INSTANCE;
}
