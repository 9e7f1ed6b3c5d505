/*
 * Stand-in of the native "xbar" library that com.qihoo.xbar.encoder.EncoderHandler loads, which no
 * registry serves: encodeBmp888 (the one member its callers use) encodes the text as a QR code with
 * libqrencode and writes it to the file as a 24-bit BMP, code_type pixels wide and high (at least
 * one pixel a module), with a four-module white border. Returns 0, or 1 when the text cannot be
 * encoded, 2 when the file cannot be written.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <qrencode.h>

static void put32(unsigned char *p, unsigned int v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static int write_bmp(const QRcode *qr, int size, const char *path) {
    int modules = qr->width + 8;
    int scale = size / modules > 0 ? size / modules : 1;
    int side = size > modules * scale ? size : modules * scale;
    int offset = (side - modules * scale) / 2;
    int row_bytes = (side * 3 + 3) & ~3;
    unsigned char header[54] = {'B', 'M'};
    unsigned char *row = malloc(row_bytes);
    FILE *f = fopen(path, "wb");
    if (f == NULL || row == NULL) {
        free(row);
        if (f != NULL) fclose(f);
        return 2;
    }
    put32(header + 2, 54 + row_bytes * side);
    put32(header + 10, 54);
    put32(header + 14, 40);
    put32(header + 18, side);
    put32(header + 22, side);
    header[26] = 1;
    header[28] = 24;
    put32(header + 34, row_bytes * side);
    fwrite(header, 1, 54, f);
    /* BMP rows run bottom up */
    for (int y = side - 1; y >= 0; y--) {
        memset(row, 0xff, row_bytes);
        int my = (y - offset) / scale - 4;
        for (int x = 0; x < side; x++) {
            int mx = (x - offset) / scale - 4;
            if (y >= offset && x >= offset && mx >= 0 && my >= 0 && mx < qr->width && my < qr->width
                    && (qr->data[my * qr->width + mx] & 1)) {
                memset(row + x * 3, 0, 3);
            }
        }
        fwrite(row, 1, row_bytes, f);
    }
    free(row);
    return fclose(f) == 0 ? 0 : 2;
}

JNIEXPORT jint JNICALL Java_com_qihoo_xbar_encoder_EncoderHandler_encodeBmp888(
        JNIEnv *env, jobject self, jstring source, jint code_type, jstring filepath) {
    /* the text's standard UTF-8 bytes (String.getBytes), not JNI's modified UTF-8 */
    jbyteArray bytes = (*env)->CallObjectMethod(env, source, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, source), "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
    jbyte *text = (*env)->GetByteArrayElements(env, bytes, NULL);
    const char *path = (*env)->GetStringUTFChars(env, filepath, NULL);
    QRcode *qr = QRcode_encodeData((*env)->GetArrayLength(env, bytes), (unsigned char *) text, 0, QR_ECLEVEL_M);
    int result = qr == NULL ? 1 : write_bmp(qr, code_type, path);
    if (qr != NULL) QRcode_free(qr);
    (*env)->ReleaseByteArrayElements(env, bytes, text, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, filepath, path);
    return result;
}
