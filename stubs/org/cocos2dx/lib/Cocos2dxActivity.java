// Stand-in for the Cocos2d-x engine's activity, which can't be had here: init() only creates the game view.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public void init() {
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
