/*
 * Gathers incoming data chunks in memory, then on finish AES-encrypts the whole payload with the
 * key from KeyHolder and writes it to the target file in one go. write() opens the file and the
 * buffer on its first call, so the file is only created once data arrives, and finish() does
 * nothing if no write ever opened it. A WriteListener hears progress for each chunk and then
 * success or failure.
 */
package com.q360.fastconnect.model.upload;

import com.q360.fastconnect.api.bean.TransferData;
import com.q360.fastconnect.api.helper.AesCipher;
import com.q360.fastconnect.api.logic.keys.KeyHolder;
import com.q360.voice.base.common.utils.LogPrinter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncryptedFileWriter {

    /**
     * Stays null until open() succeeds, so it also marks whether the file and the buffer are set
     * up.
     */
    private FileOutputStream fileStream = null;
    private BufferedOutputStream bufferedStream = null;
    /**
     * Holds every plaintext chunk until finish(), so memory grows with the whole payload; 10 KB is
     * only its starting capacity.
     */
    private ByteArrayOutputStream buffer;
    private File file;
    private WriteListener listener;

    public EncryptedFileWriter(File file) {
        this.file = file;
    }

    public void setListener(WriteListener listener) {
        this.listener = listener;
    }

    private void open() throws FileNotFoundException {
        if (fileStream == null) {
            // The default FileOutputStream constructor truncates any existing file at this path.
            fileStream = new FileOutputStream(file);
            bufferedStream = new BufferedOutputStream(fileStream);
            buffer = new ByteArrayOutputStream(10 * 1024);
        }
    }

    /**
     * If open() fails, fileStream stays null, so each later write retries opening and reports
     * failure again.
     */
    public void write(TransferData data) {
        if (data == null) {
            return;
        }
        try {
            open();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // collect the chunk in memory; it is encrypted and written to the file in finish()
        int len = data.data.length;
        buffer.write(data.data, 0, len);
        if (listener != null) {
            // contentLen is passed on as the total size next to the chunk length, so the listener
            // can show progress such as 2048 of 10240.
            listener.onProgress(data.contentLen, len);
        }
    }


    public void finish() {
        // Without a successful write there is nothing to encrypt, and no listener callback is
        // made.
        if (buffer == null || bufferedStream == null) {
            return;
        }
        byte[] fileData = buffer.toByteArray();
        if (fileData == null) {
            LogPrinter.d("FileTest", "fileData is null ");
        } else {
            LogPrinter.d("FileTest", "fileData len " + fileData.length);
        }
        // encrypt
        byte[] encryptBytes = AesCipher.encrypt(fileData, KeyHolder.getInstance().getKey());
        LogPrinter.d("FileTest", "encryptBytes len " + encryptBytes.length);
        // write file
        try {
            // Only the ciphertext reaches the file, and the key is read from KeyHolder now rather
            // than when chunks arrived.
            bufferedStream.write(encryptBytes, 0, encryptBytes.length);
            bufferedStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
            return;
        } finally {
            // The streams are closed on both paths, but fileStream stays non-null, so a later
            // write() will not reopen the file.
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the write and flush succeeded, because the failure path returns before
        // this point.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Callbacks run on whichever thread calls write() and finish().
     */
    public interface WriteListener {

        void onSuccess();

        void onFailure();

        void onProgress(int totalSize, int len);
    }
}
