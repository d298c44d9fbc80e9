package com.lanbelix.musicplayer;

/** Holds resource IDs of Integer definitions **/
public final class IntegerIds {
	
	/**
	 * This holds the resource id, not the number of buttons. The count itself has to be read
	 * through Resources.getInteger with this id.
	 */
	public static final int abs__max_action_buttons = R.integer.abs__max_action_buttons;

	/**
	 * All members are static, so an instance carries no state.
	 */
	public IntegerIds() {}

}
