/*
 * Target of a notification tap: it cancels notification id 100 and finishes at once without
 * setting any content view.
 */
package cz.jalrivik.vascak.utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Cil klepnuti na oznameni exportu a importu: oznameni (id 100) zavre a skonci.
 */
public class NotifyMessage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);
		finish();
	}
}
