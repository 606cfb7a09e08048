package melrinor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with a header over its cells. The header fills the first row: it is drawn across the
 * whole width from the row's first cell, the other cells of that row are blank, and the adapter's
 * item 0 comes at position numColumns. Item listeners get these positions. The header must be added
 * before setAdapter, and numColumns must be a fixed number.
 */
public class HeaderGridView extends GridView {

	// Set from GridView's constructor, so it takes no initializer here.
	private int numColumns;
	private FrameLayout header;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumns = numColumns;
	}

	public void addHeaderView(View view) {
		header = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The grid gives a cell's width; the header takes the whole row's.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		header.addView(view);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(header == null ? adapter : new HeaderAdapter(adapter));
	}

	private class HeaderAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return numColumns + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < numColumns ? null : adapter.getItem(position - numColumns);
		}

		@Override
		public long getItemId(int position) {
			return position < numColumns ? -1 : adapter.getItemId(position - numColumns);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= numColumns && adapter.isEnabled(position - numColumns);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < numColumns ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - numColumns);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				return header;
			}
			if (position < numColumns) {
				// GridView takes a row's height from its last cell, so the blanks are as tall as the
				// header, which is laid out before them.
				View blank = new View(getContext());
				blank.setMinimumHeight(header.getMeasuredHeight());
				return blank;
			}
			return adapter.getView(position - numColumns, convertView, parent);
		}
	}
}
