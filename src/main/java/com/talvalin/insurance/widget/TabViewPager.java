/*
 * Lays out a list of MenuEntry tiles as a paged grid, with a ViewPager that fills the remaining
 * height and an optional indicator. Attributes or setters set the rows, the columns and whether
 * the indicator shows. Entries pass through setIconEntryList to the nested adapter, which sorts
 * them by order and builds one DragConstraintLayout page for each slice of rowCount times
 * columnCount tiles, each tile a MenuView. A tile click travels from the adapter's Rx click
 * subscription to this view's onClick, then to the OnIconClickListener along with the tile's
 * entry. Grid and colour changes rebuild every page because the adapter reports each page as gone.
 */
package com.talvalin.insurance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.appmain.jsonbean.MenuEntry;
import com.talvalin.insurance.util.ResourceUtils;
import com.minofen.appbasemodule.utils.RxViewUtils;
import com.minofen.appbasemodule.utils.ZALog;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TabViewPager extends LinearLayout implements View.OnClickListener {

	/**
	 * Order matters: readAttributes reads rowCount at index 0, columnCount at 1 and showIndicator
	 * at 2.
	 */
	private static final int[] ATTRS = new int[]{
			android.R.attr.rowCount,
			android.R.attr.columnCount,
			R.attr.showIndicator,
	};
	/**
	 * Defaults of 2 rows and 5 columns give 10 tiles per page; the one-argument constructor keeps
	 * them because it reads no attributes.
	 */
	private int rowCount = 2;
	private int columnCount = 5;
	ViewPager viewPager;
	LinePageIndicator indicator;
	private TabViewPagerAdapter adapter;

	private boolean showIndicator;

	public TabViewPager(Context context) {
		super(context);
		initView(context);
	}

	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before initView, which builds the adapter from rowCount and columnCount and
		// sets the indicator's visibility from showIndicator.
		readAttributes(context, attrs);
		initView(context);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
		rowCount = ta.getInt(0, 2);
		columnCount = ta.getInt(1, 5);
		showIndicator = ta.getBoolean(2, false);
		ta.recycle();
	}


	private void initView(Context context) {
		inflate(context, R.layout.view_tabview_pager, this);
		viewPager = findViewById(R.id.view_pager);
		indicator = findViewById(R.id.tab_indicator);
		setOrientation(LinearLayout.VERTICAL);

		LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
		// With vertical orientation, weight 1 gives the pager all the height the indicator leaves
		// over.
		params.weight = 1;

		indicator.setVisibility(showIndicator ? VISIBLE : GONE);
		adapter = new TabViewPagerAdapter(rowCount, columnCount);
		// Routes every tile click back into this view's onClick.
		adapter.itemClickListener = this;
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);

		// Only logs: five seconds after setup it records the measured heights of the pager, its
		// first page and that page's first tile, and changes no state.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				int viewPagerHeight = viewPager.getMeasuredHeight();
				ViewGroup gridLayout = (ViewGroup) viewPager.getChildAt(0);
				if (gridLayout != null) {
					int gridLayoutHeight = gridLayout.getMeasuredHeight();
					int itemHeight = gridLayout.getChildAt(0).getMeasuredHeight();
					ZALog.i("itemHeight:" + itemHeight + "\t" + "gridLayoutHeight:" + gridLayoutHeight + "\t" + "viewPagerHeight:" + viewPagerHeight);
				}
			}
		}, 5000);
		viewPager.setCurrentItem(0);
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Updates both copies of the row count; notifyDataSetChanged then rebuilds every page because
	 * getItemPosition returns POSITION_NONE. Example: at 5 columns, 12 entries go from 2 pages
	 * with 2 rows to 3 pages with 1 row.
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
		this.adapter.rowCount = rowCount;
		adapter.notifyDataSetChanged();
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Same rebuild as setRowCount; at 2 rows and 4 columns, 12 entries need (12 + 7) / 8 = 2
	 * pages.
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		this.adapter.columnCount = columnCount;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only toggles visibility; the indicator stays bound to the pager.
	 */
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
		indicator.setVisibility(showIndicator ? VISIBLE : GONE);
	}

	public void setTextColor(String color) {
		adapter.setItemTextColor(color);
	}

	/**
	 * The adapter sorts the given list in place, so the caller's list is reordered by order;
	 * getIconEntryList returns that same list, or null before any entries are set.
	 */
	public void setIconEntryList(List<MenuEntry> entries) {
		adapter.setEntries(entries);
	}

	public List<MenuEntry> getIconEntryList() {
		return adapter.entries;
	}

	private OnIconClickListener iconClickListener;

	public void setOnIconClickListener(OnIconClickListener listener) {
		this.iconClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, TabViewPager.class);
		if (this.iconClickListener != null) {
			// The cast holds because the adapter forwards clicks only from the MenuView tiles it
			// creates.
			MenuView menuView = (MenuView) v;
			this.iconClickListener.onIconClick(menuView.getEntry());
		}
		MethodInfo.onClickEventEnd();
	}

	/**
	 * Acts as its own comparator: setEntries sorts with this adapter, comparing entries by their
	 * order field.
	 */
	public static class TabViewPagerAdapter extends PagerAdapter implements Comparator<MenuEntry> {
		private int columnCount;
		private int paddingHorizontal;
		private int paddingTop = 0;
		private int paddingBottom = 0;
		private int rowCount = 0;
		private int rowMargin = 0;
		private String textColor;

		public TabViewPagerAdapter(int rows, int columns) {
			rowCount = rows;
			columnCount = columns;
			// Paddings and the row gap come from dimension resources at construction and apply to
			// every page built later; top and bottom padding are equal.
			paddingHorizontal = ResourceUtils.getDimensionPixel(R.dimen.dimen15);
			paddingTop = ResourceUtils.getDimensionPixel(R.dimen.dimen10);
			paddingBottom = paddingTop;
			rowMargin = ResourceUtils.getDimensionPixel(R.dimen.dimen15);
		}

		private List<MenuEntry> entries;
		/**
		 * Holds the pages currently instantiated: each is added in instantiateItem and removed in
		 * destroyItem.
		 */
		private List itemViews = new ArrayList();
		private View.OnClickListener itemClickListener;

		public void setEntries(List<MenuEntry> entries) {
			this.entries = entries;
			// Sorting is skipped for null or empty lists, but the pager is still refreshed, so
			// clearing the entries drops it to zero pages.
			if (entries != null && !entries.isEmpty()) {
				Collections.sort(this.entries, this);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int entryCount = this.getEntryCount();
			int itemPerPage = this.getItemsPerPage();
			// Ceiling division: 12 entries at 10 per page give (12 + 9) / 10 = 2 pages, and no
			// entries give 0. rowCount and columnCount must both be above zero, since their
			// product is the divisor.
			int pageCount = (entryCount + itemPerPage - 1) / itemPerPage;
			return pageCount;
		}

		public int getItemsPerPage() {
			return rowCount * columnCount;
		}

		private int getEntryCount() {
			return entries == null ? 0 : entries.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page's view is also the key object that instantiateItem returns.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = createPage(container, position);
			itemViews.add(pageView);
			return pageView;
		}

		public void setItemTextColor(String color) {
			this.textColor = color;
			this.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
			// Keeps itemViews in step with the pages the pager holds.
			itemViews.remove(obj);
		}

		private View createPage(ViewGroup container, int position) {
			// Each page is a fresh grid with dragging off, using the adapter's column count and
			// the padding and row gap read at construction.
			DragConstraintLayout gridLayout = new DragConstraintLayout(container.getContext());
			gridLayout.setDragEnable(false);
			gridLayout.setColumnNum(columnCount);
			gridLayout.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
			gridLayout.setRowMargin(rowMargin);

			fillPage(gridLayout, position);
			container.addView(gridLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return gridLayout;
		}

		private void fillPage(DragConstraintLayout content, int position) {
			int itemPerPage = getItemsPerPage();
			// Pages cover consecutive slices of the sorted entries: with 10 per page and 12
			// entries, page 1 starts at index 10, its end of 20 is cut to 12, and it holds two
			// tiles.
			int i = position * itemPerPage;
			int end = i + itemPerPage;
			if (end > getEntryCount())
				end = getEntryCount();
			Context context = content.getContext();
			while (i < end) {
				View itemView = createItemView(context, entries.get(i));
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(params);
				content.addView(itemView);
				i++;
			}
		}

		private View createItemView(Context context, MenuEntry entry) {
			MenuView itemView = new MenuView(context);
			// Without a colour set, the tile keeps its default label colour.
			if (this.textColor != null) {
				itemView.setTextColor(this.textColor);
			}
			itemView.setEntry(entry);
			// Each emitted value is treated as the clicked view and passed to itemClickListener,
			// which TabViewPager sets to itself; with no listener the click is dropped.
			RxViewUtils.rxClick(itemView).subscribe(new Action1() {
				@Override
				public void call(Object o) {
					dispatchClick((View) o);
				}

				public  void dispatchClick(View view)
				{
					if (itemClickListener != null) {
						itemClickListener.onClick(view);
					}
				}
			});
			return itemView;
		}

		@Override
		public int compare(MenuEntry o1, MenuEntry o2) {
			return compareEntries(o1, o2);
		}

		public int compareEntries(MenuEntry o1, MenuEntry o2) {
			// Ascending by order: orders 3 and 1 give 2, so the entry with order 1 sorts first.
			return o1.order - o2.order;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
			// pages, which is how new rows, columns, entries or text colour reach the screen.
			return POSITION_NONE;
		}
	}

	public interface OnIconClickListener {
		void onIconClick(MenuEntry entry);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Saves only the superclass state; the current page and the grid settings are not kept.
		Parcelable parcelable = super.onSaveInstanceState();

		return parcelable;
	}

	/**
	 * Parcelable with no fields: the parcel constructor reads nothing and writeToParcel writes
	 * nothing, so the two stay in step.
	 */
	public static class State implements Parcelable {
		public static final Creator<State> CREATOR = new Creator<State>() {
			@Override
			public State createFromParcel(Parcel in) {
				return new State(in);
			}

			@Override
			public State[] newArray(int size) {
				return new State[size];
			}
		};

		protected State(Parcel in) {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
