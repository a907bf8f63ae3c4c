/*
 * Seeds a temporary device properties file with GDPR, CCPA and TCF timestamps that are 400, 10 and
 * 30 days old, plus a US Privacy string. It builds the three initial-view policies on that file
 * and an ETag-cached request in the same folder. Each task prints its name and the result of one
 * call. The tasks run one after another in the order added, so the two fetches take the queued
 * responses in order: 200 first, then 304.
 */
package app.example

import app.ccpa.Ccpa
import app.consent.CcpaInitialViewPolicy
import app.consent.GdprInitialViewPolicy
import app.consent.TcfInitialViewPolicy
import app.etag.EtagCacheStorage
import app.http.HttpResponse
import app.logging.Logger
import app.network.CachedNetworkRequest
import app.settings.GdprOptions
import app.startup.StartupTask
import app.startup.addTask
import app.startup.createPhase
import app.storage.DeviceStorage
import com.usercentrics.sdk.v2.settings.data.CCPASettings
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Does the host's part: builds a start-up phase whose tasks resolve the three initial views and
 * fetch through the ETag cache, then runs them in order.
 */
fun main() {
    val folder = Files.createTempDirectory("consent-example")
    val now = System.currentTimeMillis()
    val storageFile = folder.resolve("device.properties")
    // The timestamps are epoch milliseconds, since DeviceStorage parses them with toLong. The
    // third character of 1YYN is Y, so Ccpa.readPrivacyData gives optedOut true.
    Files.writeString(
        storageFile,
        """
        gdprTimestamp=${now - TimeUnit.DAYS.toMillis(400)}
        ccpaTimestamp=${now - TimeUnit.DAYS.toMillis(10)}
        tcfTimestamp=${now - TimeUnit.DAYS.toMillis(30)}
        IABUSPrivacy_String=1YYN
        """.trimIndent()
    )

    val logger = Logger()
    val deviceStorage = DeviceStorage(storageFile)
    val gdpr = GdprInitialViewPolicy(logger, deviceStorage)
    val ccpa = CcpaInitialViewPolicy(logger, deviceStorage, Ccpa(deviceStorage))
    val tcf = TcfInitialViewPolicy(logger, deviceStorage)
    // The last argument answers whether to skip the network; false makes both fetches call their
    // request lambda.
    val request = object : CachedNetworkRequest(logger, EtagCacheStorage(folder.resolve("cache")), { false }) {}
    // The 200 must come first so that its body is cached under "v1" before the 304 arrives; a
    // third fetch would throw on the empty deque.
    val responses = ArrayDeque(
        listOf(
            HttpResponse(mapOf("ETag" to "\"v1\""), "{\"settings\":1}", 200),
            HttpResponse(mapOf("ETag" to "\"v1\""), "", 304),
        )
    )

    val phase = createPhase("consent") {
        addTask(task("gdpr") { gdpr.resolveInitialView(GdprOptions(12, false), false, true) })
        addTask(task("ccpa") { ccpa.resolveInitialView(CCPASettings(true, 6), false, "CPRA") })
        addTask(task("tcf") { tcf.resolveInitialView(false, false, false, false, false, 4, 4, false) })
        addTask(task("fetch 200") { request.fetchBody { responses.removeFirst() } })
        addTask(task("fetch 304") { request.fetchBody { responses.removeFirst() } })
    }
    runBlocking { phase.tasks.forEach { it.run() } }
}

/**
 * An exception from work leaves run and ends runBlocking, so the remaining tasks do not run.
 */
private fun task(name: String, work: () -> Any) = object : StartupTask(name) {
    override suspend fun run() {
        println("$name: ${work()}")
    }
}
