// Stand-in for the consent SDK's DateTime, which no package registry serves: an instant in UTC.
package com.usercentrics.sdk.core.time

import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

class DateTime(private val epochMillis: Long = System.currentTimeMillis()) {

    private fun utc(): ZonedDateTime = Instant.ofEpochMilli(epochMillis).atZone(ZoneOffset.UTC)

    /** Calendar month count (year * 12 + month); two of them subtract to the months between. */
    fun l(): Int = utc().year * 12 + utc().monthValue

    /** The DateTime that many calendar months later. */
    fun g(months: Int): DateTime = DateTime(utc().plusMonths(months.toLong()).toInstant().toEpochMilli())

    /** Negative, 0 or positive as this is before, equal to or after [other]. */
    fun i(other: DateTime): Int = epochMillis.compareTo(other.epochMillis)

    /** Whole days from [other] to this. */
    fun j(other: DateTime): Int = ChronoUnit.DAYS.between(other.utc(), utc()).toInt()
}
