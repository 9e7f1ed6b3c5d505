/*
 * Minimal sender contract: start sending the sound, and release its resources.
 */
package com.q360.fastconnect.model.soundbird;

public interface SoundBirdSender {
    void sendSound();

    void release();
}
