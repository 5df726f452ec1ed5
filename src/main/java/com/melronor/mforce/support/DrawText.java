/*
 * Texts are kept in two parallel lists, one string and one x,y pair per entry. A finger lift opens
 * a dialog, confirmed text is appended, and onDraw repaints every entry. save renders whichever
 * view it is given, not only this layer.
 */
package com.melronor.mforce.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A layer over the map's snapshot: a tap asks for a text and places it there; save writes a
 * view with its layers to a PNG file.
 */
public class DrawText extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Entry i of mTexts is drawn at entry i of mPositions. addText is the only writer and appends
	 * to both, so the lists stay the same length.
	 */
	private final ArrayList<String> mTexts = new ArrayList<String>();
	private final ArrayList<float[]> mPositions = new ArrayList<float[]>();

	public DrawText(Context context, AttributeSet attrs, ViewGroup parent) {
		super(context, attrs);
		mPaint.setColor(Color.RED);
		// This scales 18 by the screen density, so the text is 18dp: at density 2 it is 36 pixels.
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, ACTION_DOWN included, claims the gesture, which is
		// needed for ACTION_UP to arrive here.
		if (event.getAction() == MotionEvent.ACTION_UP)
			askText(event.getX(), event.getY());
		return true;
	}

	private void askText(final float x, final float y) {
		final EditText input = new EditText(getContext());
		new AlertDialog.Builder(getContext()).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// x and y are the coordinates captured at the tap, not read again when OK
						// is pressed.
						addText(input.getText().toString(), x, y);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public void addText(String text, float x, float y) {
		// Text that is blank or only whitespace is dropped. Other text is stored untrimmed.
		if (text.trim().length() == 0)
			return;
		mTexts.add(text);
		mPositions.add(new float[] { x, y });
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The y value is the text's baseline, so the letters sit above the tapped point.
		for (int i = 0; i < mTexts.size(); i++)
			canvas.drawText(mTexts.get(i), mPositions.get(i)[0], mPositions.get(i)[1], mPaint);
	}

	/** Draws the view, with everything in it, into a PNG at path; false when it can't be written. */
	public boolean save(View view, String path) {
		// createBitmap throws for a width or height of zero. A view not yet laid out therefore
		// yields a 1x1 image instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			// Any failure, such as a missing parent folder, ends here as false.
			return false;
		}
	}
}
