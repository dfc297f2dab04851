/*
 * Draws the adapter's item texts as stacked rows with the current item on a shaded centre band,
 * and lets a vertical drag or a call to scroll move that item. Every change of the current item
 * goes through setCurrentItem, which range-checks the index and then tells the change listeners.
 * The touch handler shares startY, startItem and scrolling across one gesture, so it relies on
 * ACTION_DOWN arriving before any ACTION_MOVE. A started flag makes sure scroll listeners get
 * exactly one started and one finished call per drag. Height comes from the adapter's text size,
 * and each drawn row is the view height divided by visibleItems.
 */
package com.seldania.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Roue de sélection : affiche les textes visibles de l'adaptateur, l'élément courant au centre.
 */
public class WheelView extends View {

	private AbstractWheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/**
	 * Both listener lists are copied before each notification loop, so a callback may add
	 * listeners without breaking the iteration in progress.
	 */
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * startY and startItem are captured on ACTION_DOWN, and every later move is measured from them
	 * rather than from the previous move.
	 */
	private float startY;
	private int startItem;
	/**
	 * True from the first move of at least one whole row until ACTION_UP or ACTION_CANCEL. It
	 * keeps the scroll-start and scroll-finish notifications paired.
	 */
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Un index hors de l'adaptateur est ignoré. */
	public void setCurrentItem(int index) {
		// With no adapter, an out-of-range index or the same index, nothing happens and no
		// listener is called. With 10 items, both setCurrentItem(10) and setCurrentItem(-1) are
		// ignored.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners))
			l.onChanged(this, old, index);
	}

	/** Déplace immédiatement de items lignes (le temps est ignoré). */
	public void scroll(int items, int time) {
		// Scroll listeners are told of a start and a finish even when there is no adapter and the
		// item does not move.
		notifyScrolling(true);
		if (adapter != null)
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + items)));
		notifyScrolling(false);
	}

	private void notifyScrolling(boolean started) {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			if (started)
				l.onScrollingStarted(this);
			else
				l.onScrollingFinished(this);
		}
	}

	private float textSizePx() {
		// Without an adapter, 24 sp is used. The value is converted to pixels with the display's
		// scaled density.
		int sp = adapter != null ? adapter.textSize : 24;
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each visible item asks for twice the text height. For example, 5 items at 24 sp on a
		// density of 1 ask for 240 px, and resolveSize then fits that value to the parent's spec.
		int h = (int) (visibleItems * textSizePx() * 2);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	private float rowHeight() {
		// Math.max keeps a visibleItems of 0 from dividing by zero.
		return (float) getHeight() / Math.max(1, visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		float row = rowHeight();
		// Top of the centre row. A height of 240 with 5 rows gives a row of 48 and a top of 96.
		float top = (getHeight() - row) / 2;
		paint.setColor(0x22000000);
		canvas.drawRect(0, top, getWidth(), top + row, paint);
		paint.setTextSize(textSizePx());
		// ascent is negative, so this places the baseline so that the text sits vertically centred
		// in the row.
		float base = top + (row - paint.ascent() - paint.descent()) / 2;
		// One extra row is drawn past each edge. For visibleItems 5, i runs from -3 to 3. Indices
		// below 0 or past the end are still passed to the adapter, and any null it returns is
		// skipped.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			CharSequence text = adapter.getItemText(currentItem + i);
			if (text == null)
				continue;
			// The colour is set again on every row because setAlpha from the previous side row
			// would otherwise carry over to the centre row.
			paint.setColor(adapter.textColor);
			if (i != 0)
				paint.setAlpha(110);
			paint.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			canvas.drawText(text.toString(), getWidth() / 2f, base + i * row, paint);
		}
	}

	/** Un glissé vertical déplace l'élément courant ligne par ligne. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without an adapter leaves the gesture to other views.
		if (adapter == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			startItem = currentItem;
			// Stops ancestors from taking over the drag once it has started here.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up gives positive rows and later items. The cast truncates toward
			// zero: with 48 px rows, a 100 px upward drag gives 2, and a 47 px drag gives 0.
			int rows = (int) ((startY - event.getY()) / rowHeight());
			// A tap, or a drag of less than one row, never starts scrolling, so it causes no
			// notifications and no item change.
			if (!scrolling && rows != 0) {
				scrolling = true;
				notifyScrolling(true);
			}
			if (scrolling)
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, startItem + rows)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				notifyScrolling(false);
			}
			return true;
		}
		return true;
	}
}
