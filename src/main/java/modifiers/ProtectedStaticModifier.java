/*
 * A Tab singleton named protected_static, whose text is a fixed string and which unwraps to the
 * shared BaseTab instance.
 */
package modifiers;

import app.ui.tab.Tab;

import tabs.BaseTab;

public final class ProtectedStaticModifier extends Tab {
    /**
     * The single shared instance, created with the action flag set to true.
     */
    public static final ProtectedStaticModifier protectedStatic = new ProtectedStaticModifier("protected_static", true);

    public ProtectedStaticModifier(String name, boolean action) {
        super(name, action);
    }

    @Override
    public final String getText() {
        return "protected/*protected static*/";
    }

    @Override
    public final Tab unwrap() {
        return BaseTab.instance;
    }
}
