package com.cydalia.kungfu;

/**
 * Settings read by MainActivity.
 */
public class Var {
	/** When true, onCreate takes the time from Platform's server instead of this device's clock. */
	public static boolean isUsingServerTime = true;

	/** Where the feature view shows: the obj of Platform's message 5. */
	public static final String FEATURE_VIEW_RECT_BOTTOM_CENTER = "bottom center";
	public static final String FEATURE_VIEW_RECT_BOTTOM_RIGHT = "bottom right";

	/** The coin-pack SKUs bought for the ids 100001 to 100015, in that order. */
	public static final String[] coinSkus = { "coins_1", "coins_2", "coins_3",
			"coins_4", "coins_5", "coins_6", "coins_7", "coins_8", "coins_9",
			"coins_10", "coins_11", "coins_12", "coins_13", "coins_14",
			"coins_15" };
}
