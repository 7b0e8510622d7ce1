/*
 * Defines one-step view lookups that return the parent when it is a View, or the saved state owner
 * tag, and null otherwise.
 */
package app.jalririx.view

import android.view.View
import androidx.savedstate.SavedStateRegistryOwner
import app.jalririx.R

fun interface ViewTreeLookup<out T : Any> : (View) -> T? {
    companion object {
        val PARENT_GETTER = ViewTreeLookup { view -> view.parent as? View }
        val SAVED_STATE_OWNER_GETTER = ViewTreeLookup { view ->
            view.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner
        }
    }
}
