/*
 * Adds swipe menus by wrapping the caller's adapter in MenuAdapter, which puts each content view
 * inside a SwipeRow that lays the menu out past the content's right edge. dispatchTouchEvent
 * records the row under the finger on every down event and feeds each event to a GestureDetector.
 * A horizontal fling recognised by the detector scrolls that row to show or hide its menu, and the
 * event is then turned into a cancel. mOpenRow holds the last row opened, so that opening another
 * row closes it first.
 */
package com.ixlelor.ixlelor_marchant.SwipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose rows each carry the menu made by the SwipeMenuCreator to their right. A left
 * fling on a row reveals its menu, a right fling hides it; a tap on a shown menu item calls
 * OnMenuItemClickListener.onMenuItemClick(position, menu, index).
 */
public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private GestureDetector mGestureDetector;
	/**
	 * Adapter position under the last ACTION_DOWN, or INVALID_POSITION when the down hit no row;
	 * onFling turns it back into a child view.
	 */
	private int mDownPosition = INVALID_POSITION;
	/**
	 * Stays referenced after a right fling or a rebind has closed the row; close() on an already
	 * closed row does nothing visible.
	 */
	private SwipeRow mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Minimum horizontal distance, in pixels, a fling must cover to count as a swipe.
		final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Ignores flings with no down event, flings that are more vertical than
				// horizontal, and flings shorter than the slop, so list scrolling and taps still
				// reach the ListView.
				if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY) || Math.abs(e2.getX() - e1.getX()) <= slop) {
					return false;
				}
				// When the down event hit no row, the index is negative and getChildAt returns
				// null, which fails the instanceof test below.
				View child = getChildAt(mDownPosition - getFirstVisiblePosition());
				if (!(child instanceof SwipeRow)) {
					return false;
				}
				// A negative velocity is a leftward fling. It closes any other open row, then
				// reveals this row's menu. A rightward fling closes only the row under the finger.
				if (velocityX < 0) {
					if (mOpenRow != null && mOpenRow != child) {
						mOpenRow.close();
					}
					mOpenRow = (SwipeRow) child;
					mOpenRow.open();
				} else {
					((SwipeRow) child).close();
				}
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
		}
		if (mGestureDetector.onTouchEvent(ev)) {
			// Once the detector has consumed a fling, the ListView gets the event as a cancel, so
			// the same gesture neither scrolls the list nor clicks the row.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped so that rows come back as SwipeRow; getAdapter therefore does
		// not return the adapter passed in here.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * A row builds its menu at its first bind that finds a creator set; rows that already have a
	 * menu keep it.
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		/**
		 * Forwards observers so that notifyDataSetChanged on the wrapped adapter refreshes this
		 * list.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled SwipeRow holds the previous content view as child 0, and that view goes
			// back to the wrapped adapter as its convertView.
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
			View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
			View content = mAdapter.getView(position, old, parent);
			// Replaces child 0 only when the wrapped adapter returned a different view, so the
			// menu view stays after the content.
			if (content != old) {
				if (old != null) {
					row.removeViewAt(0);
				}
				row.addView(content, 0);
			}
			// Binding closes the row, so a recycled row that was open shows closed at its new
			// position.
			row.bind(position);
			return row;
		}
	}

	private class SwipeRow extends ViewGroup {
		private int position;
		private SwipeMenu menu;
		private LinearLayout menuView;
		/**
		 * Sum of the item widths: how far open() scrolls and how wide the menu is measured. Items
		 * of 180 and 200 px give 380.
		 */
		private int menuWidth;

		SwipeRow(Context context) {
			super(context);
		}

		void bind(int position) {
			this.position = position;
			close();
			// The menu is built only once per row and kept across rebinds, so it does not vary
			// with the bound position.
			if (menu == null && mMenuCreator != null) {
				menu = new SwipeMenu();
				mMenuCreator.create(menu);
				menuView = new LinearLayout(getContext());
				List<SwipeMenuItem> items = menu.getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					// Copied into a final local so that each click listener reports its own item
					// index.
					final int index = i;
					SwipeMenuItem item = items.get(i);
					TextView tv = new TextView(getContext());
					tv.setGravity(Gravity.CENTER);
					tv.setText(item.content);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
					tv.setTextColor(item.titleColor);
					tv.setBackground(item.background);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							close();
							if (mOnMenuItemClickListener != null) {
								// Reads the row's position at click time, so a rebound row reports
								// its current position, not the one it had when the listener was
								// made.
								mOnMenuItemClickListener.onMenuItemClick(SwipeRow.this.position, menu, index);
							}
						}
					});
					menuView.addView(tv, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
					menuWidth += item.width;
				}
				addView(menuView);
			}
		}

		void open() {
			// Scrolling the content left by menuWidth brings the menu, which is laid out past the
			// right edge, fully into view.
			scrollTo(menuWidth, 0);
		}

		void close() {
			scrollTo(0, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Child 0 is always the content view; MenuAdapter adds it before the row is measured.
			View content = getChildAt(0);
			LayoutParams lp = content.getLayoutParams();
			// The content gets the row's width spec and its own height, or wrap-content when it
			// has no layout params. The row then takes the content's size.
			content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0,
					lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
			if (menuView != null) {
				// Exactly menuWidth wide and as tall as the content, so the menu items fill the
				// row's height.
				menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(w, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			View content = getChildAt(0);
			content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
			if (menuView != null) {
				// Starts at the content's right edge, outside the row's bounds until the row is
				// scrolled.
				menuView.layout(content.getMeasuredWidth(), 0, content.getMeasuredWidth() + menuWidth, content.getMeasuredHeight());
			}
		}
	}
}
