/*
 * Lets the user manage the boards they follow: it loads the followed boards and suggestions from
 * "board/select", shows followed boards in a draggable list with suggestions below, and lets
 * boards move between the two lists, get aliases, or be added through a search screen. Both
 * adapters share the activity's views, so each change in one list is followed by recalculating
 * both list heights and the empty hint. The modified flag records unsaved changes. saveBoards
 * posts the ordered list, and onSuccess tells the save reply from the load reply by its request
 * id, then broadcasts refreshes and closes the screen.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.DragListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DragListView;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BoardManageActivity extends CommonActivity implements
		HttpHelper.HttpListener {
	private ListView suggestList;
	private DragListView selectedList;

	private CommonSearchView searchView;
	private Button addButton;
	private DragBoardAdapter dragBoardAdapter;
	private SuggestAdapter suggestAdapter;
	private MyScrollView scrollView;
	private TextView noSelectView;

	private TextView selectedHint;
	private TextView suggestHint;

	/**
	 * 我关注的数据视图
	 */
	private LinearLayout dataLayout;

	private UrlHelper urlHelper;

	/**
	 * Id given to the save request; onSuccess compares against it to tell the save reply from the
	 * load reply.
	 */
	private final int requestCode = 1;
	/**
	 * Board category read from the launching intent extra "type" (default 0) and sent with the
	 * load, search and save requests.
	 */
	private int boardType = 0;
	/**
	 * Copied from the server's has_more flag; it shows the save button and lets a tap on the empty
	 * hint open search.
	 */
	private boolean hasMore;

	/**
	 * 数据改动标识
	 */
	private boolean modified = false;

	/**
	 * 删除重复推荐版面
	 */
	private void removeDuplicateBoards(List<JsonObject> selectedList,
			List<JsonObject> suggestList) {
		// For each followed board, drops the first suggestion with the same board_id; breaking
		// right after the remove stops the inner loop from going on over the changed list.
		// Example: followed ids 3 and 7 with suggestions 3, 5 and 7 leave only suggestion 5.
		for (JsonObject curBoard : selectedList) {
			for (JsonObject sugBoard : suggestList) {
				if (curBoard.getInt("board_id") == sugBoard.getInt("board_id")) {
					suggestList.remove(sugBoard);
					break;
				}
			}
		}
	}

	private void openSearch() {
		Intent searchIntent = new Intent(getContext(), SearchActivity.class);
		searchIntent.putExtra("title", getString(R.string.search_hint_board));
		searchIntent.putExtra("hint", getString(R.string.search_hint_board));
		searchIntent.putExtra("type", boardType);
		// The search screen's answer comes back to onActivityResult as a list of SelectResult
		// entries.
		searchIntent.putExtra("url", "board/search");
		startForResult(searchIntent);
	}

	private void updateEmptyHint() {
		if (dragBoardAdapter.getItems().size() > 0) {
			noSelectView.setVisibility(View.GONE);
		} else {
			noSelectView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 保存关注的版面列表
	 */
	private void saveBoards() {
		if (dragBoardAdapter != null) {
			showProgress();

			// Priorities follow the current row order, including any drag reordering; see
			// buildSaveList.
			List<JsonObject> list = dragBoardAdapter.buildSaveList();

			// A separate helper keeps the shared load helper unchanged; it copies that helper's
			// extra and adds the type and the board list.
			UrlHelper urlHelper = new UrlHelper("board/select", 300);
			urlHelper.addParam("type", boardType);
			urlHelper.setExtra(this.urlHelper.getExtra());
			urlHelper.putJsonList("list", list);
			// The requestCode passed here is the id onSuccess checks to recognise the save reply;
			// the progress shown above is dismissed in onFailure.
			new HttpHelper(requestCode, this).request(urlHelper, this);
		} else {
			CustomToast.show(this, "您还未选择学校");
		}
	}

	private void updateSuggestHeight() {
		int totalHeight = 0;
		int count = suggestAdapter.getCount();
		// Measures each row unconstrained (0 is the unspecified measure spec) and sums the
		// heights, so the list is sized to show all rows without scrolling itself.
		for (int i = 0; i < count; i++) {
			View listItem = suggestAdapter.getView(i, null, suggestList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = suggestList.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 48px with a 1px divider give 144 +
		// 2 = 146.
		params.height = totalHeight
				+ (suggestList.getDividerHeight() * (suggestList.getCount() - 1));
		suggestList.setLayoutParams(params);

		// The hint and the whole suggestion block hide once no suggestions remain.
		suggestHint.setVisibility(suggestAdapter.getCount() > 0 ? View.VISIBLE
				: View.GONE);
		findViewById(R.id.suggest_layout).setVisibility(
				suggestAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

	}

	@Override
	public int getLayoutId() {
		return R.layout.content_manage_view;
	}

	@Override
	public void onDataLoaded(JsonObject result) {
		// A null result or a status of 0 leaves the screen as it was.
		if ((result == null) || (result.getStatus() == 0)) {
			return;
		}

		hasMore = result.getBoolean("has_more");
		if (hasMore) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
		}

		// The data view stays hidden until the first good load.
		dataLayout.setVisibility(View.VISIBLE);
		// 处理我关注的版面
		List<JsonObject> list = result.getList();
		// 封装推荐的版面
		List<JsonObject> suggestBoards = result.getList("boards");
		// Runs before the lists reach the adapters, so a followed board is not also shown as a
		// suggestion.
		removeDuplicateBoards(list, suggestBoards);

		dragBoardAdapter.setList(list);
		selectedList.setAdapter(dragBoardAdapter);
		updateSelectedHeight();

		suggestAdapter.setBoards(suggestBoards);
		suggestList.setAdapter(suggestAdapter);

		// Search is disabled in onCreate until this point, so it can only be opened after boards
		// have loaded.
		searchView.setEnabled(true);

		updateSelectedHeight();
		updateSuggestHeight();
		updateEmptyHint();

		scrollView.smoothScrollTo(0, 20);
	}

	@Override
	public void onSuccess(JsonObject result, int httpId) {
		// Only the save request carries this id; any other reply is handled as loaded board data.
		if (httpId == requestCode) {
			// Notifies receivers registered for these actions that the followed boards changed.
			Intent broadcastIntent = new Intent(
					"com.zalsaro.anim_broadcast.update_forum_top");
			sendBroadcast(broadcastIntent);
			Intent n_broadcastIntent = new Intent(
					"com.zalsaro.anim_broadcast.update_forum_news_top");
			sendBroadcast(n_broadcastIntent);

			// Clears the cached board/select response of the other type: saving type 1 drops the
			// type 0 cache, and any other type drops the type 1 cache.
			UrlHelper urlHelper = new UrlHelper("board/select");
			if (boardType == 1) {
				urlHelper.addParam("type", 0);
			} else {
				urlHelper.addParam("type", 1);
			}
			LocalJsonCache.remove(urlHelper);

			CustomToast.show(result.getString("msg"));

			finish();
		} else {
			onDataLoaded(result);
		}
	}

	@Override
	public void loadData(boolean isFirst) {
		super.loadData(isFirst);

		// A first load adds data_ver 0 to the shared load helper before requesting.
		if (isFirst) {
			urlHelper.addParam("data_ver", 0);
		}
		HttpHelper httpHelper = new HttpHelper(getContext());
		httpHelper.request(urlHelper, this);
	}

	@Override
	public boolean onFailure(int httpId) {
		// Hides the progress that saveBoards showed when a request fails.
		dismissProgress();
		return false;
	}

	@Override
	public boolean onRequestFailed(JsonObject result, int httpId, boolean isCache) {
		return false;
	}

	@Override
	public void goBack() {
		// Unsaved changes lead to a choice: discard and close, or save, in which case closing
		// happens in onSuccess once the server answers.
		if (modified) {
			CustomDialog.Builder alertBuilder = new CustomDialog.Builder(getActivity());
			alertBuilder.setMessage(R.string.board_manage_change_confirm);
			alertBuilder.setNegativeButton(R.string.board_manage_change_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			alertBuilder.setPositiveButton(R.string.board_manage_change_save,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveBoards();
						}
					});
			CustomDialog alert = alertBuilder.create();
			alert.show();
		} else {
			finish();
		}
	}

	/**
	 * 修改listView的高度
	 */
	public void updateSelectedHeight() {
		// Same sizing as updateSuggestHeight, applied to the followed list; it is called after
		// every load, add or remove so all rows stay visible.
		int totalHeight = 0;
		int count = dragBoardAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = dragBoardAdapter.getView(i, null, selectedList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = selectedList.getLayoutParams();
		params.height = totalHeight
				+ (selectedList.getDividerHeight() * (selectedList.getCount() - 1));
		selectedList.setLayoutParams(params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// Code 100 triggers a full reload; any other code is read as a search result.
			if (requestCode == 100) {
				loadData(true);
			} else {
				if (result != null) {
					ArrayList<SelectResult> selectResultList = result
							.getParcelableArrayListExtra("selectResult");

					if ((selectResultList != null)
							&& (selectResultList.size() > 0)) {
						// Each picked board is appended to the end of the followed list with its
						// name and id; here board_id is stored as a string.
						for (SelectResult selectResult : selectResultList) {
							String boardId = selectResult.getId();
							String boardName = selectResult.getName();
							JsonObject object = new JsonObject();
							object.put("board", boardName);
							object.put("board_id", boardId);
							dragBoardAdapter.getItems().add(object);
						}
						dragBoardAdapter.notifyDataSetChanged();
						modified = true;
						updateEmptyHint();
						updateSelectedHeight();
						updateSuggestHeight();
						modified = true;
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_manage_board);

		showNotice(getString(R.string.notice_board_manage), true);

		boardType = getIntent().getIntExtra("type", 0);

		searchView = (CommonSearchView) findViewById(R.id.search_view);
		searchView.setHint(R.string.btn_search_board_hint);
		searchView.setClickMode(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		// Enabled again in onDataLoaded once boards have arrived.
		searchView.setEnabled(false);
		searchView.setHintDrawable(R.drawable.ic_search_plus);

		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveBoards();
			}
		});

		// 设置“我关注的”、“推荐”文字
		selectedHint = (TextView) findViewById(R.id.selected_hint);
		suggestHint = (TextView) findViewById(R.id.suggest_hint);
		selectedHint.setText(R.string.hint_selected_board);
		suggestHint.setText(R.string.hint_suggest_board);

		noSelectView = (TextView) findViewById(R.id.noselect);
		noSelectView.setText("您还没有添加版面");
		noSelectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty hint only opens search when the server reported has_more.
				if (hasMore) {
					openSearch();
				}
			}
		});

		dataLayout = (LinearLayout) findViewById(R.id.data_layout);

		scrollView = (MyScrollView) findViewById(R.id.scroll);
		selectedList = (DragListView) findViewById(R.id.selected_list);
		selectedList.setFocusable(false);
		suggestList = (ListView) findViewById(R.id.suggest_list);

		// Both adapters start with empty lists and get the real data in onDataLoaded.
		suggestAdapter = new SuggestAdapter(new ArrayList<JsonObject>());
		dragBoardAdapter = new DragBoardAdapter(this, new ArrayList<JsonObject>());

		urlHelper = new UrlHelper("board/select");
		urlHelper.addParam("type", boardType);

		loadData(true);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("BoardManageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("BoardManageActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Adapter over the suggested boards; DragBoardAdapter's delete handler appends removed boards
	 * to the same list this adapter holds.
	 */
	public class SuggestAdapter extends BaseAdapter {
		private List<JsonObject> boards;

		public SuggestAdapter(List<JsonObject> boardList) {
			setBoards(boardList);
		}

		public JsonObject getBoard(int position) {
			return boards.get(position);
		}

		public List<JsonObject> getBoards() {
			return boards;
		}

		/**
		 * A null list becomes an empty one, so getCount and getView always have a list to read.
		 */
		public void setBoards(List<JsonObject> boards) {
			if (boards != null) {
				this.boards = boards;
			} else {
				this.boards = new ArrayList<JsonObject>();
			}
		}

		@Override
		public int getCount() {
			return boards.size();
		}

		@Override
		public Object getItem(int position) {
			return getBoard(position);
		}

		@Override
		public long getItemId(int position) {
			JsonObject board = getBoard(position);
			// Uses the board's board_id as the row id.
			return board == null ? -1 : board.getInt("board_id");
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getInflater().inflate(R.layout.list_line_board_suggest, parent, false);
			}

			final JsonObject board = getBoard(position);

			TextView textView = (TextView) view.findViewById(R.id.suggest);
			textView.setText(board.getString("board"));

			ImageTextView addView = (ImageTextView) view.findViewById(R.id.suggest_add);
			addView.setNormalState(R.drawable.suggest_item_add, getString(R.string.board_manage_suggest_add), 0, 2);
			addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Moves the tapped suggestion to the end of the followed list, then refreshes
					// both lists, their heights and the empty hint.
					modified = true;
					boards.remove(position);
					notifyDataSetChanged();
					dragBoardAdapter.getItems().add(board);
					dragBoardAdapter.notifyDataSetChanged();
					updateSelectedHeight();
					updateSuggestHeight();
					updateEmptyHint();
				}
			});
			return view;
		}

	}

	@SuppressLint("InflateParams")
	public class DragBoardAdapter extends DragListAdapter {
		public DragBoardAdapter(Context context, List<JsonObject> dragBoardlist) {
			super(dragBoardlist);
		}

		public JsonObject getBoard(int position) {
			// Returns null past the end instead of throwing.
			return position >= items.size() ? null : items.get(position);
		}

		public List<JsonObject> buildSaveList() {
			List<JsonObject> saveList = new ArrayList<JsonObject>();
			// Builds new objects holding only board_id, priority and alias; priority is the row
			// index, so rows in order 0, 1, 2 are saved with priorities 0, 1, 2.
			for (int i = 0; i < getCount(); i++) {
				JsonObject object = getItems().get(i);
				JsonObject saveItem = new JsonObject();
				saveItem.put("board_id", object.getString("board_id"));
				saveItem.put("priority", saveList.size());
				saveItem.put("alias", object.getString("alias"));
				saveList.add(saveItem);
			}
			return saveList;
		}

		@Override
		public void onDragStateChanged(boolean enable) {
			super.onDragStateChanged(enable);

			// Locks the outer scroll view while a drag is active, so the gesture moves the row
			// instead of the page, and unlocks it afterwards.
			scrollView.setScroll(enable);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return getBoard(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so a row never keeps listeners or visibility
			// from another position.
			View view = getInflater()
					.inflate(R.layout.list_line_board_selected, null);
			final JsonObject board = getBoard(position);

			TextView nameView = (TextView) view.findViewById(R.id.name);
			nameView.setText(board.getString("board"));

			final TextView aliasView = (TextView) view.findViewById(R.id.alias);
			final String alias = board.getString("alias");
			// 设置别名
			if (TextUtils.isEmpty(alias)) {
				aliasView.setText(R.string.board_manage_set_alias_click);
			} else {
				aliasView.setText(alias);
				aliasView
						.setTextColor(getResources().getColor(R.color.button_bg_blue_normal));
			}

			ImageTextView deleteView = (ImageTextView) view.findViewById(R.id.delete);
			deleteView.setNormalState(R.drawable.menu_normal_delete,
					getString(R.string.image_text_normal_remove),
					R.color.text_color_note, 0);

			ImageTextView alias_edit = (ImageTextView) view.findViewById(R.id.edit);
			alias_edit.setNormalState(R.drawable.menu_normal_edit, getString(R.string.image_text_normal_alias), R.color.text_color_note, 0);

			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					modified = true;

					// Moves the board back to the suggestions, the reverse of the suggestion add.
					getItems().remove(position);
					suggestAdapter.getBoards().add(board);
					suggestAdapter.notifyDataSetChanged();
					notifyDataSetChanged();

					updateSelectedHeight();
					updateEmptyHint();
					updateSuggestHeight();
				}
			});

			alias_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomEditDialog.Builder.EditDialogListener editDialogListener = new CustomEditDialog.Builder.EditDialogListener() {

						@Override
						public void onConfirm(String value) {
							// An empty value keeps the old text on screen but still clears the
							// stored alias; a refresh is requested only when the value differs
							// from the alias this row was built with.
							if (value.length() != 0) {
								aliasView.setText(value);
							}
							getBoard(position).put("alias", value);
							if (!alias.equals(value))
								notifyDataSetChanged();
						}
					};

					CustomEditDialog.Builder alias_edit_builder = new CustomEditDialog.Builder(BoardManageActivity.this.getContext(), alias);
					alias_edit_builder.setListener(editDialogListener);
					CustomEditDialog alias_edit_dialog = alias_edit_builder.create();
					alias_edit_dialog.show();
				}
			});

			// A change reported by the drag base class marks the screen as modified, so reordering
			// alone also triggers the save prompt on back.
			if (changed) {
				modified = changed;
			}

			// The dragged row stays invisible while the drag lasts, leaving a gap where it sits.
			if ((position == dragPosition) && (!dragFinished)) {
				LinearLayout g_item_layout = (LinearLayout) view.findViewById(R.id.container);
				g_item_layout.setVisibility(View.INVISIBLE);
			} else {
				LinearLayout g_item_layout = (LinearLayout) view.findViewById(R.id.container);
				g_item_layout.setVisibility(View.VISIBLE);
			}

			// For direction 1, rows after the dragged one slide up by one row height; for
			// direction 0, rows before it slide down by one row height.
			if (moveDirection == 1) {
				if (position > dragPosition) {
					view.startAnimation(createTranslateAnimation(0, -itemHeight));
				}
			} else if (moveDirection == 0) {
				if (position < dragPosition) {
					view.startAnimation(createTranslateAnimation(0, itemHeight));
				}
			}
			return view;
		}
	}
}
