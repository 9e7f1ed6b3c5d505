/*
 * Supplies the FCParameter used for requests, such as region information.
 */
package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.bean.FCParameter;

public interface IParameterProvider {
    /**
     * 获取请求参数
     */
    FCParameter getParameter();

}
