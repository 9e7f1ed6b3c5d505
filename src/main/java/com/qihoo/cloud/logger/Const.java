/*
 * Empty interface declaring no constants or methods.
 */
package com.qihoo.cloud.logger;

public interface Const {

}
