package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which no registry serves. The sound chip is the
 * phone's own hardware: this plain stand-in takes the data and plays nothing.
 */
public class Sound
{
    public static final int FORMAT_WAV = 5;

    public Sound(byte[] data, int type)
    {
    }

    public void play(int loop)
    {
    }
}
