package com.altafen.view;

import com.altafen.utility.DialogChoiceListenerBase;

/**
 * The timetable tab's add dialog: 0 imports trips from the ticket orders; adding by hand (1) has
 * no screen here, and it and cancel (2) just close the dialog.
 */
public class DialogChoiceListener extends DialogChoiceListenerBase {

	private final TimetableMainFragment host;

	public DialogChoiceListener(TimetableMainFragment host) {
		this.host = host;
	}

	@Override
	public void onChoice(int code) {
		if (code == 0) {
			host.onAddClick();
		}
	}
}
