package com.priderio.lib;

import android.content.Context;
import android.os.Handler;

/**
 * Handler on the main looper for the messages that IAPListener obtains.
 */
public class IAPHandler extends Handler {
	public IAPHandler(Context context) {
		super(context.getMainLooper());
	}
}
