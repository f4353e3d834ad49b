/*
 * Wrapper whose onEscape asks the memo screen to navigate with the target "ESC".
 */
package com.torsavex.p6prolink;

import android.app.Activity;

public class TaskMemoBridge {
	final kris_04_5_TaskMemo memo;
	private Activity activity;
	public TaskMemoBridge(kris_04_5_TaskMemo memo, Activity activity) {
		this.memo = memo;
		this.activity = activity;
	}
	public void onEscape() {
		memo.navigateTo("ESC");
	}
}
