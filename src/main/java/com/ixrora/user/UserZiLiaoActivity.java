/*
 * Builds the whole screen in code: one TextView showing the "uid" string extra of the starting
 * intent, empty when that extra is missing.
 */
package com.ixrora.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A user's profile page; it shows the uid that its caller hands on.
 */
public class UserZiLiaoActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView uid = new TextView(this);
		uid.setText(getIntent().getStringExtra("uid"));
		setContentView(uid);
	}
}
