package app.jalririx

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * createComposeRule() starts androidx.activity.ComponentActivity, which the app's manifest does not
 * declare (no manifest merger here, so no ui-test-manifest): put this rule outside it
 * (RuleChain.outerRule(ComposeHostActivity()).around(rule)) to register that activity first.
 */
class ComposeHostActivity : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}
