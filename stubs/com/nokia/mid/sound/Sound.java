/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: it takes the tone data and
 * plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
