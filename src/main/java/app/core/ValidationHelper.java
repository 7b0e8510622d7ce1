/*
 * Returns the validator's description when the target fails it, and null when it passes.
 */
package app.core;

public abstract class ValidationHelper {
    public static String describeFailure(validation.Validator validator, model.Target target) {
        boolean valid = validator.isSatisfiedBy(target);
        if (valid) return null;
        return validator.getDescription();
    }
}
