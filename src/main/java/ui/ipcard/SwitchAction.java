package ui.ipcard;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import holders.ToggleSelection;
import names.TypeParameterName;
import descriptors.LazyScope;
import descriptors.TypeParameterInfo;
import scopes.ListChecker;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * One Function0 serves several unrelated actions chosen by kind. target must have the type that
 * case casts to, or invoke throws ClassCastException.
 */
public final class SwitchAction implements Function0 {

    public final int kind;
    public final Object target;

    public SwitchAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((ActionFeedback) this.target).onUndo.invoke();
                return Unit.INSTANCE;
            case 1:
                ToggleSelection toggleSelection = (ToggleSelection) this.target;
                return ListChecker.create(((TypeParameterInfo) toggleSelection.descriptor).getUpperBounds(), "Scope for type parameter " + ((TypeParameterName) toggleSelection.name).asString());
            case 2:
                LazyScope lazyScope = (LazyScope) this.target;
                // A set is used, so a descriptor found through both lookups or under several names
                // appears once.
                Collection hashSet = new HashSet();
                for (TypeParameterName name : (Set<TypeParameterName>) lazyScope.storage.nameSet.invoke()) {
                    // A null name is reported and then throws NullPointerException, so no partial
                    // set is returned.
                    if (name != null) {
                        hashSet.addAll((Collection) lazyScope.functionLookup.invoke(name));
                        hashSet.addAll((Collection) lazyScope.variableLookup.invoke(name));
                    } else {
                        LazyScope.reportNull(5);
                        throw null;
                    }
                }
                return hashSet;
            default:
                // Any other kind returns target unchanged as the list.
                return (List) this.target;
        }
    }
}
