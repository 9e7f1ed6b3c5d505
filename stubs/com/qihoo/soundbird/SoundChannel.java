package com.qihoo.soundbird;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in of the vendor's sound codec (com.qihoo.soundbird): the air between a phone
 * and a camera in one process. What a MsgSender (or the camera stand-in) plays reaches every ear
 * listening at that moment (a MsgReceiver, or the camera stand-in) as the bytes it carries.
 */
public final class SoundChannel {

    public interface Ear {
        void hear(byte[] sound);
    }

    private static final List<Ear> EARS = new CopyOnWriteArrayList<>();

    private SoundChannel() {
    }

    public static void listen(Ear ear) {
        EARS.add(ear);
    }

    public static void stopListening(Ear ear) {
        EARS.remove(ear);
    }

    public static void play(byte[] sound) {
        for (Ear ear : EARS) {
            ear.hear(sound.clone());
        }
    }
}
