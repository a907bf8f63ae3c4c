/*
 * Derives the CCPA opt-out state from the US Privacy string in DeviceStorage and resets it by
 * deleting that string.
 */
package app.ccpa

import app.storage.DeviceStorage

data class CcpaPrivacyData(val optedOut: Boolean?)

class Ccpa(private val deviceStorage: DeviceStorage) {

    /**
     * The opt-out state is the US Privacy string's third character: Y true, N false, anything else
     * or no string null.
     */
    fun readPrivacyData(): CcpaPrivacyData {
        // getOrNull keeps a short string such as "1Y" from throwing; it reads as null.
        val optedOut = when (deviceStorage.usPrivacyString()?.getOrNull(2)) {
            'Y' -> true
            'N' -> false
            else -> null
        }
        return CcpaPrivacyData(optedOut)
    }

    fun reset() {
        deviceStorage.clearUsPrivacyString()
    }
}
