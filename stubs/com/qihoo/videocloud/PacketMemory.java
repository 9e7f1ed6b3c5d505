// Part of the player SDK stand-in: the "native memory" that the player's packet pointers
// (OnPacketListener's packetPtr/dataPtr) stand for. The player puts each packet of a cloud file
// here, the link's decrypt works on it in place, and the player takes it back.
package com.qihoo.videocloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PacketMemory {
    private static final AtomicLong NEXT = new AtomicLong(0x1000);
    private static final Map<Long, byte[]> PACKETS = new ConcurrentHashMap<>();

    private PacketMemory() {
    }

    public static long put(byte[] data) {
        long ptr = NEXT.getAndIncrement();
        PACKETS.put(ptr, data);
        return ptr;
    }

    public static byte[] get(long ptr) {
        return PACKETS.get(ptr);
    }

    public static void set(long ptr, byte[] data) {
        PACKETS.replace(ptr, data);
    }

    public static byte[] free(long ptr) {
        return PACKETS.remove(ptr);
    }
}
