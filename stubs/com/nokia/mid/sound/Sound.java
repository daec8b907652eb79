/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: a plain
 * stand-in for the phone's sound device. It plays nothing aloud and keeps the
 * state its callers read: 0 while playing, 1 stopped, 3 once released.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private int state = SOUND_STOPPED;

    /**
     * Ignores data and type. Nokia's Sound plays the data aloud.
     */
    public Sound(byte[] data, int type) {
    }

    public void play(int loops) {
        if (state != SOUND_UNINITIALIZED) {
            state = SOUND_PLAYING;
        }
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            state = SOUND_STOPPED;
        }
    }

    public int getState() {
        return state;
    }

    public void release() {
        state = SOUND_UNINITIALIZED;
    }
}
