/*
 * Holds a sample rate and send count created through the nested Builder; only sendCount has a
 * getter. Values never set on the Builder stay 0, while QFCConfig's default format uses 48000 and
 * 1.
 */
package com.q360.fastconnect.api;

public class SoundFormat {

  private int sampleRate;
  private int sendCount;

  private SoundFormat() {
  }

  public int getSendCount() {
    return sendCount;
  }

  public static class Builder {
    private int sampleRate;
    private int sendCount;

    public Builder setSendCount(int sendCount) {
      this.sendCount = sendCount;
      return this;
    }

    public Builder setSampleRate(int sampleRate) {
      this.sampleRate = sampleRate;
      return this;
    }

    public SoundFormat build() {
      SoundFormat soundFormat = new SoundFormat();
      soundFormat.sendCount = sendCount;
      soundFormat.sampleRate = sampleRate;
      return soundFormat;
    }
  }
}
