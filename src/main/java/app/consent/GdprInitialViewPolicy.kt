package app.consent

import app.logging.Logger
import app.settings.GdprOptions
import app.storage.DeviceStorage
import com.usercentrics.sdk.core.time.DateTime
import com.usercentrics.sdk.models.common.InitialView

class GdprInitialViewPolicy(
    private val logger: Logger,
    private val deviceStorage: DeviceStorage,
) : GdprPolicy {

    override fun isFirstVisit(): Boolean = getStoredTimestamp() == null

    /**
     * Determine initial view in the following precedence order
     * 1. Blocked & not in EU -> none
     * 2. Never interacted before -> first layer
     * 3. Reshow period configured and passed -> first layer
     * 4. Settings version change requires re-show -> first layer
     * 5. Default -> none
     */
    override fun resolveInitialView(
        gdprOptions: GdprOptions?,
        versionChangeRequiresReshow: Boolean,
        isInEU: Boolean,
    ): InitialView {
        // Missing options or 0 both disable the periodic reshow.
        val shouldReshowGdprAfterInMonths = gdprOptions?.reshowAfterMonths() ?: 0
        val shouldBlockGdprWithoutConsent = gdprOptions?.hidesOutsideEu() ?: false

        val isFirstVisit = isFirstVisit()

        // no-op when the user has been blocked, but he's outside EU.
        if (shouldBlockGdprWithoutConsent && !isInEU) {
            // Checked before the first-visit rule, so users outside the EU get NONE even without
            // any stored consent.
            return InitialView.NONE
        }

        // Show first layer if it's a first visit
        if (isFirstVisit) {
            logger.log("SHOW_CMP cause: [GDPR] This user has not yet provided consent")
            return InitialView.FIRST_LAYER
        }

        // Show first layer if resurface period passed since the last time interaction
        val isSupplementalResurfaceNeeded =
            isSupplementalResurfaceNeeded(
                shouldReshowGdprAfterInMonths,
                getStoredTimestamp()
            )
        // Reached only when a timestamp exists. This and the version branch both return
        // FIRST_LAYER, so their order only changes which cause is logged.
        if (isSupplementalResurfaceNeeded) {
            logger.log("SHOW_CMP cause: [GDPR] The 'Reshow GDPR CMP' option is enabled and the configured time has passed")
            return InitialView.FIRST_LAYER
        }

        // Show first layer if the settings version has changed
        if (versionChangeRequiresReshow) {
            logger.log("SHOW_CMP cause: Settings version has changed")
            return InitialView.FIRST_LAYER
        }

        // No consent action required
        return InitialView.NONE
    }

    /**
     * Whether the option is enabled in settings and the user is outside the EU.
     */
    override fun isGdprBlocked(
        gdprOptions: GdprOptions?,
        isInEU: Boolean,
    ): Boolean {
        val shouldBlockGdprWithoutConsent = gdprOptions?.hidesOutsideEu() ?: false
        // Same condition as the first check in resolveInitialView; keep both in sync.
        return shouldBlockGdprWithoutConsent && !isInEU
    }

    /**
     * Read from storage on every call; resolveInitialView reads it twice.
     */
    private fun getStoredTimestamp(): Long? = deviceStorage.gdprTimestamp()

    private fun isSupplementalResurfaceNeeded(
        shouldReshowGdprAfterInMonths: Int,
        lastInteraction: Long?,
    ): Boolean {
        // Zero months or no stored interaction means no reshow.
        if (shouldReshowGdprAfterInMonths == 0 || lastInteraction == null) {
            return false
        }
        val lastInteractionDateTime = DateTime(lastInteraction)
        val shouldDisplayAfterTime = lastInteractionDateTime.g(shouldReshowGdprAfterInMonths)
        val difference = DateTime().i(shouldDisplayAfterTime)
        // Only a positive result reshows; zero or negative does not.
        return difference > 0
    }
}
