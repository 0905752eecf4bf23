package jp.selmelor.base.activity;

import android.app.Activity;

/**
 * A plain screen that the user leaves with back; it holds no state of its own.
 */
public class BaseFinishActivity extends Activity {
}
