/*
 * Builds a type-length-value byte stream for the sound payload. Each field is one type byte, one
 * length byte, then the value, written in fixed order for types 1 through 8. Strings are UTF-8,
 * and the three port numbers go through intToBytes. Unlike the JSON encoder, info and all its
 * string getters must be non-null. After building, each byte is logged as an unsigned value before
 * the array is returned.
 */
package com.q360.fastconnect.model.soundbird;

import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.voice.base.common.utils.LogPrinter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class TlvPayloadEncoder implements PayloadEncoder {


    @Override
    public byte[] encode(FCSendNetInfo info) throws UnsupportedEncodingException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        //1、固定头：T=1, L=1, V=1
        bos.write(0x01);

        bos.write(0x01);

        bos.write(0x01);

        //2、Region
        byte[] region = info.getRegion().getBytes("utf-8");
        // Each length is stored in a single byte holding the UTF-8 byte count, not the character
        // count.
        byte rLen = (byte) region.length;
        bos.write(0x02);
        bos.write(rLen);
        bos.write(region, 0, rLen);

        //3、Fc-port -- FC 端口
        byte[] fc = intToBytes(info.getFc_port());
        byte fLen = (byte) fc.length;
        bos.write(0x03);
        bos.write(fLen);
        bos.write(fc, 0, fLen);

        //4、Iot-Tls-Port
        byte[] iot_tls_port = intToBytes(info.getIot_tls_port());
        byte tLen = (byte) iot_tls_port.length;
        bos.write(0x04);
        bos.write(tLen);
        bos.write(iot_tls_port, 0, tLen);

        //5、Iot-Port
        byte[] iot_port = intToBytes(info.getIot_port());
        byte cLen = (byte) iot_port.length;
        bos.write(0x05);
        bos.write(cLen);
        bos.write(iot_port, 0, cLen);

        //6、SSID
        byte[] ssid = info.getWifi_ssid().getBytes("utf-8");
        byte sLen = (byte) ssid.length;
        bos.write(0x06);
        bos.write(sLen);
        bos.write(ssid, 0, sLen);

        //7、PASSWORD
        byte[] psd = info.getWifi_psk().getBytes("utf-8");
        byte pLen = (byte) psd.length;
        bos.write(0x07);
        bos.write(pLen);
        bos.write(psd, 0, pLen);

        //8、code
        byte[] code = info.getCode().getBytes("utf-8");
        byte cLen1 = (byte) code.length;
        bos.write(0x08);
        bos.write(cLen1);
        bos.write(code, 0, cLen1);

        byte[] dst = bos.toByteArray();
        LogPrinter.d("HexConvert", "转换Hex 编码后：" + Arrays.toString(dst));
        // The array is read back only to log each byte as an int from 0 to 255; the returned array
        // is unchanged. Closing byte-array streams has no effect on their data.
        ByteArrayInputStream is = new ByteArrayInputStream(dst);
        try {
            while (true) {
                int las = is.read();
                if (las == -1) {
                    break;
                }
                LogPrinter.d("HexConvert", las + "");
            }
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return dst;
    }


    //大于 255 时按低字节在前写两个字节，否则写一个字节
    private static byte[] intToBytes(int length) {
        // Values above 255 take two little-endian bytes: 300 (0x012C) gives {0x2C, 0x01}. A value
        // of 255 or less takes one byte: 200 gives {0xC8}, which Java prints as -56.
        if (length > 255) {
            byte[] dst = new byte[2];
            dst[0] = (byte) (length & 0xFF);
            dst[1] = (byte) ((length >> 8) & 0xFF);
            return dst;
        }
        byte[] dst = new byte[1];
        dst[0] = (byte) length;
        return dst;
    }
}
