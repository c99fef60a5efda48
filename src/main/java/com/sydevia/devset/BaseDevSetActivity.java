package com.sydevia.devset;

/**
 * The device setting base under the name some screens use; see DevSetBaseActivity.
 */
public abstract class BaseDevSetActivity extends DevSetBaseActivity {
}
