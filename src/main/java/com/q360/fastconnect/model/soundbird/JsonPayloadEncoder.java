/*
 * Encodes the network info as its Gson JSON text, in UTF-8 bytes.
 */
package com.q360.fastconnect.model.soundbird;

import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.voice.base.retrofit.support.GsonHolder;

import java.io.UnsupportedEncodingException;

public class JsonPayloadEncoder implements PayloadEncoder {
    @Override
    public byte[] encode(FCSendNetInfo info) throws UnsupportedEncodingException {
        // A null info yields an empty array instead of an exception.
        if (info != null) {
            String data = GsonHolder.getGson().toJson(info);
            return data.getBytes("utf-8");
        }
        return new byte[0];
    }
}
