/*
 * Single-method callback that implementers use to receive a no-argument onFinish notification.
 */
package com.brireren.mediarender;

public interface OnVideoPlayFinishListener {
	public void onFinish();
}
