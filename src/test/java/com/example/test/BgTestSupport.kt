package com.example.test

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.TestWorkManagerImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.time.Duration
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/** Gives each test its own WorkManager (Robolectric runs no startup provider), dropped afterwards. */
class TestWorkManagerRule : TestWatcher() {
    override fun starting(description: Description) {
        val config = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        WorkManagerImpl.setDelegate(TestWorkManagerImpl(ApplicationProvider.getApplicationContext<Context>(), config,
            WorkManagerTaskExecutor(config.taskExecutor)))
    }

    override fun finished(description: Description) = WorkManagerImpl.setDelegate(null)
}

/** Runs the main looper (advancing its clock, so view-model delays elapse) until the condition holds. */
internal fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}
