package com.example.test

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

// J54-J56 from a fresh start: a campaign saved on the POS screen, sales to customers that qualify, then the
// dashboard's Promotions screen draws, spins and tumbles among them; the rules of the wheel and tumble after.
@RunWith(RobolectricTestRunner::class)
class PromotionsJobsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val email = "owner@shop.test"
    private val password = "secret1"
    private val ann = Participant(1, "Ann", "0991")
    private val ben = Participant(2, "Ben", "0992")
    private val cid = Participant(3, "Cid", "0993")

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule { _, _, _ ->
        val acc = ApiStandIn.seedAccount(email, password, pin = "1234", subscriptionDays = 14)
        ApiStandIn.seedItem(acc.orgId, acc.branchId, "Bread", 1500.0, 20.0)
        ApiStandIn.seedItem(acc.orgId, acc.branchId, "Milk", 800.0, 5.0)
        listOf("Sam", "Tia", "Uma").forEachIndexed { i, name -> ApiStandIn.seedCustomer(acc.orgId, name, "099900011$i") }
    }).around(compose)

    private fun shown() = compose.screenTexts().map { it.text }

    /**
     * Login, POS shift, campaigns "Big Draw" (spend 1000, prize TV) and "Empty Draw" saved through the form; Sam and Tia
     * buy bread (1500) and Uma milk (800) with Big Draw attached; then the dashboard's Promotions card.
     */
    private fun openPromotionsAfterSales() {
        compose.logInToDashboard(email, password)
        compose.openPosShift()
        listOf("Big Draw" to "TV", "Empty Draw" to "Radio").forEach { (campaign, prize) ->
            compose.onNodeWithText("Campaign name").performTextReplacement(campaign)
            compose.onNodeWithText("Min spend").performTextReplacement("1000")
            compose.onNodeWithText("Prize").performTextReplacement(prize)
            compose.click("Save campaign")
            compose.waitForText("Attach $campaign")
        }
        listOf("Sam" to "Bread", "Tia" to "Bread", "Uma" to "Milk").forEach { (customer, product) ->
            compose.click("Customers")
            compose.waitForText("$customer (")
            compose.type("Search customers", customer)
            compose.click("Find")
            compose.waitFor { compose.onAllNodesWithText("Select").fetchSemanticsNodes().size == 1 }
            compose.click("Select")
            compose.waitForText("Customer: $customer")
            compose.click("Attach Big Draw")
            compose.checkOutOnPosScreen("$product  ")
            compose.waitForText("Ref: OFF-")
            compose.click("New Sale")
        }
        compose.click("Back")
        compose.waitForText("Business Overview")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Promotions"))
        compose.click("Promotions")
        compose.waitForText("Select Active Promotion")
    }

    // J54: the picker pools the customers whose sale met the campaign's spend and draws its prize among them; a
    // campaign nobody entered says so, without the other campaign's winner.
    @Test
    fun luckyPickerDrawsAmongQualifyingCustomers() {
        openPromotionsAfterSales()
        compose.click("Big Draw")
        compose.waitForText("Eligible Participants: 2")
        compose.click("SPIN FOR NEXT PRIZE")
        compose.waitForText("CAMPAIGN COMPLETED")
        compose.waitForText("All Prizes Drawn!")
        val message = shown().single { it.startsWith("WINNER: ") }
        assertTrue(message, message == "WINNER: Sam wins TV !" || message == "WINNER: Tia wins TV !")

        compose.onNodeWithContentDescription("Back to Campaign Library").performSemanticsAction(SemanticsActions.OnClick)
        compose.click("Empty Draw")
        compose.waitForText("Eligible Participants: 0")
        compose.waitForText("NO PARTICIPANTS")
        assertTrue(shown().none { it.startsWith("WINNER: ") })
    }

    // J55, J56: the wheel lands a participant in the arrow's slot and rewards the prize; the tumble locks a finalist;
    // both tick with "pop" (raw correct) and cheer (raw celebration).
    @Test
    fun wheelAndTumbleLandWinnersWithSounds() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val played = { players.map { it.sourceResId } }
        openPromotionsAfterSales()
        compose.click("Big Draw")
        compose.waitForText("Eligible Participants: 2")

        compose.click("Wheel")
        compose.click("SPIN THE WHEEL")
        compose.mainClock.advanceTimeBy(5_000)
        compose.waitForText(" wins TV")
        val winner = shown().single { it.endsWith(" wins TV") }.removeSuffix(" wins TV")
        assertTrue(winner, winner in setOf("Sam", "Tia"))
        compose.waitForText("▶ $winner")
        assertEquals(setOf(R.raw.correct, R.raw.celebration), played().toSet())
        compose.click("OK")
        compose.waitForText("CAMPAIGN COMPLETED")
        compose.waitForText("$winner - TV")

        players.clear()
        compose.click("Tumble")
        compose.click("TV: TUMBLE")
        compose.mainClock.advanceTimeBy(20_000)
        compose.waitForText("Finalists: ")
        val finalist = shown().single { it.startsWith("Finalists: ") }.removePrefix("Finalists: ")
        assertTrue(finalist, finalist in setOf("Sam", "Tia"))
        compose.waitForText("TV: $finalist")
        assertEquals(60, played().count { it == R.raw.correct })
        assertEquals(1, played().count { it == R.raw.celebration })
    }

    // Animatable needs a frame clock; this one ticks on the test's virtual time.
    private class VirtualFrameClock(private val scheduler: TestCoroutineScheduler) : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            delay(16)
            return onFrame(scheduler.currentTime * 1_000_000)
        }
    }

    private fun virtualTime() = StandardTestDispatcher().let { it + VirtualFrameClock(it.scheduler) }

    // J55: every spin, not only the first, stops with slot 6 under the arrow and the drawn winner in it.
    @Test
    fun spinWinWheelLandsEverySpinOnSlotSix() = runTest(virtualTime()) {
        val slots = mutableStateListOf(*Array(8) { "" })
        val rotation = Animatable(0f)
        listOf(ben, cid).forEach { winner ->
            SpinWinSequence(rotation, 8, mutableStateListOf(), winner, "Cash 500", context, slots,
                listOf(ann, ben, cid), mutableStateOf(true), mutableStateOf(false)).run(this)

            assertEquals(winner.name, slots[6])
            // Slot 6 spans 270..315 degrees before turning; its middle must stop at the top (270).
            assertEquals(270f, (6 * 45f + 22.5f + rotation.value) % 360f, 0.01f)
        }
    }

    // J55: each tumble slot locks a winner not already locked in another slot.
    @Test
    fun nameTumbleLocksDistinctWinnersThenReportsFinalists() = runTest(virtualTime()) {
        val locked = mutableStateListOf<Participant?>(null, null)
        val completed = mutableStateListOf(false, false)
        var finalists: List<Participant>? = null
        val activeSlot = mutableStateOf<Int?>(null)
        fun tumble(slot: Int) = LuckyNamePickerTumble(slot, Animatable(1f), locked, listOf(ann, ben),
            completed, null, 2, { finalists = it }, activeSlot, mutableStateOf(""), mutableStateOf(""))

        tumble(0).run()
        assertNull(finalists)
        tumble(1).run()

        assertEquals(setOf(ann, ben), locked.toSet())
        assertEquals(locked.toList(), finalists)
        assertEquals(listOf(true, true), completed.toList())
        assertNull(activeSlot.value)

        // Everyone is drawn: a further run locks nobody new.
        val before = locked.toList()
        tumble(0).run()
        assertEquals(before, locked.toList())
    }
}
