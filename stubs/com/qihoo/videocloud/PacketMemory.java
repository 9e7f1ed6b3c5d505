// Part of the player SDK stand-in: the "native memory" that the player's packet pointers
// (OnPacketListener's packetPtr/dataPtr) stand for. The player puts each packet of a cloud file
// here, the link's decrypt works on it in place (once, however often it is asked), and the player
// takes it back.
package com.qihoo.videocloud;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PacketMemory {
    private static final AtomicLong NEXT = new AtomicLong(0x1000);
    private static final Map<Long, byte[]> PACKETS = new ConcurrentHashMap<>();
    private static final Set<Long> DECRYPTED = ConcurrentHashMap.newKeySet();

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

    /** Puts the packet's decrypted bytes in its place. */
    public static void decrypted(long ptr, byte[] data) {
        if (PACKETS.replace(ptr, data) != null) DECRYPTED.add(ptr);
    }

    public static boolean isDecrypted(long ptr) {
        return DECRYPTED.contains(ptr);
    }

    public static byte[] free(long ptr) {
        DECRYPTED.remove(ptr);
        return PACKETS.remove(ptr);
    }
}
