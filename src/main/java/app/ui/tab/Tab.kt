/*
 * Abstract tab model in which subclasses supply the view-facing members. The base keeps a text
 * value, an enabled flag and a private kind fixed by whichever secondary constructor ran. Tabs
 * built with a label print it from toString, and compareVisibility orders two tabs by their counts
 * in UiState.triggerMap.
 */
package app.ui.tab

import android.view.View
import app.ui.icon.TabIcon
import app.ui.state.UiState

abstract class Tab private constructor(private val kind: Int) {
    abstract val icon: TabIcon?

    /**
     * Returns this tab's text label.
     */
    open fun getText(): String? {
        // text is Any?, so this cast throws ClassCastException if a non-String value was assigned
        // to the public field.
        return text as String?
    }

    abstract val contentDescription: CharSequence?

    abstract val customView: View?

    abstract fun select()

    abstract val isSelected: Boolean

    abstract fun getTitle(): CharSequence

    abstract fun setContentDescription(resId: Int)

    abstract fun setContentDescription(contentDesc: CharSequence?)

    abstract fun setText(resId: Int)
    /**
     * The same instance gives 0, and counts of 5 and 3 give 2. A missing count or equal counts
     * give null, not 0.
     */
    open fun compareVisibility(visibility: Tab): Int? {
        val map = UiState.triggerMap
        if (this === visibility) {
            return 0
        }
        val currentCount = map[this]
        val otherCount = map[visibility]
        if (currentCount != null && otherCount != null && currentCount != otherCount) {
            return currentCount - otherCount
        }
        // Not comparable
        return null
    }

    @JvmField
    var text: Any? = null

    /** Whether this tab is enabled or not.  */
    @JvmField
    var isEnabled = false

    /**
     * Constructor for a generic tab.
     */
    constructor() : this(TAB_KIND_GENERIC) {}

    /** Constructor for a tab with a text label.
     *
     */
    constructor(text: String?, enabled: Boolean) : this(TAB_KIND_COLLECTION) {
        this.text = text
        isEnabled = enabled
    }

    open fun unwrap(): Tab {
        return this
    }

    abstract fun setText(text: CharSequence?)
    abstract fun setEnabled(enabled: Boolean)
    abstract fun reset()

    abstract fun setCustomView(view: View?)
    abstract fun getTabView(): ServerUrlContent?
    override fun toString(): String {
        // Tabs with a text label print that label
        return if (kind == TAB_KIND_COLLECTION) {
            // A null label prints as "null", since toString on a null String? yields that text.
            getText().toString()
        } else super.toString()
    }

    companion object {
        private const val TAB_KIND_GENERIC = 0
        private const val TAB_KIND_COLLECTION = 1
    }
}
