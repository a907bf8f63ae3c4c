// Stand-in for the consent SDK's CCPA settings, which no package registry serves; it holds the
// two settings the CCPA policy reads.
package com.usercentrics.sdk.v2.settings.data

class CCPASettings(
    private val showOnFirstVisit: Boolean,
    private val reshowAfterMonths: Int?,
) {
    /** Show the layer on a first visit. */
    fun q(): Boolean = showOnFirstVisit

    /** Reshow after that many months; null never reshows. */
    fun m(): Int? = reshowAfterMonths
}
