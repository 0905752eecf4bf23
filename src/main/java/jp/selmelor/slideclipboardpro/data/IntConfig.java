package jp.selmelor.slideclipboardpro.data;

import jp.selmelor.base.util.StringHelper;

public final class IntConfig {
	public static final int value = Integer.parseInt(StringHelper.decode(""));
}
