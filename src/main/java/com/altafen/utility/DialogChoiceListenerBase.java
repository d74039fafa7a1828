package com.altafen.utility;

/**
 * Callback of a choice dialog: the code of the chosen item.
 */
public abstract class DialogChoiceListenerBase {
	public abstract void onChoice(int code);
}
