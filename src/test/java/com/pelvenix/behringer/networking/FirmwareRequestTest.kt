/*
 * Tests FirmwareRequest against a FirmwareService that holds B1X files for 2.5.0 and 2.10.0. It
 * covers the latest version the service reports, the download of a binary into the app's files,
 * and the posting of an update report. Setup authenticates first, because without a bearer token
 * it issued the service answers 401 to every firmware and report call. The assert that follows
 * fails setup if no token came within ten seconds.
 */
package com.pelvenix.behringer.networking

import com.pelvenix.behringer.R
import com.pelvenix.behringer.networking.models.FirmwareVersionResponseBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import stubs.FirmwareFiles
import stubs.FirmwareService
import stubs.PhoneTestRunner
import java.nio.file.Files
import java.util.Date

@RunWith(PhoneTestRunner::class)
class FirmwareRequestTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var service: FirmwareService

    @Before
    fun startAndAuthenticate() {
        // Two versions whose text order and numeric order disagree, so the latest-version test can
        // tell the two orders apart.
        FirmwareFiles.write(folder.root.toPath(), "2.5.0")
        FirmwareFiles.write(folder.root.toPath(), "2.10.0")
        service = FirmwareService.start(folder.root.toPath())
        // Cleared so the token must come from this service; each start is a new service that knows
        // no earlier tokens.
        FirmwareUpdateClient.getInstance().authenticationToken = null
        AuthenticateRequest(context).authenticate(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, r: Response<Any?>) {}
            override fun onFailure(call: Call<Any?>, t: Throwable) {}
        })
        idleUntil { FirmwareUpdateClient.getInstance().authenticationToken != null }
        assertNotNull(FirmwareUpdateClient.getInstance().authenticationToken)
    }

    @After
    fun stop() {
        service.stop()
    }

    @Test
    fun latestVersionIsTheHighestTheServiceHolds() {
        var version: String? = null
        FirmwareRequest(context).getLatestFirmwareVersion("europort", "b1x", object : Callback<FirmwareVersionResponseBody> {
            override fun onResponse(call: Call<FirmwareVersionResponseBody>, r: Response<FirmwareVersionResponseBody>) {
                version = r.body()!!.version
            }
            override fun onFailure(call: Call<FirmwareVersionResponseBody>, t: Throwable) { version = "failed: ${t.message}" }
        })
        idleUntil { version != null }
        // The service picks the highest version by comparing major, minor and patch as numbers, so
        // 2.10.0 wins over 2.5.0.
        assertEquals("2.10.0", version)
    }

    @Test
    fun binaryIsSavedInTheAppsFilesAsServed() {
        var saved: String? = null
        FirmwareRequest(context).getFirmwareBinary("europort", "b1x", "2.10.0", object : FirmwareRequest.FirmwareBinaryCallback {
            override fun onSuccess(filePath: String) { saved = filePath }
            override fun onFailure(t: Throwable) { saved = "failed: ${t.message}" }
        })
        idleUntil { saved != null }
        // The path given to the callback must be the one getFirmwareBinaryPath builds for the same
        // brand family, model and version.
        assertEquals(FirmwareRequest(context).getFirmwareBinaryPath("europort", "b1x", "2.10.0"), saved)
        // The saved name is resolved in the app's files directory, and its bytes must equal the
        // served file exactly.
        assertArrayEquals(Files.readAllBytes(folder.root.toPath().resolve("b1x-2.10.0.dfu")),
            context.getFileStreamPath(saved).readBytes())
    }

    @Test
    fun updateReportReachesTheService() {
        // This call takes no callback, so the test waits on the service's list of received reports
        // instead.
        FirmwareRequest(context).postNotifyComplete("europort", "b1x", "2.5.0", "2.10.0", "00:11:22:33:44:55",
            "SUCCESS", Date(), Date())
        idleUntil { service.notifications().isNotEmpty() }
        // Exactly one report, and it names the app's brand from its string resources.
        assertEquals(1, service.notifications().size)
        assertEquals(context.getString(R.string.brand_name), service.notifications()[0].get("brandName").asString)
    }
}
