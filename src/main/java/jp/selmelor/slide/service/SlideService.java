/*
 * An abstract BaseService subclass that adds no members of its own.
 */
package jp.selmelor.slide.service;

import jp.selmelor.base.service.BaseService;

public abstract class SlideService extends BaseService {
}
