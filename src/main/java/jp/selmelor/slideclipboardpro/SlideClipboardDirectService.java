/*
 * A distinct service type that inherits every behaviour from ClipboardService.
 */
package jp.selmelor.slideclipboardpro;

import jp.selmelor.slideclipboardpro.service.ClipboardService;

public class SlideClipboardDirectService extends ClipboardService {
}
