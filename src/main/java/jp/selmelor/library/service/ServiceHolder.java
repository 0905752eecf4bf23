/*
 * A process-wide singleton whose one public field holds the live slide service instance, or null
 * when there is none.
 */
package jp.selmelor.library.service;

import jp.selmelor.base.service.BaseService;

/**
 * Holds the running slide service; BaseService sets it in onCreate and clears it in release().
 */
public final class ServiceHolder {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ServiceHolder instance = new ServiceHolder();

	public BaseService service;

	public static ServiceHolder getInstance() {
		return instance;
	}
}
