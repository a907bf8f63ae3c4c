package app.consent

import app.settings.GdprOptions
import com.usercentrics.sdk.models.common.InitialView

/**
 * Decides whether and how the GDPR consent layer should be displayed.
 */
interface GdprPolicy {

    /**
     * Whether this is a first-visit (no stored timestamp yet).
     */
    fun isFirstVisit(): Boolean

    /**
     * Evaluates all business rules in order to determine the initial view.
     */
    fun resolveInitialView(
        gdprOptions: GdprOptions?,
        versionChangeRequiresReshow: Boolean,
        isInEU: Boolean,
    ): InitialView

    /**
     * Whether the GDPR layer is skipped for a user outside the EU.
     */
    fun isGdprBlocked(
        gdprOptions: GdprOptions?,
        isInEU: Boolean,
    ): Boolean
}
