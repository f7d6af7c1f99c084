package com.hk.calnovan.camerascan;

/**
 * The source of the intent that started this activity.  'None' is a special value
 * we will use in the code when there's no source at all.
 */
enum IntentSource
{
	/**
	 * Constant order fixes ordinal(), so reordering changes any ordinal-based comparison.
	 */
	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	NONE
}
