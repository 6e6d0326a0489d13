/*
 * Runs AuthenticateRequest against a FirmwareService on 127.0.0.1. With the app's secret the
 * exchange ends in a 200 and a stored token. With another secret the app refuses the service's
 * proof. If the service rejects the app's answer to its challenge, the failure carries the 401
 * status. Each refused case must leave no token behind.
 */
package com.pelvenix.behringer.networking

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import stubs.FirmwareService
import stubs.PhoneTestRunner

@RunWith(PhoneTestRunner::class)
class AuthenticateRequestTest {
    @get:Rule val folder = TemporaryFolder()
    private var service: FirmwareService? = null
    private var response: Response<Any?>? = null
    private var failure: Throwable? = null

    @After
    fun stop() {
        // Stops the service and puts back the base URL property; the service is null when a test
        // failed before starting one.
        service?.stop()
    }

    private fun authenticate() {
        // The client is a singleton, so the token an earlier test left is cleared first.
        FirmwareUpdateClient.getInstance().authenticationToken = null
        AuthenticateRequest(RuntimeEnvironment.getApplication()).authenticate(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, r: Response<Any?>) { response = r }
            override fun onFailure(call: Call<Any?>, t: Throwable) { failure = t }
        })
        // Retrofit calls back on the main looper, so the wait idles it until one of the two
        // callbacks has run.
        idleUntil { response != null || failure != null }
    }

    @Test
    fun trustsTheServiceAndKeepsItsToken() {
        service = FirmwareService.start(folder.root.toPath())
        authenticate()
        assertNull(failure)
        assertEquals(200, response!!.code())
        assertNotNull(FirmwareUpdateClient.getInstance().authenticationToken)
    }

    @Test
    fun refusesAServiceThatDoesNotKnowTheSecret() {
        service = FirmwareService.start(folder.root.toPath(), "00112233445566778899aabbccddeeff")
        authenticate()
        assertEquals("Unable to Verify Server", failure!!.message)
        assertNull(FirmwareUpdateClient.getInstance().authenticationToken)
    }

    @Test
    fun aRefusedAnswerToTheChallengeFailsWithItsStatus() {
        service = FirmwareService.start(folder.root.toPath())
        // The service then drops the challenge before the app's answer arrives and replies 401.
        service!!.forgetsChallenges = true
        authenticate()
        assertEquals("Unexpected Server Status Code: 401", failure!!.message)
        assertNull(FirmwareUpdateClient.getInstance().authenticationToken)
    }
}
