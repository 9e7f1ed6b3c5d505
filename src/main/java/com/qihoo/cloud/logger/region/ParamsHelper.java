/*
 * Process-wide holder of the IParameterProvider, which ParameterInitService reads to pick the
 * server region.
 */
package com.qihoo.cloud.logger.region;

public class ParamsHelper {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile ParamsHelper mParamsHelper;

    /**
     * 区域信息提供者
     */
    private IParameterProvider mIParameterProvider;

    public static ParamsHelper getInstance() {
        if (mParamsHelper == null) {
            synchronized (ParamsHelper.class) {
                if (mParamsHelper == null) mParamsHelper = new ParamsHelper();
            }
        }
        return mParamsHelper;
    }

    public CLRegionInfo getRegionInfo() {
        CLParameter parameter;
        // Returns null unless the provider, its parameter and the region info all exist;
        // getParameter is called once and the provider getter twice.
        if (getParameterProvider() != null && (parameter = getParameterProvider().getParameter()) != null
                && parameter.getRegionInfo() != null) {
            return parameter.getRegionInfo();
        }
        return null;
    }

    public IParameterProvider getParameterProvider() {
        return mIParameterProvider;
    }

    public void setParameterProvider(IParameterProvider iLocationProvider) {
        // Not synchronized; a null argument clears the provider, after which lookups return null
        // or defaults.
        this.mIParameterProvider = iLocationProvider;
    }

}
