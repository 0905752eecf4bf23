/*
 * Another distinct service type that inherits ClipboardService's behaviour unchanged.
 */
package jp.selmelor.slideclipboardpro;

import jp.selmelor.slideclipboardpro.service.ClipboardService;

public class SlideClipboardService extends ClipboardService {
}
