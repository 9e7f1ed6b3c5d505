/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.q360.fastconnect.api.bean;

public class QCodeRecvInfo {
}
