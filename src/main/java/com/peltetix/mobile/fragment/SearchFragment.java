/*
 * Shows a search box and a grid of hot keywords that a background task loads when the view is
 * built. Every search path ends in goToSearch, which opens SearchResultActivity with the term
 * under the "keyword" extra: the keyboard's search action, the search button, a grid cell tagged
 * with its word, and a grid item click. OperationSearchKey is static and takes its views as
 * parameters. It ties the clear icon and the button's enabled state to the text box.
 */
package com.peltetix.mobile.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.SearchResultActivity;
import com.peltetix.mobile.adapter.SearchKeywordAdapter;
import com.peltetix.mobile.data.HttpDataManage;
import com.peltetix.mobile.utils.StringHelper;
import com.peltetix.mobile.vo.KeyWords;

import java.util.List;

public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private MainActivity mMainActivity;
	private GridView gv_hotkey;
	private EditText searchText;
	private Button button;
	private ImageView clearImageView;
	private SearchKeywordAdapter adapter;


	@Override
	public void getExtView(View view) {
		mMainActivity=(MainActivity) this.getActivity();
		gv_hotkey = (GridView) view.findViewById(R.id.gv_hotkey);
		searchText = (EditText) view.findViewById(R.id.search_text);
		button = (Button) view.findViewById(R.id.search_button);
		clearImageView = (ImageView)view.findViewById(R.id.imager_clear_search);
		adapter =  new SearchKeywordAdapter(this.getActivity(),this);
		gv_hotkey.setAdapter(adapter);
		
		// The button starts enabled while the box is empty, because the watcher only runs after
		// the first edit, so onClick checks for empty text itself.
		button.setEnabled(true);
		button.setOnClickListener(this);
		// A transparent selector removes the grid's default highlight on touch.
		gv_hotkey.setSelector(new ColorDrawable(Color.TRANSPARENT));
		OperationSearchKey(searchText,button,clearImageView);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true for the search action consumes it even when the text is empty;
				// other actions return false and are passed on.
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String str = searchText.getText().toString();
					if (!StringHelper.isEmpty(str)) {
						goToSearch(str);
					}
					result = true;
				}
				return result;
			}
		});
		new KeyWordTask().execute();
	}
	@Override
	public int getLayoutId() {
		return R.layout.fragment_search;
	}

	@Override
	public void onClick(View v) {
		// A view with id btn_gridItem_tv carries its keyword in its tag; any other click, in
		// practice the search button, reads the text box.
		String key;
		if (v.getId() == R.id.btn_gridItem_tv){
			key = (String)v.getTag();
		}else{
			key = searchText.getText().toString();
		}
		if (!StringHelper.isEmpty(key)) {
			goToSearch(key);
		}
	}
	
	
	/**
	 * The transition is applied on the activity right after startActivity so the new screen fades
	 * in over the held one.
	 */
	private void goToSearch(String key){
		Intent intent = new Intent(getActivity(), SearchResultActivity.class);
		intent.putExtra("keyword", key);
		startActivity(intent);
		mMainActivity.overridePendingTransition(R.anim.home_fade,
				R.anim.home_hold);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position indexes the adapter's current keyword list, which KeyWordTask replaces when
		// it finishes.
		KeyWords item = adapter.getMyItem(position);
		goToSearch(item.getText());
	}
	
	/**
	 * 按钮显示控制
	 * @param editText
	 * @param searchButton
	 * @param imageView
	 */
	public static void OperationSearchKey(final EditText editText, final Button searchButton
			, final ImageView imageView) {
		// Clearing the text fires afterTextChanged, which then hides this icon and disables the
		// button.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so a box holding only spaces counts as empty here.
				String contents = editText.getText().toString().trim();
				if (null == contents || contents.length() == 0) {
					imageView.setVisibility(View.GONE);
					searchButton.setEnabled(false);
				} else {
					searchButton.setEnabled(true);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private class KeyWordTask extends AsyncTask<Void, Void, List<KeyWords>>{

		@Override
		protected List<KeyWords> doInBackground(Void... params) {
			return  HttpDataManage.getInstance().queryKeyWordsList();
		}

		@Override
		protected void onPostExecute(List<KeyWords> result) {
			// Runs on the UI thread, so the adapter is updated safely from the background result.
			adapter.refreshToList(result);
		}
	}
}
