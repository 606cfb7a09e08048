/*
 * Inflates search_layout and wires its three views: a text watcher toggles the clear button and
 * forwards every edit, the editor action forwards the search key, and the list shows whatever
 * adapter and item listener the caller supplies. The listener may be set at any time; text events
 * before that go nowhere.
 */
package melrinor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import melrinor.common.R;

/**
 * A search box with a clear button and a list of matches under it. Each change of the text, and
 * the keyboard's search key, is passed to the SearchListener; the list shows the adapter given.
 */
public class SearchView extends LinearLayout {

	private EditText input;
	private View delete;
	private ListView lvTips;
	private SearchListener listener;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.search_layout, this);
		input = (EditText) findViewById(R.id.search_et_input);
		delete = findViewById(R.id.search_iv_delete);
		lvTips = (ListView) findViewById(R.id.search_lv_tips);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting "" runs afterTextChanged, so the button hides and the listener hears the
				// empty text.
				input.setText("");
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while there is text.
				delete.setVisibility(s.length() == 0 ? GONE : VISIBLE);
				if (listener != null) {
					listener.onTextChanged(s.toString());
				}
			}
		});
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other actions, or a search with no listener, return false so the input keeps its
				// default handling.
				if (actionId != EditorInfo.IME_ACTION_SEARCH || listener == null) {
					return false;
				}
				listener.onSearch(input.getText().toString());
				// Returning true consumes the search action.
				return true;
			}
		});
	}

	public void setSearchViewListener(SearchListener listener) {
		this.listener = listener;
	}

	public void setAutoCompleteAdapter(ListAdapter adapter) {
		// The list stays empty until an adapter is given; which entries it holds is up to that
		// adapter.
		lvTips.setAdapter(adapter);
	}

	public void setlvTipsOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lvTips.setOnItemClickListener(listener);
	}

	public interface SearchListener {
		void onTextChanged(String text);

		void onSearch(String text);
	}
}
