package app.consent

import com.usercentrics.sdk.models.common.InitialView
import com.usercentrics.sdk.v2.settings.data.CCPASettings

/**
 * Decides whether and how the CCPA consent layer should be displayed.
 */
interface CcpaPolicy {

    fun reset()

    /**
     * Whether this policy is in effect; resolveInitialView must still return a non-null view when
     * settings are null.
     */
    fun isActive(): Boolean

    /**
     * Resolves which initial view the CCPA (US) consent layer should be shown with.
     */
    fun resolveInitialView(
        ccpaOptions: CCPASettings?,
        versionChangeRequiresReshow: Boolean,
        framework: String?
    ): InitialView
}
