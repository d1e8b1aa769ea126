/*
 * Keeps at most one TipsDialog in a static field: showing cancels any existing dialog before
 * creating and showing a new one, and cancelTipsDialog dismisses and clears it.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

import android.app.Activity;

public class DialogManager {
	public static TipsDialog mTipsDialog;
	public static void cancelTipsDialog() {
		if(mTipsDialog!=null){
			mTipsDialog.dismiss();
			mTipsDialog.cancel();
			mTipsDialog = null;
		}
	}
	public static void showTipsDialog( Activity activity, String title, String content,
			String leftName, String rightName,TipsDialogInterface mClickListener) {
		if(mTipsDialog!=null){
			mTipsDialog.cancel();
			mTipsDialog=null;
		}
		mTipsDialog = new TipsDialog(activity, title, content, leftName, rightName,mClickListener);
		mTipsDialog.show();
	}
}
