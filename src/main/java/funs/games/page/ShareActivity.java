/*
 * Shows a transparent full-screen view and at once launches a plain-text send intent carrying a
 * fixed message; tapping the view closes the activity.
 */
package funs.games.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import funs.common.pages.CBaseActivity;

public class ShareActivity extends CBaseActivity {

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// A bare transparent view fills the window, so a tap anywhere after returning from sharing
		// finishes the activity.
		View view = new View(this);
		view.setPadding(1, 1, 1, 1);
		view.setBackgroundColor(Color.TRANSPARENT);
		setContentView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 分享功能
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_SEND);//action为发送
		intent.putExtra(Intent.EXTRA_TEXT, "GF piano");//EXTRA_TEXT为extra字段关键字
		intent.setType("text/plain");//该type为分享文本内容
		// TextUtils.isEmpty(null) is true, so the condition is false and the send intent starts
		// directly, without a chooser.
		startActivity(!TextUtils.isEmpty(null) ? Intent.createChooser(intent, null) : intent);//startActivity启动该intent跳转系统分享
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
}
