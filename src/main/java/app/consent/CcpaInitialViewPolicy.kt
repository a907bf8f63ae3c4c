/*
 * Chooses the initial CCPA view from the stored opt-out flag, the stored CCPA interaction
 * timestamp and the settings, and returns at the first rule that matches. Every FIRST_LAYER result
 * is logged with its cause, and fillFramework puts the framework name, or CCPA when none is given,
 * into that message.
 */
package app.consent

import app.ccpa.Ccpa
import app.logging.Logger
import app.storage.DeviceStorage
import com.usercentrics.sdk.core.time.DateTime
import com.usercentrics.sdk.models.common.InitialView
import com.usercentrics.sdk.v2.settings.data.CCPASettings

class CcpaInitialViewPolicy(
    private val logger: Logger,
    private val deviceStorage: DeviceStorage,
    private val ccpa: Ccpa
) : CcpaPolicy {

    override fun reset() {
        ccpa.reset()
    }

    /**
     * Reports active unconditionally, whatever the settings.
     */
    override fun isActive(): Boolean = true

    /**
     * Determine initial view in the following precedence order
     * 1. Settings version changed requires re-show -> always first layer
     * 2. Stored opt-out state is false -> none
     * 3. Never been interacted before AND first time visit enabled -> first layer
     * 4. Time threshold has passed (reshow frequency) -> first layer
     * 5. Default -> none
     */
    override fun resolveInitialView(
        ccpaOptions: CCPASettings?,
        versionChangeRequiresReshow: Boolean,
        framework: String?
    ): InitialView {
        val optedOut = ccpa.readPrivacyData().optedOut
        val lastInteraction = deviceStorage.ccpaTimestamp()
        // No stored timestamp means the user has never interacted.
        val isFirstVisit = lastInteraction == null
        // Null settings treat the first-visit option as off.
        val showInitialLayerOnFirstVisit = ccpaOptions?.q() ?: false

        // Checked before the opt-out state, so a version change reshows even when the stored
        // opt-out state is false.
        if (versionChangeRequiresReshow) {
            logger.log("SHOW_CMP cause: Settings version has changed")
            return InitialView.FIRST_LAYER
        }

        // Only an explicit false ends here; true falls through to the first-visit and reshow
        // checks.
        if (optedOut == false) return InitialView.NONE

        if (isFirstVisit && showInitialLayerOnFirstVisit) {
            logger.log(
                fillFramework(
                    message = "SHOW_CMP cause: [##us_framework##] The 'Show CMP on first time visit' option is enabled and it is the first initialization",
                    framework = framework,
                )
            )
            return InitialView.FIRST_LAYER
        }

        if (isReshowDue(ccpaOptions, lastInteraction)) {
            logger.log(
                fillFramework(
                    message = "SHOW_CMP cause: [##us_framework##] The 'Reshow ##us_framework## CMP' configured time has passed",
                    framework = framework,
                )
            )
            return InitialView.FIRST_LAYER
        }

        return InitialView.NONE
    }

    private fun isReshowDue(
        ccpaOptions: CCPASettings?,
        lastInteraction: Long?,
    ): Boolean {
        val shouldReshowAfterInMonths = ccpaOptions?.m()
        // Without a configured month count or a stored timestamp there is nothing to measure, so
        // there is no reshow.
        return if (shouldReshowAfterInMonths == null || lastInteraction == null) {
            false
        } else {
            val lastInteractionDateTime = DateTime(lastInteraction)
            // The comparison is strict: with a threshold of 12, a difference of 12 gives false and
            // a difference of 13 gives true.
            DateTime().l() - lastInteractionDateTime.l() > shouldReshowAfterInMonths
        }
    }
}
