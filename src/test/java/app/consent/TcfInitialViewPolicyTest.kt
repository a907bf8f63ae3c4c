/*
 * Checks TcfInitialViewPolicy with a stored tcfTimestamp, 30 days old by default. Going by the map
 * below, the first four flags are purpose change, vendor change, version change and missing
 * consent, and the last flag is ATP; each of these alone brings back the first layer. The numbers
 * 4, 2 form the case the test calls a move from v2 to v4, where only a purpose or vendor change
 * does so.
 */
package app.consent

import app.daysAgo
import app.logging.Logger
import app.storageWith
import com.usercentrics.sdk.models.common.InitialView
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

class TcfInitialViewPolicyTest {

    @TempDir
    lateinit var dir: Path

    private fun policy(tcfTimestamp: Long = daysAgo(30)) =
        TcfInitialViewPolicy(Logger(), storageWith(dir, "tcfTimestamp" to tcfTimestamp))

    @Test
    fun nothingChangedShowsNothing() {
        val policy = policy()
        assertEquals(InitialView.NONE, policy.resolveInitialView(false, false, false, false, true, 4, 4, false))
        assertTrue(policy.isTcfNotRequired(false))
        assertFalse(policy.isTcfNotRequired(true))
    }

    @Test
    fun transitionFromV2ToV4ReshowsOnlyWithPurposeOrVendorChange() {
        val policy = policy()
        // Version change, missing consent and ATP are all set here, yet this transition gives
        // NONE.
        assertEquals(InitialView.NONE, policy.resolveInitialView(false, false, true, true, false, 4, 2, true))
        assertEquals(InitialView.FIRST_LAYER, policy.resolveInitialView(true, false, true, false, false, 4, 2, false))
    }

    @Test
    fun eachLaterCauseAloneShowsFirstLayer() {
        val policy = policy()
        // The map makes all five calls before any assertion runs; each cause name becomes the
        // failure message.
        mapOf(
            "version change" to policy.resolveInitialView(false, false, true, false, false, 4, 4, false),
            "no consent" to policy.resolveInitialView(false, false, false, true, false, 4, 4, false),
            "purpose" to policy.resolveInitialView(true, false, false, false, false, 4, 4, false),
            "vendor" to policy.resolveInitialView(false, true, false, false, false, 4, 4, false),
            "ATP" to policy.resolveInitialView(false, false, false, false, false, 4, 4, true),
        ).forEach { (cause, view) -> assertEquals(InitialView.FIRST_LAYER, view, cause) }
    }

    @Test
    fun resurfacePeriodEndsAt390Days() {
        // Days are counted in 24-hour steps: 389 days give NONE and 390 give FIRST_LAYER, but only
        // when the fifth flag is true.
        assertEquals(InitialView.NONE, policy(daysAgo(389)).resolveInitialView(false, false, false, false, true, 4, 4, false))
        assertEquals(InitialView.FIRST_LAYER, policy(daysAgo(390)).resolveInitialView(false, false, false, false, true, 4, 4, false))
        assertEquals(InitialView.NONE, policy(daysAgo(390)).resolveInitialView(false, false, false, false, false, 4, 4, false))
    }
}
