/*
 * Writes the ETag and the body to separate files, and each store replaces the last one; readBody
 * reads only the body file.
 */
package app.etag

import java.nio.file.Files
import java.nio.file.Path

/**
 * Keeps a response body with its ETag in the given folder, so it outlives the process.
 */
class EtagCacheStorage(private val folder: Path) {

    fun store(etag: String?, body: String) {
        // Creating the folder first lets the first store succeed; a null ETag becomes an empty
        // file.
        Files.createDirectories(folder)
        Files.writeString(folder.resolve("etag"), etag.orEmpty())
        Files.writeString(folder.resolve("body"), body)
    }

    /**
     * The stored body, or null when none is stored.
     */
    fun readBody(): String? = folder.resolve("body").takeIf { Files.exists(it) }?.let { Files.readString(it) }
}
