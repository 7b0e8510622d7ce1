/*
 * Gives a plain Activity a lifecycle registry and routes key events through a helper.
 * ReportFragment, injected in onCreate, feeds lifecycle events to the registry. Each key event is
 * offered to the helper before the view hierarchy; if the helper declines it, the event goes to
 * the helper's full dispatch with this activity as the Component.
 */
package app.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import app.input.KeyEventDispatchHelper

/**
 * Base activity: [LifecycleRegistry] and key dispatch.
 */
abstract class BaseLifecycleActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {

    val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Moving the registry to CREATED before the platform saves state makes observers treat the
        // owner as stopped from here on.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }

    /**
     * This reaches Activity's default dispatch and skips the override below.
     */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val root = window.decorView
        // If the helper consumes the event here, normal dispatch is skipped.
        if (KeyEventDispatchHelper.dispatchBeforeHierarchy(root, event)) return true
        return KeyEventDispatchHelper.dispatchKeyEvent(this, root, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val root = window.decorView
        return if (KeyEventDispatchHelper.dispatchBeforeHierarchy(root, event)) true else super.dispatchKeyShortcutEvent(event)
    }
}
