/*
 * Holds shared constants: a request code, store and developer page addresses, an asset folder name
 * and the preference keys for saved settings. DEVELOPER_LINK is built from DEVELOPER_ID when the
 * class is initialized. STORE_LINK has a %s slot that a caller fills with a package id through
 * String.format.
 */
package com.PriteZa.origamiflowers.helper;

public class Constants {
	public static final int REQUEST_PLAY_GAME = 1001;

	public static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.PriteZa.origamiflowers";

	public static final String JSON_CONFIG_FILE_URL = "https://config.example/OrigamiFlowers.json";

	public static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";
	public static final String DEVELOPER_NAME = "Example Developer";
	public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=%s";
	public static final String DEVELOPER_LINK = "https://play.google.com/store/apps/dev?id="
			+ DEVELOPER_ID;

	public static final String ORIGAMI_ITEM = "item_origami";

	/**
	 * Keys for values kept in shared preferences; DataManager stores the favorite item ids under
	 * KEY_FAVORITE_IDS as an int array.
	 */
	public static final String KEY_APP_LAUNCH_COUNT = "app_launch_count";
	public static final String KEY_FAVORITE_IDS = "key_favorite_ids";
	public static final String KEY_DISPLAY_TYPE = "display_type";
	public static final String KEY_LIST_TYPE = "key_list_type";
	public static final String KEY_SETTING_INITIALIZED = "setting_initialized";
	public static final String KEY_GOOGLE_ADS_VISIBLE = "show_google_ads";
	public static final String KEY_RATED = "app_rated";
}
