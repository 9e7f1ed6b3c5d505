/*
 * Moves chunk buffering and the final encryption off the caller's thread onto a dedicated
 * HandlerThread. write() and finish() post messages that the looper handles in order, so every
 * chunk queued before finish() is buffered before EncryptedFileWriter encrypts and writes the
 * file. The thread quits after finishing, so each worker serves one file.
 */
package com.q360.fastconnect.model.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.q360.fastconnect.api.bean.TransferData;

import java.io.File;

public class UploadWorker {

    private HandlerThread thread;
    private Handler handler;
    private EncryptedFileWriter writer;

    public UploadWorker(File file) {
        ensureHandler();
        writer = new EncryptedFileWriter(file);
    }

    public void setListener(EncryptedFileWriter.WriteListener listener) {
        writer.setListener(listener);
    }

    private void ensureHandler() {
        if (thread == null) {
            thread = new HandlerThread("UploadFileHandler");
            thread.start();
        }
        if (handler == null) {
            // Bound to the worker thread's looper, so handleMessage and every writer callback run
            // on that thread.
            handler = new Handler(thread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    // 1: write a chunk, 2: finish the file
                    switch (msg.what) {
                        case 1:
                            TransferData data = (TransferData) msg.obj;
                            writer.write(data);
                            break;
                        case 2:
                            writer.finish();
                            // quitSafely still runs messages already queued but refuses ones sent
                            // later, so write() calls made after finish() are never handled.
                            thread.quitSafely();
                            break;
                    }

                }
            };
        }
    }

    public void write(int contentLen, byte[] data) {
        sendData(contentLen, data);
    }

    private void sendData(int len, byte[] data) {
        TransferData msg = new TransferData();
        msg.contentLen = len;
        // The array is queued by reference, not copied; changing it before the worker runs would
        // change what gets buffered.
        msg.data = data;
        Message message = Message.obtain();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private void sendFinish() {
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessage(message);
    }

    public void finish() {
        sendFinish();
    }

}
