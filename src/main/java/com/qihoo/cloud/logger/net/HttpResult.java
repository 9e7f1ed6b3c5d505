/*
 * Generic wrapper for an API reply: code, message, typed payload and request ID, all public
 * fields.
 */
package com.qihoo.cloud.logger.net;

/**
 * 接口通用返回类型
 */
public class HttpResult<T> {

    /**
     * 错误码
     */
    public int code;

    /**
     * 提示信息
     */
    public String msg;

    /**
     * 业务主体
     */
    public T data;

    /**
     * 请求ID
     */
    public String reqid;

    /**
     * Success is code 0 only; any other value, negative ones included, is an error.
     */
    public static boolean isOk(int code) {
        return code == 0;
    }

}
