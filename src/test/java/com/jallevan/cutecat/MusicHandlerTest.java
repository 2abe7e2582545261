/*
 * Runs MusicHandler alone against a Robolectric player through a fade in, a fade out to a pause,
 * and a pause undone at once by a play. Volume is read from the shadow player's left channel, and
 * fades advance only when idle moves the main looper's clock.
 */
package com.jallevan.cutecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicHandlerTest {

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private float volume(MusicHandler purr) {
        return shadowOf(purr.player).getLeftVolume();
    }

    @Test
    public void fadesInFadesOutThenPausesAndAPlayDuringTheFadeOutResumes() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MusicHandler purr = new MusicHandler(RuntimeEnvironment.getApplication());
        purr.load(R.raw.purr1, true);
        purr.play(200);
        assertTrue(purr.isPlaying() && purr.player.isPlaying());
        assertEquals(0f, volume(purr), 0f);
        // 200 ms over 10 steps is 20 ms a tick; by 110 ms five ticks have run, so the volume is
        // 0.5.
        idle(110);
        assertEquals(0.5f, volume(purr), 0.01f);
        idle(100);
        assertEquals(1f, volume(purr), 0f);
        purr.pause(200);
        assertFalse(purr.isPlaying());
        idle(110);
        assertTrue(purr.player.isPlaying());
        assertEquals(0.5f, volume(purr), 0.01f);
        idle(100);
        assertFalse(purr.player.isPlaying());
        assertEquals(0f, volume(purr), 0f);
        purr.play(200);
        idle(110);
        // The pause's fade-out is cancelled before its first tick and the player never paused, so
        // play keeps the 0.5 volume and fades on up to 1.
        purr.pause(200);
        purr.play(200);
        idle(300);
        assertTrue(purr.isPlaying() && purr.player.isPlaying());
        assertEquals(1f, volume(purr), 0f);
    }
}
