package com.qihoo.qiotlink.bean;

/**
 * The kind of token: QT ("jws ", from the account's Q and T) or TOKEN ("tokens ").
 */
public enum QType {
    QT, TOKEN
}
