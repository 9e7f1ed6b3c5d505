/*
 * Bean describing one log chunk reported by a device: an event name, a sequence number, a last
 * value, an encrypt string and a log size, all exposed through getters and setters.
 */
package com.q360.fastconnect.api.bean;

public class FCResNetLog {

    private String event;
    private int seq;
    private int last;
    private String encrypt;
    private int log_size;

    public int getLog_size() {
        return log_size;
    }

    public void setLog_size(int log_size) {
        this.log_size = log_size;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getLast() {
        return last;
    }

    /**
     * Prints event, seq, last and encrypt; log_size does not appear in the text.
     */
    @Override
    public String toString() {
        return "FcResNetLog{" +
                "event='" + event + '\'' +
                ", seq=" + seq +
                ", last=" + last +
                ", encrypt='" + encrypt + '\'' +
                '}';
    }

    public void setLast(int last) {
        this.last = last;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }
}
