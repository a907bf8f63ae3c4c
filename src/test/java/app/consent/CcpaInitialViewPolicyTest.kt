/*
 * Checks CcpaInitialViewPolicy against device files in a fresh temp folder. The cases are: a
 * version change or a reset brings back the first layer; a first visit shows it only when enabled;
 * a stored timestamp reshows it only after the configured months; and fillFramework fills the
 * placeholder.
 */
package app.consent

import app.ccpa.Ccpa
import app.logging.Logger
import app.monthsAgo
import app.storageWith
import com.usercentrics.sdk.models.common.InitialView
import com.usercentrics.sdk.v2.settings.data.CCPASettings
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

class CcpaInitialViewPolicyTest {

    @TempDir
    lateinit var dir: Path

    /**
     * Every call rewrites the same device.properties, which earlier policies also read, so each
     * policy must be used before the next one is made.
     */
    private fun policy(vararg entries: Pair<String, Any>): CcpaInitialViewPolicy {
        val storage = storageWith(dir, *entries)
        return CcpaInitialViewPolicy(Logger(), storage, Ccpa(storage))
    }

    @Test
    fun versionChangeReshowsAndResetClearsStoredString() {
        // The stored string alone, without ccpaTimestamp, yields NONE, while the version-change
        // flag set to true yields FIRST_LAYER.
        val storage = storageWith(dir, "IABUSPrivacy_String" to "1YNN")
        val ccpa = Ccpa(storage)
        val policy = CcpaInitialViewPolicy(Logger(), storage, ccpa)
        val settings = CCPASettings(true, 6)
        assertTrue(policy.isActive())
        assertEquals(InitialView.NONE, policy.resolveInitialView(settings, false, "CPRA"))
        assertEquals(InitialView.FIRST_LAYER, policy.resolveInitialView(settings, true, "CPRA"))
        // Ccpa.reset rewrites the file without the string, so the call that gave NONE now finds no
        // stored data and, with first visit enabled, gives FIRST_LAYER.
        policy.reset()
        assertNull(ccpa.readPrivacyData().optedOut)
        assertEquals(InitialView.FIRST_LAYER, policy.resolveInitialView(settings, false, "CPRA"))
    }

    @Test
    fun firstVisitShowsOnlyWhenEnabled() {
        val policy = policy("IABUSPrivacy_String" to "1YYN")
        assertEquals(InitialView.FIRST_LAYER, policy.resolveInitialView(CCPASettings(true, null), false, null))
        assertEquals(InitialView.NONE, policy.resolveInitialView(null, false, null))
    }

    @Test
    fun reshowsOnlyAfterMoreThanConfiguredMonths() {
        val settings = CCPASettings(false, 6)
        // Seven months exceed the configured 6 and reshow; exactly six do not.
        assertEquals(InitialView.FIRST_LAYER, policy("ccpaTimestamp" to monthsAgo(7)).resolveInitialView(settings, false, null))
        assertEquals(InitialView.NONE, policy("ccpaTimestamp" to monthsAgo(6)).resolveInitialView(settings, false, null))
    }

    @Test
    fun fillFrameworkFillsEveryPlaceholder() {
        assertEquals("CPRA and CPRA", fillFramework("##us_framework## and ##us_framework##", "CPRA"))
        // A null framework fills in CCPA.
        assertEquals("[CCPA]", fillFramework("[##us_framework##]", null))
    }
}
