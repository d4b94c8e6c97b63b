/*
 * A SurfaceView that sizes itself to keep the video's aspect ratio inside the space its parent
 * offers, using the dimensions given to setVideoSize. With scaleMode 2 it measures like a plain
 * view instead. Neither setter requests a new layout, so a caller must trigger one before a
 * changed size or mode takes effect.
 */
package com.tv189.pushtv.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tv189.pushtv.util.Logger;

public class VideoSurfaceView extends SurfaceView {
	private static String TAG = VideoSurfaceView.class.getSimpleName();
	private Context context;
	private int videoWidth;
	private int videoHeight;

	// 2: measured like a plain view; any other value keeps the video's aspect ratio
	public int scaleMode = 1;

	public void setSurfacesizeScaleMode(int mode) {
		this.scaleMode = mode;
	}

	public VideoSurfaceView(Context context) {
		this(context, null);
		this.context = context;
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSurface();
	}

	private void initSurface() {
		Logger.debug(TAG, "---init()");
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 调整VideoSurfaceView 为合适的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scaleMode == 2) {
			Logger.debug(TAG, " heightMeasureSpec=" + widthMeasureSpec + "  heightMeasureSpec=" + heightMeasureSpec);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Until a video size is known, these spec-driven defaults are used and the block below
			// is skipped.
			int width = getDefaultSize(videoWidth, widthMeasureSpec);
			int height = getDefaultSize(videoHeight, heightMeasureSpec);
			if (videoWidth != 0 && videoHeight != 0) {
				int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
				int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
				int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
				int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
				if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
					// Compares aspect ratios by cross-multiplying instead of dividing. A 1920x1080
					// video in an exact 1000x1000 box gives 1920000 > 1080000, so width is 1000
					// and height is 1080*1000/1920 = 562, truncated by integer division.
					if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
						width = widthSpecSize;
						height = videoHeight * widthSpecSize / videoWidth;
					} else if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
						height = heightSpecSize;
						width = videoWidth * heightSpecSize / videoHeight;
					} else {
						width = widthSpecSize;
						height = heightSpecSize;
					}
				} else if (widthSpecMode == MeasureSpec.EXACTLY) {
					width = widthSpecSize;
					height = videoHeight * widthSpecSize / videoWidth;
					// If the computed height passes an AT_MOST bound, both sides take the spec
					// sizes, and the aspect ratio is not kept in that case.
					if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
						width = widthSpecSize;
						height = heightSpecSize;
					}
				} else if (heightSpecMode == MeasureSpec.EXACTLY) {
					height = heightSpecSize;
					width = videoWidth * heightSpecSize / videoHeight;
					if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
						width = widthSpecSize;
						height = heightSpecSize;
					}
				} else {
					// When neither side is exact, the video's own size is used, and each side is
					// clipped to its own AT_MOST bound separately.
					width = videoWidth;
					height = videoHeight;
					if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
						width = widthSpecSize;
					}
					if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
						height = heightSpecSize;
					}
				}
			}
			Logger.debug(TAG, "--onMeasure  -  width=" + width + ", height=" + height);
			setMeasuredDimension(width, height);

		}
	}

	/**
	 * Only stored; the new size is used at the next measure pass.
	 */
	public void setVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

}
