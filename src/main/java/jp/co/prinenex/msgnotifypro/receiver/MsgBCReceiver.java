/*
 * Forwards two action broadcasts into the app. A snooze request is sent again with the ".ex"
 * action, the same extras and a cmd of "snooze". A light refresh is forwarded the same way with a
 * cmd of "lightRefresh". Any other action is ignored.
 */
package jp.co.prinenex.msgnotifypro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MsgBCReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals("jp.co.prinenex.msgnotifypro.notify.snooze")) {
			// Missing extras default to 0, except dnd, which defaults to 1.
			short paramID = intent.getShortExtra("paramID", (short)0);
			int notifyID = intent.getIntExtra("notifyID", 0);
			String packageName = intent.getStringExtra("packageName");
			String msgText = intent.getStringExtra("msgText");
			short msgCount = intent.getShortExtra("msgCount", (short)0);
			int dndFlg = intent.getIntExtra("dnd", 1);
			int paramIdx = intent.getIntExtra("paramIdx", 0);

			// スヌーズ要求をアプリ内へ転送する
			Intent local = new Intent();
			// setPackage limits delivery of the new broadcast to receivers in this app's own
			// package.
			local.setPackage(context.getPackageName());
			local.setAction("jp.co.prinenex.msgnotifypro.notify.snooze.ex");

			// 関連するパラメータを引き渡す。
			local.putExtra("paramID", paramID);
			local.putExtra("notifyID", notifyID);
			local.putExtra("packageName", packageName);
			local.putExtra("msgText", msgText);
			local.putExtra("msgCount", msgCount);
			local.putExtra("paramIdx", paramIdx);
			local.putExtra("dnd", dndFlg);

			local.putExtra("cmd", "snooze");
			context.sendBroadcast(local);

		} else if (action.equals("jp.co.prinenex.msgnotifypro.light.refresh")) {
			Intent local = new Intent();
			local.setPackage(context.getPackageName());
			local.setAction("jp.co.prinenex.msgnotifypro.light.refresh.ex");
			// 照明更新コマンドを引き渡す。
			local.putExtra("cmd", "lightRefresh");
			context.sendBroadcast(local);
		}
	}
}
