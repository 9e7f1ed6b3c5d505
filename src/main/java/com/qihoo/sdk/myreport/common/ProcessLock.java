package com.qihoo.sdk.myreport.common;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * A lock shared by the app's processes: a file lock on "&lt;name&gt;.lock" in the SDK's folder.
 */
public final class ProcessLock implements Closeable {
    private final RandomAccessFile file;
    private FileLock lock;

    private ProcessLock(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
    }

    public static ProcessLock obtain(Context context, String name) throws IOException {
        return new ProcessLock(ReportSettings.getFile(context, name + ".lock"));
    }

    /** Takes the lock if no one holds it, without waiting: false when another holder has it. */
    public synchronized boolean tryLock() throws IOException {
        if (lock == null) {
            try {
                lock = file.getChannel().tryLock();
            } catch (OverlappingFileLockException e) {
                // held by another lock of this process
                return false;
            }
        }
        return lock != null;
    }

    public synchronized void unlock() throws IOException {
        if (lock != null) {
            lock.release();
            lock = null;
        }
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
