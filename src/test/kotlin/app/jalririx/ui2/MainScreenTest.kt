package app.jalririx.ui2

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.jalririx.MainActivity
import app.jalririx.resetDatabase
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun homeScreenShows() {
        rule.onNodeWithText("Start Server").assertIsDisplayed()
        rule.onNodeWithText("Choose Folder").assertIsDisplayed()
    }
}
