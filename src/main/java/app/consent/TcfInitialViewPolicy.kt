package app.consent

import app.logging.Logger
import app.storage.DeviceStorage
import com.usercentrics.sdk.core.time.DateTime
import com.usercentrics.sdk.models.common.InitialView

class TcfInitialViewPolicy(
    private val logger: Logger,
    private val deviceStorage: DeviceStorage,
) : TcfPolicy {

    override fun resolveInitialView(
        resurfacePurposeChanged: Boolean,
        resurfaceVendorAdded: Boolean,
        versionChangeRequiresReshow: Boolean,
        noGDPRConsentActionPerformed: Boolean,
        resurfacePeriodEnded: Boolean,
        settingsTCFPolicyVersion: Int,
        storedTcStringPolicyVersion: Int,
        resurfaceATPChanged: Boolean
    ): InitialView {

        // Only purpose and vendor changes count here; ATP changes and an ended period do not
        // cancel the v2-to-v4 suppression.
        val isTCFResurfaceNeeded = resurfacePurposeChanged || resurfaceVendorAdded

        // A version change caused only by moving from policy v2 to v4 needs no reshow.
        val isTransitionFromTcfV2ToV4 = storedTcStringPolicyVersion == 2 && settingsTCFPolicyVersion == 4
        // Must precede the version check. Example: stored 2, settings 4, version changed, no
        // purpose or vendor change returns NONE, skipping the no-consent, period and ATP checks as
        // well.
        if (isTransitionFromTcfV2ToV4 && versionChangeRequiresReshow && !isTCFResurfaceNeeded) {
            return InitialView.NONE
        }

        // Show first layer if version has changed.
        if (versionChangeRequiresReshow) {
            logger.log("SHOW_CMP cause: Settings version has changed")
            return InitialView.FIRST_LAYER
        }

        // Show first layer if there was no consent performed (Also on GDPR services).
        if (noGDPRConsentActionPerformed) {
            logger.log("SHOW_CMP cause: [TCF] This user has not yet provided consent (not even on GDPR services)")
            return InitialView.FIRST_LAYER
        }

        // Show first layer if purpose changed with "Resurface UI"
        if (resurfacePurposeChanged) {
            logger.log("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled and selected vendors include undisclosed or changes in their declared Legal Basis")
            return InitialView.FIRST_LAYER
        }

        // Show first layer if there was a recently added vendor with "Resurface UI"
        if (resurfaceVendorAdded) {
            logger.log("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled and a new vendor was added from the GVL")
            return InitialView.FIRST_LAYER
        }

        // Show first layer if resurface period ended with "Resurface UI"
        if (isResurfacePeriodEnded(resurfacePeriodEnded, deviceStorage.tcfTimestamp())) {
            logger.log("SHOW_CMP cause: [TCF] The 'Resurface UI' option is enabled configured time has passed")
            return InitialView.FIRST_LAYER
        }

        // Show first layer if ATP is resurfaced.
        if (resurfaceATPChanged) {
            logger.log("SHOW_CMP cause: [TCF] The 'Resurface ATP list' option is enabled and Ad Technology Providers changed")
            return InitialView.FIRST_LAYER
        }

        // No consent required
        return InitialView.NONE
    }

    /**
     * TCF is required exactly when GDPR applies on TCF.
     */
    override fun isTcfNotRequired(gdprAppliesOnTCF: Boolean): Boolean = !gdprAppliesOnTCF

    private fun isResurfacePeriodEnded(
        resurfaceReshowCMP: Boolean,
        timeAcceptance: Long?
    ): Boolean {
        // The period check needs both the enabling flag and a stored TCF timestamp; otherwise it
        // never resurfaces.
        if (!resurfaceReshowCMP || timeAcceptance == null) {
            return false
        }

        val acceptanceDateTime = DateTime(timeAcceptance)
        val daysDiff = DateTime().j(acceptanceDateTime)
        // Inclusive: a result of exactly 390 resurfaces.
        return daysDiff >= 390
    }

}
