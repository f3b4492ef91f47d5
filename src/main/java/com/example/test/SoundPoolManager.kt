/*
 * Keeps one shared SoundPool and plays raw resources through it by resource ID. playSound maps
 * each resource to the sound ID that load returns. The load-complete listener set up in
 * getInstance records which sound IDs finished loading, and a sound plays only when both maps have
 * its entry.
 */
package com.example.test

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

object SoundPoolManager {

    private const val TAG = "SOUND_DEBUG"

    /**
     * Created lazily by getInstance and then reused.
     */
    private var soundPool: SoundPool? = null

    /**
     * soundIds maps resource IDs to SoundPool sound IDs, while loadedSounds holds only the sound
     * IDs whose load reported success.
     */
    private val soundIds = ConcurrentHashMap<Int, Int>()
    private val loadedSounds = ConcurrentHashMap<Int, Boolean>()

    fun getInstance(): SoundPool {

        if (soundPool == null) {

            Log.d(TAG, "🚀 Creating SoundPool")

            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            // At most five sounds can play at the same time.
            soundPool = SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(audioAttributes)
                .build()

            soundPool?.setOnLoadCompleteListener { _, soundId, status ->
                Log.d(TAG, "📦 onLoadComplete soundId=$soundId status=$status")

                // A status of 0 means success. A failed sound is never marked loaded, so its
                // resource stays in soundIds and later calls keep logging that it is not loaded.
                if (status == 0) {
                    loadedSounds[soundId] = true
                    Log.d(TAG, "✅ Sound loaded successfully")
                } else {
                    Log.e(TAG, "❌ Failed loading sound")
                }
            }
        }

        return soundPool!!
    }

    // The first call for a resource only starts loading it; later calls play it once loading has completed.
    fun playSound(context: Context, resId: Int) {

        Log.d(TAG, "🎵 playSound() called resId=$resId")

        val pool = getInstance()

        try {

            if (soundIds.containsKey(resId)) {

                val soundId = soundIds[resId]!!
                Log.d(TAG, "📁 Sound already exists soundId=$soundId")

                val isLoaded = loadedSounds[soundId] == true
                Log.d(TAG, "🔍 isLoaded=$isLoaded")

                if (isLoaded) {

                    // Plays at full left and right volume, with priority 1, no loop and the normal
                    // playback rate.
                    val streamId = pool.play(
                        soundId,
                        1f,
                        1f,
                        1,
                        0,
                        1f
                    )

                    Log.d(TAG, "🔊 Play result streamId=$streamId")

                    if (streamId == 0) {
                        Log.e(TAG, "❌ SoundPool failed to play sound")
                    }

                } else {
                    Log.w(TAG, "⏳ Sound not loaded yet")
                }

            } else {

                Log.d(TAG, "📥 Loading new sound...")

                val soundId = pool.load(context, resId, 1)

                // Recording the ID straight away stops a second call from loading the same
                // resource again.
                soundIds[resId] = soundId

                Log.d(TAG, "🆔 Sound loaded request soundId=$soundId")
            }

        } catch (e: Exception) {
            Log.e(TAG, "💥 playSound crashed", e)
        }
    }
}
