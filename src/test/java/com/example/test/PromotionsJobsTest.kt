package com.example.test

import android.content.Context
import android.media.SoundPool
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class PromotionsJobsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val ann = Participant(1, "Ann", "0991")
    private val ben = Participant(2, "Ben", "0992")
    private val cid = Participant(3, "Cid", "0993")

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(TestWorkManagerRule())

    // Animatable needs a frame clock; this one ticks on the test's virtual time.
    private class VirtualFrameClock(private val scheduler: TestCoroutineScheduler) : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            delay(16)
            return onFrame(scheduler.currentTime * 1_000_000)
        }
    }

    private fun virtualTime() = StandardTestDispatcher().let { it + VirtualFrameClock(it.scheduler) }

    // J54: the picker (the dashboard's Promotions screen) lists the active campaigns, pools each customer
    // with entries in the chosen campaign once, and draws each prize among that pool.
    @Test
    fun luckyPickerDrawsPrizesAmongCampaignParticipants() {
        seedCampaigns(1, 1)
        val vm = PosViewModel(AppDatabase.getDatabase(context), 1, 1, 1, SessionManager(context), context)
        val state = { vm.uiState.value }
        try {
            waitUntil("campaigns") { state().activeCampaigns.size == 2 }
            vm.selectPromotion(state().activeCampaigns.single { it.campaign.name == "Summer" })
            waitUntil("participants") { state().participants.isNotEmpty() }
            assertEquals(listOf("Ann", "Ben"), state().participants.map { it.name }.sorted())

            vm.drawNextPrize()
            waitUntil("first draw") { state().currentPrizeIndex == 1 && !state().isShuffling }
            assertTrue(state().currentRolledName in setOf("Ann", "Ben"))
            assertEquals("WINNER: ${state().currentRolledName} wins TV !", state().statusMessage)

            vm.drawNextPrize()
            waitUntil("second draw") { state().currentPrizeIndex == 2 && !state().isShuffling }
            assertEquals("WINNER: ${state().currentRolledName} wins Cash 5000!", state().statusMessage)
            // Every prize is drawn: a further draw does nothing.
            vm.drawNextPrize()
            assertFalse(state().isShuffling)
            assertEquals(2, state().currentPrizeIndex)
        } finally {
            vm.viewModelScope.cancel()
        }
    }

    // Summer (two prizes): Ann holds two entry rows, Ben one. Cid only entered Winter.
    private fun seedCampaigns(orgId: Int, branchId: Int) = runBlocking {
        val db = AppDatabase.getDatabase(context)
        fun campaign(name: String) = CampaignEntity(orgId = orgId, branchId = branchId, name = name,
            type = CampaignEntity.TYPE_SPEND, ruleValue = 100.0, startDate = "2026-06-17", endDate = "2026-07-17")
        val summer = db.campaignDao().insertCampaign(campaign("Summer")).toInt()
        val winter = db.campaignDao().insertCampaign(campaign("Winter")).toInt()
        db.prizeDao().insertPrizes(listOf(PrizeEntity(campaignId = summer, prizeLabel = "TV"),
            PrizeEntity(campaignId = summer, prizeLabel = "Cash", prizeAmount = "5000"),
            PrizeEntity(campaignId = winter, prizeLabel = "Radio")))
        listOf(ann, ben, cid).forEach {
            db.posDao().insertCustomer(Customer(customer_id = it.id, org_id = orgId, home_branch_id = branchId,
                customer_code = "C${it.id}", name = it.name, phone = it.phone))
        }
        listOf(ann to summer, ann to summer, ben to summer, cid to winter).forEach { (p, campaignId) ->
            db.promoEntryDao().insertEntry(PromoEntryEntity(orgId = orgId, branchId = branchId, customerId = p.id,
                campaignId = campaignId, entriesEarned = 2))
        }
    }

    // J55: the wheel spins, streams names and lands the drawn winner in slot 6.
    @Test
    fun spinWinWheelLandsWinnerInSlotSixAndRecordsPrize() = runTest(virtualTime()) {
        val slots = mutableStateListOf(*Array(8) { "" })
        val sessionWinners = mutableStateListOf<Pair<Participant, String>>()
        val isSpinning = mutableStateOf(true)
        val showReward = mutableStateOf(false)
        val rotation = Animatable(0f)

        SpinWinSequence(rotation, 8, sessionWinners, ben, "Cash 500", context, slots,
            listOf(ann, ben, cid), isSpinning, showReward).run(this)

        assertEquals("Ben", slots[6])
        assertTrue(slots.all { it in setOf("Ann", "Ben", "Cid") })
        assertEquals(listOf(ben to "Cash 500"), sessionWinners.toList())
        assertEquals(1440f + (270f - 6f * 45f - 22.5f), rotation.value, 0.01f)
        assertFalse(isSpinning.value)
        assertTrue(showReward.value)
    }

    // J55: each tumble slot locks a winner not already locked in another slot.
    @Test
    fun nameTumbleLocksDistinctWinnersThenReportsFinalists() = runTest(virtualTime()) {
        val locked = mutableStateListOf<Participant?>(null, null)
        val completed = mutableStateListOf(false, false)
        val sounds = mutableListOf<String>()
        var finalists: List<Participant>? = null
        val activeSlot = mutableStateOf<Int?>(null)
        fun tumble(slot: Int) = LuckyNamePickerTumble(slot, Animatable(1f), locked, listOf(ann, ben),
            completed, { sounds += it }, 2, { finalists = it }, activeSlot, mutableStateOf(""), mutableStateOf(""))

        tumble(0).run()
        assertNull(finalists)
        tumble(1).run()

        assertEquals(setOf(ann, ben), locked.toSet())
        assertEquals(locked.toList(), finalists)
        assertEquals(listOf(true, true), completed.toList())
        assertEquals(2, sounds.count { it == "cheer" })
        assertNull(activeSlot.value)

        // Everyone is drawn: a further run locks nobody new.
        val before = locked.toList()
        tumble(0).run()
        assertEquals(before, locked.toList())
    }

    // J56: "cheer" plays the raw celebration sound.
    @Test
    fun playAudioPlaysTheMappedRawSound() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }

        playAudio(context, "cheer")

        assertEquals(R.raw.celebration, players.single().sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }

    // J56: SoundPoolManager only loads on the first call and plays once the load completed.
    @Test
    fun soundPoolPlaysOnlyAfterLoadCompleted() {
        val pool: SoundPool = SoundPoolManager.getInstance()
        SoundPoolManager.playSound(context, R.raw.correct)
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.correct))

        shadowOf(pool).notifyResourceLoaded(R.raw.correct, true)
        SoundPoolManager.playSound(context, R.raw.correct)
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.correct))
    }
}
