/*
 * Every getter parses the whole file anew, so it sees at once what another DeviceStorage on the
 * same file writes, as the tests do. Clearing the US Privacy string loads the file, removes that
 * one key and writes back all the rest.
 */
package app.storage

import java.nio.file.Files
import java.nio.file.Path
import java.util.Properties

/**
 * What the app keeps on the device, read from a properties file on every call; a missing file or
 * key reads as null.
 */
class DeviceStorage(private val file: Path) {

    /**
     * A value that is not a whole number makes toLong throw NumberFormatException.
     */
    fun gdprTimestamp(): Long? = read().getProperty("gdprTimestamp")?.toLong()

    fun ccpaTimestamp(): Long? = read().getProperty("ccpaTimestamp")?.toLong()

    fun tcfTimestamp(): Long? = read().getProperty("tcfTimestamp")?.toLong()

    /**
     * The IAB US Privacy string, e.g. 1YNN.
     */
    fun usPrivacyString(): String? = read().getProperty(US_PRIVACY_KEY)

    /**
     * Removes the US Privacy string and writes the file back.
     */
    fun clearUsPrivacyString() {
        val properties = read()
        properties.remove(US_PRIVACY_KEY)
        // Properties.store rewrites the whole file, in no set key order and with a date comment
        // line; it creates the file if it is missing.
        Files.newOutputStream(file).use { properties.store(it, null) }
    }

    private fun read(): Properties = Properties().apply {
        if (Files.exists(file)) Files.newInputStream(file).use { load(it) }
    }

    companion object {
        const val US_PRIVACY_KEY = "IABUSPrivacy_String"
    }
}
