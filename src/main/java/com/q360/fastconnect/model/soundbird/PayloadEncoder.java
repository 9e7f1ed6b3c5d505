/*
 * Single-method contract that turns FCSendNetInfo into the byte payload handed to the sound
 * transmitter.
 */
package com.q360.fastconnect.model.soundbird;

import com.q360.fastconnect.api.bean.FCSendNetInfo;

import java.io.UnsupportedEncodingException;

/***
 * 声波发射器编码器接口
 * 有两种实现方式：
 *   1、使用JSON格式键值对编码；
 *   2、使用TLV格式编码
 */
public interface PayloadEncoder {
    byte[] encode(FCSendNetInfo info) throws UnsupportedEncodingException;
}
