/*
 * Supplied by the host app through ParamsHelper; getParameter may return null, and callers in this
 * package check for that.
 */
package com.qihoo.cloud.logger.region;

public interface IParameterProvider {

    CLParameter getParameter();
}
