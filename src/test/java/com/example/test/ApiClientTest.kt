package com.example.test

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own Retrofit client, pointed at the stand-in by the base-URL setting, and its DTO parsing. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    @Before
    fun startStandIn() {
        ApiStandIn.start()
    }

    @Test
    fun wrongPasswordLoginIsRefusedWithoutPayload() = runBlocking {
        ApiStandIn.seedAccount("owner@shop.test", "secret1")

        val response = RetrofitClient.getInstance().loginUser("owner@shop.test", "wrong", "device-1")

        // A refused login still arrives as an HTTP success, so the refusal shows only in the body:
        // the success flag is false, the message is set and the auth payload is null.
        assertTrue(response.isSuccessful)
        assertFalse(response.body()!!.success)
        assertEquals("Invalid email or password", response.body()!!.message)
        assertNull(response.body()!!.authPayload)
    }

    @Test
    fun registeredAndOnboardedOwnerLogsInWithFullPayload() = runBlocking {
        val api = RetrofitClient.getInstance()
        val reg = api.registerUser(RegisterRequest("Ann Owner", "ann@shop.test", "pass123", "0888111222", "device-1")).body()!!
        // The onboarding token from registration must be present, since the !! fails the test if
        // it is null, and it is sent back together with the same password and device id.
        val onboarded = api.completeOnboarding(OnboardingRequest(reg.orgId, reg.userId, reg.onboardingToken!!, "pass123",
            "Retail", "Ann's Shop", "Blantyre", "Main Road", "device-1")).body()!!
        assertTrue(onboarded.success)

        val payload = api.loginUser("ann@shop.test", "pass123", "device-1").body()!!.authPayload!!

        assertEquals(reg.userId, payload.userId)
        assertEquals("Ann's Shop", payload.organizationDetails!!.orgName)
        assertEquals(onboarded.branches!!.single().branchId, payload.branchId)
        assertEquals("device-1", payload.deviceUniqueId)
        assertEquals(0, payload.isPinChanged)
        // The owner's feature overrides must enable the organization feature whose key is
        // "pos_module", matched through its featureId and not through its key.
        assertTrue(payload.userFeatureOverrides!!.any { it.featureId == payload.organizationFeatures!!
            .single { f -> f.featureKey == "pos_module" }.featureId && it.enabled == 1 })
    }
}
