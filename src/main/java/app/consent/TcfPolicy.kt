package app.consent

import com.usercentrics.sdk.models.common.InitialView

/**
 * Decides whether and how the TCF consent layer should be displayed.
 */
interface TcfPolicy {

    /**
     * Resolves which initial view TCF should be shown with.
     */
    fun resolveInitialView(
        resurfacePurposeChanged: Boolean,
        resurfaceVendorAdded: Boolean,
        versionChangeRequiresReshow: Boolean,
        noGDPRConsentActionPerformed: Boolean,
        resurfacePeriodEnded: Boolean,
        settingsTCFPolicyVersion: Int,
        storedTcStringPolicyVersion: Int,
        resurfaceATPChanged: Boolean
    ): InitialView

    /**
     * Whether TCF is not required because GDPR does not apply on TCF.
     */
    fun isTcfNotRequired(gdprAppliesOnTCF: Boolean): Boolean
}
