package com.q360.fastconnect.api.logic.guide;

/**
 * 操作 GuidePageInfo 缓存 的接口
 *
 */
public interface GuideStore<T> {
	/**
	 * GuideCache implements this raw, so T is effectively Object there.
	 */
	void save(String key, T value);

	T load(String key);
}
