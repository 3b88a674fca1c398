/*
 * An image view that shows its bitmap cropped to a circle whose diameter is the view's width.
 * Bitmaps set through setImageBitmap are rounded at once when the width is known. Other
 * BitmapDrawable images, and bitmaps set before layout, are rounded on the next draw. The rounded
 * flag records whether the current image has been processed, and every image setter clears it so a
 * new image is rounded again.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends AppCompatImageView {
	
	/**
	 * True once the shown bitmap is the circular version; it stops onDraw from rounding an already
	 * rounded image again on every frame.
	 */
	private boolean rounded;

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!rounded) {
			Drawable drawable = getDrawable();
			int width = getWidth();
			if (width > 0 && drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null) {
					// Works on a mutable ARGB_8888 copy and recycles only that copy afterwards,
					// leaving the drawable's own bitmap untouched.
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
					// Calls the base setter to bypass the override's own rounding. The flag is set
					// only after this call, so it stays true even if the base call passes through
					// the overridden setImageDrawable, which clears it.
					super.setImageBitmap(toRoundBitmap(bitmap, width));
					bitmap.recycle();
					rounded = true;
				}
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		rounded = false;

		// Before layout the width is 0, so the bitmap is shown unrounded and onDraw rounds it
		// later, because the flag stays false.
		int size = getWidth();
		if (size > 0 && bitmap != null) {
			super.setImageBitmap(toRoundBitmap(bitmap, size));
			rounded = true;
		} else {
			super.setImageBitmap(bitmap);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		rounded = false;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		rounded = false;
		super.setImageResource(resId);
	}

	@Override
	public void setImageURI(Uri uri) {
		rounded = false;
		super.setImageURI(uri);
	}

	/**
	 * Scales the source so its shorter side equals size, keeping the aspect ratio, then centers it
	 * on a size-by-size canvas and keeps only the pixels inside the inscribed circle. For a
	 * 200x400 source and size 100, the scaled image is 100x200 and is drawn at (0,-50)-(100,150),
	 * so 50px are cut from the top and from the bottom.
	 */
	public static Bitmap toRoundBitmap(Bitmap sourceBitmap, int size) {
		int width, height;
		if (sourceBitmap.getWidth() < sourceBitmap.getHeight()) {
			width = size;
			height = (int) (size / ((float) sourceBitmap.getWidth() / sourceBitmap.getHeight()));
		} else {
			height = size;
			width = (int) (size / ((float) sourceBitmap.getHeight() / sourceBitmap.getWidth()));
		}

		Bitmap scaledAndSquareBitmap = sourceBitmap;
		if (sourceBitmap.getWidth() != size || sourceBitmap.getHeight() != size) {
			scaledAndSquareBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false);
		}

		final Bitmap roundedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(roundedBitmap);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		// The opaque circle is the mask: with SRC_IN the bitmap drawn next appears only where this
		// circle was painted, and the corners stay transparent.
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
		final Rect rect = new Rect(0, 0, width, height);
		final Rect rectDest = new Rect((size - width) / 2, (size - height) / 2, size - ((size - width) / 2),
				size - ((size - height) / 2));

		// Keep only the part of the bitmap that falls inside the circle
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaledAndSquareBitmap, rect, rectDest, paint);
		return roundedBitmap;
	}
}
