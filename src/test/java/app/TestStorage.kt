/*
 * Test helpers that write a device properties file from key-value pairs and give past times in
 * epoch milliseconds.
 */
package app

import app.storage.DeviceStorage
import java.nio.file.Files
import java.nio.file.Path
import java.time.ZonedDateTime
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit

fun storageWith(dir: Path, vararg entries: Pair<String, Any>): DeviceStorage {
    val file = dir.resolve("device.properties")
    // Each pair becomes key=value through toString, replacing any earlier file.
    Files.write(file, entries.map { (key, value) -> "$key=$value" })
    return DeviceStorage(file)
}

fun daysAgo(days: Long): Long = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)

/**
 * These are calendar months in UTC, so monthsAgo(6) lands exactly on a six-month boundary.
 */
fun monthsAgo(months: Long): Long = ZonedDateTime.now(ZoneOffset.UTC).minusMonths(months).toInstant().toEpochMilli()
