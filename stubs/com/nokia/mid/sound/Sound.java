// Stand-in for the phone's Nokia sound API (no registry serves it): makes no sound, keeps what it is told.
package com.nokia.mid.sound;

public class Sound {
    private byte[] data;
    private int type;
    private int freq;
    private long duration;
    private int gain;
    private boolean playing;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public Sound(int freq, long duration) {
        this.freq = freq;
        this.duration = duration;
    }

    public void init(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        data = null;
    }
}
