/*
 * Wraps one MediaPlayer with a main-thread Handler: play and pause each start a stepped volume
 * fade, and release cancels the pending fade and frees the player. Every fadeTo cancels the shared
 * fade Runnable before posting its own, so only one fade runs at a time. play and pause return
 * early until load has made a player.
 */
package com.jallevan.cutecat;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * One sound that fades in on play and fades out, then pauses, on pause. isPlaying is false from the
 * moment a pause is asked for, so a later play fades the same sound back in.
 */
public class MusicHandler {

    private static final int STEPS = 10;

    private final Context context;
    private final Handler handler = new Handler();
    MediaPlayer player;
    private boolean playing;
    private float volume;
    private Runnable fade;

    public MusicHandler(Context context) {
        this.context = context;
    }

    public void load(int rawRes, boolean loop) {
        // create returns null when the sound cannot be prepared; then play does nothing.
        player = MediaPlayer.create(context, rawRes);
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public void play(int fadeMs) {
        if (player == null) {
            return;
        }
        playing = true;
        // A paused player restarts from silence; one still fading out fades back up from its
        // current volume.
        if (!player.isPlaying()) {
            volume = 0f;
            player.setVolume(0f, 0f);
            player.start();
        }
        fadeTo(1f, fadeMs);
    }

    public void pause(int fadeMs) {
        if (player == null) {
            return;
        }
        playing = false;
        fadeTo(0f, fadeMs);
    }

    public void release() {
        handler.removeCallbacks(fade);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private void fadeTo(final float target, int fadeMs) {
        handler.removeCallbacks(fade);
        // Ten steps of 0.1: a 200 ms fade ticks every 20 ms, and any fade under 20 ms ticks every
        // 1 ms.
        final long tick = Math.max(1, fadeMs / STEPS);
        fade = new Runnable() {
            public void run() {
                // min and max clamp the last step onto target exactly, so the float comparison
                // below ends the chain.
                volume = target > volume ? Math.min(target, volume + 1f / STEPS) : Math.max(target, volume - 1f / STEPS);
                player.setVolume(volume, volume);
                if (volume != target) {
                    handler.postDelayed(this, tick);
                } else if (target == 0f) {
                    player.pause();
                }
            }
        };
        handler.postDelayed(fade, tick);
    }
}
