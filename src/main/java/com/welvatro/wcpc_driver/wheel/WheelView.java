package com.welvatro.wcpc_driver.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical picker: the current item sits in the middle band with its neighbours above and below.
 * Dragging moves the items; on release the wheel snaps to the item nearest the middle and, if that
 * is a different item, tells the OnItemSelectedListener.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private boolean cyclic = false;
	private int currentItem = 0;
	private OnItemSelectedListener onItemSelectedListener;

	private int itemHeight;
	/**
	 * How far (px) the items are dragged from their rest position; positive moves them down, so
	 * the previous item comes towards the middle.
	 */
	private float offset = 0;
	private float lastY;
	private int itemAtDown;
	private ValueAnimator snapAnimator;

	private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		itemHeight = (int) (40 * density);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(18 * scaledDensity);
		centerPaint.setColor(0xff333333);
		otherPaint.setTextAlign(Paint.Align.CENTER);
		otherPaint.setTextSize(16 * scaledDensity);
		otherPaint.setColor(0xff999999);
		linePaint.setColor(0xffdddddd);
		linePaint.setStrokeWidth(Math.max(1, density));
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * Also used again after the adapter's data changed: the current item is kept when it still
	 * exists, else moved to the last item.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		stopSnap();
		offset = 0;
		int count = getCount();
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		invalidate();
	}

	/**
	 * Does not call the OnItemSelectedListener. Out-of-range indexes are wrapped on a cyclic wheel
	 * and clamped otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			currentItem = 0;
		} else if (cyclic) {
			currentItem = ((index % count) + count) % count;
		} else {
			currentItem = Math.max(0, Math.min(index, count - 1));
		}
		stopSnap();
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int index);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * Index of the item `step` places after the current one, or -1 when a non-cyclic wheel has
	 * none there.
	 */
	private int indexAt(int step) {
		int count = getCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + step;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (80 * getResources().getDisplayMetrics().density),
				widthMeasureSpec);
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Lines above and below the middle band.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (getCount() == 0) {
			return;
		}
		int half = getHeight() / itemHeight / 2 + 1;
		for (int step = -half; step <= half; step++) {
			int index = indexAt(step);
			if (index < 0) {
				continue;
			}
			float y = centerY + step * itemHeight + offset;
			boolean center = Math.abs(y - centerY) < itemHeight / 2f;
			Paint paint = center ? centerPaint : otherPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			float baseline = y - (fm.ascent + fm.descent) / 2;
			String text = adapter.getItemText(index);
			canvas.drawText(text == null ? "" : text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stopSnap();
				lastY = event.getY();
				itemAtDown = currentItem;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				offset += event.getY() - lastY;
				lastY = event.getY();
				settleOffset();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Past half an item the wheel moves on to the next one.
				if (offset > itemHeight / 2f && indexAt(-1) >= 0) {
					currentItem = indexAt(-1);
					offset -= itemHeight;
				} else if (offset < -itemHeight / 2f && indexAt(1) >= 0) {
					currentItem = indexAt(1);
					offset += itemHeight;
				}
				snap();
				if (currentItem != itemAtDown && onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(currentItem);
				}
				break;
		}
		return true;
	}

	/**
	 * Turns whole items of offset into a change of the current item. A non-cyclic wheel cannot be
	 * dragged past its first or last item.
	 */
	private void settleOffset() {
		while (offset >= itemHeight && indexAt(-1) >= 0) {
			currentItem = indexAt(-1);
			offset -= itemHeight;
		}
		while (offset <= -itemHeight && indexAt(1) >= 0) {
			currentItem = indexAt(1);
			offset += itemHeight;
		}
		if (offset > 0 && indexAt(-1) < 0) {
			offset = 0;
		}
		if (offset < 0 && indexAt(1) < 0) {
			offset = 0;
		}
	}

	/**
	 * Slides the items from the current offset back to rest.
	 */
	private void snap() {
		if (offset == 0) {
			invalidate();
			return;
		}
		snapAnimator = ValueAnimator.ofFloat(offset, 0);
		snapAnimator.setDuration(150);
		snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		snapAnimator.start();
	}

	private void stopSnap() {
		if (snapAnimator != null) {
			snapAnimator.cancel();
			snapAnimator = null;
		}
	}
}
