/*
 * Wraps one WAV resource in a Nokia Sound. The constructor reads size bytes of the named resource
 * into a buffer. Playback checks the enabled flag and the sound's state first.
 */
package game.masterlogic;

import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public class SoundClip {
    Sound sound;
    int duration;
    int type;
    byte[] data;
    public static int volume;
    boolean enabled;
    public static int defaultVolume = 120;

    public void toggleEnabled() {
        this.enabled = !this.enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public SoundClip(String filename, int size, int type) {
        this.enabled = true;
        this.duration = 1000;
        InputStream input = this.getClass().getResourceAsStream(filename);
        byte[] buffer = new byte[size];

        try {
            input.read(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.data = buffer;
        this.sound = new Sound(buffer, Sound.FORMAT_WAV);
    }

    /**
     * Does nothing while disabled or while the Sound is uninitialized; exceptions from play are
     * dropped.
     */
    public void playSound(int loopCount) {
        if (!this.enabled) {
            return;
        }

        try {
            if (this.sound.getState() != Sound.SOUND_UNINITIALIZED) {
                this.sound.play(loopCount);
            }
        } catch (Exception e) {
        }
    }

    public void stopSound() {
        try {
            this.sound.stop();
        } catch (Exception e) {
        }
    }

    public void setLoop(int loopCount) {
    }

    public void releaseSound() {
        this.sound.release();
    }

    /**
     * Reports SOUND_UNINITIALIZED when the Sound's own getState throws, and GameCanvas.playSound
     * then skips that clip.
     */
    public int getState() {
        int state = Sound.SOUND_UNINITIALIZED;

        try {
            state = this.sound.getState();
        } catch (Exception e) {
        }

        return state;
    }
}
