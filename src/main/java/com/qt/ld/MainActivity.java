/*
 * Activity that, once created, only displays the Baidu game SDK's error dialog layout as its
 * content.
 */
package com.qt.ld;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.gamesdk.lib.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bdp_activity_error_dilog);
	}


}
