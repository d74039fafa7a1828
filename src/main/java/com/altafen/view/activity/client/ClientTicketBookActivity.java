/*
 * Concrete client-side booking screen that adds nothing to the inherited behaviour.
 */
package com.altafen.view.activity.client;

import com.altafen.view.activity.AbsTicketBookActivity;

public class ClientTicketBookActivity extends AbsTicketBookActivity {
	
}
