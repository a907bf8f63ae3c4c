/*
 * Checks GdprInitialViewPolicy on a temp device file. A missing gdprTimestamp means a first visit
 * and the first layer. hidesOutsideEu hides the layer when the last flag is false. A stored
 * timestamp reshows after 12 months or on a version change.
 */
package app.consent

import app.logging.Logger
import app.monthsAgo
import app.settings.GdprOptions
import app.storageWith
import com.usercentrics.sdk.models.common.InitialView
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

class GdprInitialViewPolicyTest {

    @TempDir
    lateinit var dir: Path

    private fun policy(vararg entries: Pair<String, Any>) = GdprInitialViewPolicy(Logger(), storageWith(dir, *entries))

    @Test
    fun firstVisitShowsFirstLayer() {
        val policy = policy()
        assertTrue(policy.isFirstVisit())
        assertEquals(InitialView.FIRST_LAYER, policy.resolveInitialView(GdprOptions(12, false), false, true))
    }

    @Test
    fun hiddenOutsideEuEvenOnFirstVisit() {
        val options = GdprOptions(null, true)
        val policy = policy()
        assertEquals(InitialView.NONE, policy.resolveInitialView(options, true, false))
        assertTrue(policy.isGdprBlocked(options, false))
        // isGdprBlocked is true only for the false flag, matching the NONE above.
        assertFalse(policy.isGdprBlocked(options, true))
    }

    @Test
    fun storedTimestampReshowsAfterPeriodOrVersionChange() {
        val options = GdprOptions(12, false)
        // 13 months exceed the configured 12 and 11 do not; a version flag of true overrides the
        // recent timestamp.
        assertEquals(InitialView.FIRST_LAYER, policy("gdprTimestamp" to monthsAgo(13)).resolveInitialView(options, false, true))
        val recent = policy("gdprTimestamp" to monthsAgo(11))
        assertFalse(recent.isFirstVisit())
        assertEquals(InitialView.NONE, recent.resolveInitialView(options, false, true))
        assertEquals(InitialView.FIRST_LAYER, recent.resolveInitialView(options, true, true))
    }
}
