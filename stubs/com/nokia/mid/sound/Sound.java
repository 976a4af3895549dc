/*
 * Stand-in for Nokia's com.nokia.mid.sound.Sound, the phone's sound device. No registry serves
 * Nokia's UI/sound API, so this plain stand-in only holds the members the game calls and plays
 * nothing.
 */
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    /**
     * Plays nothing here, unlike Nokia's Sound.
     */
    public void play(int loop) {
    }
}
