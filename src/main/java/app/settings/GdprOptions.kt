/*
 * Both settings are fixed at construction; the GDPR tests pass 12 or null months and toggle
 * hidesOutsideEu.
 */
package app.settings

/**
 * The GDPR settings the policy reads.
 */
class GdprOptions(
    private val reshowAfterMonths: Int?,
    private val hidesOutsideEu: Boolean,
) {
    /** Null or 0: no reshow. */
    fun reshowAfterMonths(): Int? = reshowAfterMonths

    fun hidesOutsideEu(): Boolean = hidesOutsideEu
}
