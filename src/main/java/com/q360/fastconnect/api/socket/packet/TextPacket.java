package com.q360.fastconnect.api.socket.packet;

import com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000o;

import java.nio.charset.Charset;

/**
 * A text message to the camera: one packet whose body is the text in UTF-8.
 */
public class TextPacket implements O00000o {
    private final String text;

    public TextPacket(String text) {
        this.text = text;
    }

    @Override
    public byte[] toBytes() {
        return text.getBytes(Charset.forName("utf-8"));
    }
}
