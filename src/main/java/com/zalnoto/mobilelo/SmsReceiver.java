package com.zalnoto.mobilelo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Passes the body of each incoming SMS to the OTP screen, which reads the code out of it.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			Intent msg = new Intent("SmsMessage.intent.MAIN");
			msg.putExtra("get_msg", sms.getMessageBody());
			context.sendBroadcast(msg);
		}
	}
}
