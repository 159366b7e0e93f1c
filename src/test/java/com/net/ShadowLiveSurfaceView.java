package com.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part of a SurfaceView: the surface exists as soon as a callback is added, and each
 * canvas posted to it counts as one frame shown.
 */
@Implements(SurfaceView.class)
public class ShadowLiveSurfaceView extends ShadowSurfaceView {
	public static final AtomicInteger framesShown = new AtomicInteger();

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public void addCallback(SurfaceHolder.Callback callback) {
			super.addCallback(callback);
			callback.surfaceCreated(this);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			framesShown.incrementAndGet();
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
