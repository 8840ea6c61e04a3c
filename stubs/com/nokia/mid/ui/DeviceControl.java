package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. Vibration is the
 * phone's own hardware: this plain stand-in lets the code run and does nothing.
 */
public class DeviceControl
{
    public static void startVibra(int freq, long duration)
    {
    }
}
