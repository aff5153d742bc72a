/*
 * Lets the user manage the subjects they follow. It loads the selected and suggested subjects from
 * subject/select and shows them in a draggable selected list and a suggestion list. Taps move
 * entries between the two lists, and the user can also reorder, set aliases and add subjects
 * returned from search. Both adapters change each other's item lists directly and share the
 * modified flag, which decides whether leaving asks to save. selectedAdapter is null until the
 * first load succeeds. saveCourses posts the ordered list back to subject/select, and on success
 * the activity broadcasts an update and closes.
 */
package com.zalsaro.activity.course;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.SearchActivity;
import com.zalsaro.adapter.DragListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DragListView;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseManageActivity extends CommonActivity implements HttpHelper.HttpListener {

	private LinearLayout dataLayout;
	private DragListView selectedListView;
	private DragCourseAdapter selectedAdapter;
	private ListView suggestListView;
	private SuggestAdapter suggestAdapter;
	private TextView suggestHintView, selectedHintView, emptyHintView;
	private Button addButton;
	private MyScrollView scrollView;
	/**
	 * Tags the save request. onSuccess treats any response carrying another code as the list load.
	 */
	private int requestCode = 1;
	/**
	 * Comes from the server's has_more flag. It controls the add button and whether tapping the
	 * empty hint opens search.
	 */
	private boolean hasMore;
	private UrlHelper listUrl;
	/**
	 * Set by any move, alias change or search addition. goBack checks it before leaving.
	 */
	private boolean modified = false;
	private ImageView imageView;

	@Override
	public int getLayoutId() {
		return R.layout.content_manage_view;
	}

	/**
	 * 把已选择的科目从推荐列表中移除
	 */
	private void removeSelectedFromSuggest(List<JsonObject> selectedList,
			List<JsonObject> suggestList) {
		// Each match is removed and the inner loop stops at once. Continuing the for-each after
		// remove would make the list's iterator throw. For example, selected [A] and suggested [B,
		// A, C] leaves [B, C].
		for (JsonObject selected : selectedList) {
			for (JsonObject suggest : suggestList) {
				String selectedId = selected.getString("subject_id");
				String suggestId = suggest.getString("subject_id");
				if (selectedId.equals(suggestId)) {
					suggestList.remove(suggest);
					break;
				}
			}
		}
	}

	/**
	 * A linear scan over the selected items. TextUtils.equals also copes with a null id on either
	 * side.
	 */
	private boolean isSelected(String subjectId) {
		for (Object selected : selectedAdapter.getItems()) {
			if (TextUtils.equals(subjectId, ((JsonObject) selected).getString("subject_id"))) {
				return true;
			}
		}
		return false;
	}

	private void openSearch() {
		Intent intent = new Intent(getContext(), SearchActivity.class);
		intent.putExtra("title", getString(R.string.search_title_course));
		intent.putExtra("hint", getString(R.string.search_hint_course));
		// The search screen is told which endpoint to query. Its picks come back through
		// onActivityResult as a selectResult list.
		intent.putExtra("url", "subject/search");
		startForResult(intent);
	}

	/**
	 * 更新添加个课程提示
	 */
	private void updateEmptyHint() {
		// The hint shows only when the selected list has no items.
		if (selectedAdapter.getItems().size() > 0) {
			emptyHintView.setVisibility(View.GONE);
		} else {
			emptyHintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 保存已选择的科目列表
	 */
	private void saveCourses() {
		// Loading is shown first, so the early-return path has to hide it again.
		showLoading();
		if (selectedAdapter == null) {
			CustomToast.show(this, "您还未选择任何课程！");
			hideLoading();
			return;
		} else {
			// The payload carries subject_id, alias and the position in the current order, so
			// dragging changes what gets saved.
			List<JsonObject> modifyList = selectedAdapter.buildSavePayload();
			UrlHelper urlHelper = new UrlHelper("subject/select");
			urlHelper.putJsonList("list", modifyList);
			// Using requestCode here is what lets onSuccess treat this response as a save rather
			// than a reload.
			new HttpHelper(requestCode, this).request(urlHelper, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = (ImageView) findViewById(R.id.imageee);
		// The guide overlay appears on every visit until it is tapped once. The tap stores false
		// under this key, so it never appears again.
		if (PrefHelper.getBoolean("key_courseManage_activity_guide", true)) {
			imageView.setVisibility(View.VISIBLE);
			// bringToFront keeps the overlay above the rest of the layout so it catches the tap.
			imageView.bringToFront();
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imageView.setVisibility(View.GONE);
					PrefHelper.putBoolean("key_courseManage_activity_guide", false);

				}
			});
		}
		setTitle(R.string.title_manage_course);
		showNotice(getString(R.string.notice_course_manage), true);
		CommonSearchView searchView = (CommonSearchView) findViewById(R.id.search_view);
		searchView.setHint(R.string.btn_search_course);
		searchView.setClickMode(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveCourses();
			}
		});
		selectedHintView = (TextView) findViewById(R.id.selected_hint);
		suggestHintView = (TextView) findViewById(R.id.suggest_hint);
		selectedHintView.setText(R.string.hint_selected_course);
		suggestHintView.setText(R.string.hint_suggest_course);
		
		emptyHintView = (TextView) findViewById(R.id.noselect);
		emptyHintView.setText("您还没有添加科目");
		emptyHintView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty hint opens search only when the server reported more subjects.
				if (hasMore) {
					openSearch();
				}
			}
		});

		dataLayout = (LinearLayout) findViewById(R.id.data_layout);

		scrollView = (MyScrollView) findViewById(R.id.scroll);

		selectedListView = (DragListView) findViewById(R.id.selected_list);
		selectedListView.setFocusable(false);
		suggestListView = (ListView) findViewById(R.id.suggest_list);

		listUrl = new UrlHelper("subject/select");
		loadData(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseManageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CourseManageActivity");
		MobclickAgent.onResume(this);
	}

	
	@Override
	public void loadData(boolean pullToRefresh) {
		super.loadData(pullToRefresh);
		// This request carries no save code, so its response reaches onSuccess on the reload path
		// and then onDataLoaded.
		new HttpHelper(getActivity()).request(listUrl, this);
	}

	@Override
	public void onDataLoaded(JsonObject data) {
		// A null or empty response leaves the current lists and adapters as they are.
		if (data == null || data.length() == 0) {
			return;
		}
		hasMore = data.getBoolean("has_more");
		if (hasMore) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
		}
		dataLayout.setVisibility(View.VISIBLE);
		// The top-level list holds the chosen subjects and option holds the candidates. Chosen
		// ones are removed from the candidates before the adapters are built.
		List<JsonObject> selectedList = data.getList();
		List<JsonObject> suggestList = data.getList("option");
		removeSelectedFromSuggest(selectedList, suggestList);
		// New adapters replace the old ones on every load, so any unsaved edits in the old lists
		// are dropped.
		selectedAdapter = new DragCourseAdapter(this, selectedList);
		selectedListView.setAdapter(selectedAdapter);
		suggestAdapter = new SuggestAdapter(suggestList);
		suggestListView.setAdapter(suggestAdapter);
		// The lists sit inside a scroll view, so each is given a fixed height that fits all of its
		// rows.
		resizeSelectedList();
		updateSuggestListHeight();
		updateEmptyHint();
		scrollView.smoothScrollTo(0, 20);
	}

	@Override
	public boolean onFailure(int requestCode) {
		onRefreshDone();
		return false;
	}

	@Override
	public void onSuccess(JsonObject json, int requestCode) {
		// A save response shows the server's msg, returns RESULT_OK and closes the screen. Any
		// other response is treated as list data.
		if (requestCode == this.requestCode) {
			Intent updateWorkTop = new Intent(
					"com.zalsaro.anim_broadcast.update_material_top");
			sendBroadcast(updateWorkTop);
			CustomToast.show(json.getString("msg"));
			setResult(RESULT_OK);
			finish();
		} else {
			onDataLoaded(json);
		}
	}

	@Override
	public boolean onRequestFailed(JsonObject json, int requestCode,
			boolean upToDate) {
		return false;
	}

	@Override
	public void goBack() {
		// If nothing changed, the screen closes directly. Otherwise the dialog lets the user
		// discard with the negative button or save with the positive one. Saving closes the screen
		// only when the request succeeds.
		if (modified) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
			builder.setMessage(R.string.board_manage_change_confirm);
			builder.setNegativeButton(R.string.board_manage_change_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							CourseManageActivity.this.finish();
						}
					});
			builder.setPositiveButton(R.string.board_manage_change_save,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							saveCourses();
						}
					});
			builder.create().show();
		} else {
			finish();
		}
	}

	/**
	 * 更新推荐列表的高度
	 */
	private void updateSuggestListHeight() {
		int totalHeight = 0;
		int count = suggestAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each row is built and measured with an unspecified size (0, 0) to get its natural
			// height. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
			View view = suggestAdapter.getView(i, null, suggestListView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = suggestListView.getLayoutParams();
		params.height = totalHeight
				+ suggestListView.getDividerHeight()
				* (suggestListView.getCount() - 1);
		suggestListView.setLayoutParams(params);
		suggestHintView.setVisibility(suggestAdapter.getCount() > 0 ? View.VISIBLE
				: View.GONE);
		// The whole suggestion section is hidden when no candidates remain.
		findViewById(R.id.suggest_layout).setVisibility(
				suggestAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Uses the same row-sum method as updateSuggestListHeight, so the drag list shows every row
	 * without scrolling itself.
	 */
	public void resizeSelectedList() {
		int totalHeight = 0;
		int count = selectedAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = selectedAdapter.getView(i, null, selectedListView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = selectedListView.getLayoutParams();
		params.height = totalHeight
				+ selectedListView.getDividerHeight()
				* (selectedListView.getCount() - 1);
		selectedListView.setLayoutParams(params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Code 100 reloads everything from the server. Any other OK result is read as search
			// picks.
			if (requestCode == 100) {
				loadData(true);
			} else {
				if (data != null) {
					ArrayList<SelectResult> selectResults = data.getParcelableArrayListExtra("selectResult");
					if (selectResults != null && selectResults.size() > 0 && selectedAdapter != null) {
						for (SelectResult selectResult : selectResults) {
							String id = selectResult.getId();
							// Picks already in the selected list are skipped, so the same pick
							// never gets added twice.
							if (isSelected(id)) {
								continue;
							}
							String subject = selectResult.getName();
							JsonObject course = new JsonObject();
							course.put("subject", subject);
							course.put("subject_id", id);
							// A pick that is also among the suggestions is taken out of them, so
							// it does not appear in both lists.
							removeSelectedFromSuggest(Collections.singletonList(course), suggestAdapter.getItems());
							selectedAdapter.getItems().add(course); // 添加至已选择列表
						}
						selectedAdapter.notifyDataSetChanged();
						suggestAdapter.notifyDataSetChanged();
						// The refresh and resize run once after the loop, and only when at least
						// one result arrived.
						modified = true;
						updateEmptyHint();
						resizeSelectedList();
						updateSuggestListHeight();
					}
				}
			}
		}
	}

	/**
	 * 科目推荐列表适配器
	 */
	public class SuggestAdapter extends BaseAdapter {

		private List<JsonObject> items;

		public SuggestAdapter(List<JsonObject> dataList) {
			setItems(dataList);
		}

		public JsonObject getObjectAt(int position) {
			return items.get(position);
		}

		public List<JsonObject> getItems() {
			return items;
		}

		public void setItems(List<JsonObject> dataList) {
			// A null list is replaced with an empty one, so getCount and getView never hit null
			// items.
			if (dataList != null) {
				items = dataList;
			} else {
				items = new ArrayList<JsonObject>();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getObjectAt(position);
		}

		@Override
		public long getItemId(int position) {
			JsonObject item = getObjectAt(position);
			// The id is read from board_id, and -1 is returned when the item at that position is
			// null.
			return item == null ? -1 : item.getLong("board_id");
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Row views are reused when offered. Every bind resets the text and the click
				// listener, so a reused row shows the current item.
				convertView = getInflater().inflate(R.layout.list_line_board_suggest, parent, false);
			}
			final JsonObject item = getObjectAt(position);
			TextView suggest = (TextView) convertView.findViewById(R.id.suggest);
			suggest.setText(item.getString("code") + " " + item.getString("subject"));
			ImageTextView suggestAdd = (ImageTextView) convertView.findViewById(R.id.suggest_add);
			suggestAdd.setNormalState(R.drawable.suggest_item_add, getString(R.string.board_manage_suggest_add), R.color.text_color_default, 2);
			suggestAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					modified = true;
					items.remove(position);
					selectedAdapter.getItems().add(item);
					selectedAdapter.notifyDataSetChanged();
					notifyDataSetChanged();
					resizeSelectedList();
					updateEmptyHint();
					updateSuggestListHeight();
				}
			});
			return convertView;
		}
	}

	// 拖拽ListView的适配器
	public class DragCourseAdapter extends DragListAdapter {

		public DragCourseAdapter(Context context, List<JsonObject> dataList) {
			super(dataList);
		}

		public JsonObject getObjectAt(int position) {
			// Returns null past the end instead of throwing.
			return position < items.size() ? items.get(position) : null;
		}

		/**
		 * 保存版块内容
		 */
		public List<JsonObject> buildSavePayload() {
			// priority is the list size before each add, so items get 0, 1, 2… in display order.
			// For example, [Math, Physics] gives 0 and 1.
			List<JsonObject> modifyList = new ArrayList<JsonObject>();
			for (int i = 0; i < getCount(); i++) {
				JsonObject item = getItems().get(i);
				JsonObject jsonObject = new JsonObject();
				jsonObject.put("subject_id", item.getString("subject_id"));
				jsonObject.put("alias", item.getString("alias"));
				jsonObject.put("priority", modifyList.size());
				modifyList.add(jsonObject);
			}
			return modifyList;
		}

		@Override
		public void onDragStateChanged(boolean isDraging) {
			super.onDragStateChanged(isDraging);
			// Turns the outer scroll view's scrolling on or off with the drag state, following
			// isDraging.
			scrollView.setScroll(isDraging);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getObjectAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call with no reuse. Rows may carry a translate
			// animation or a hidden container, and those must not leak into other rows.
			convertView = getInflater().inflate(R.layout.list_line_board_selected, parent, false);
			final JsonObject item = getObjectAt(position);

			// 显示ITEM
			TextView name = (TextView) convertView.findViewById(R.id.name);
			final TextView aliasView = (TextView) convertView.findViewById(R.id.alias);
			final String alias = item.getString("alias");
			// With no alias set, the row shows a prompt to set one. A set alias is shown in the
			// blue button color.
			if (TextUtils.isEmpty(alias)) {
				aliasView.setText(R.string.board_manage_set_alias_click);
			} else {
				aliasView.setText(alias);
				aliasView.setTextColor(getResources().getColor(R.color.button_bg_blue_normal));
			}
			ImageTextView delete = (ImageTextView) convertView.findViewById(R.id.delete);
			delete.setNormalState(R.drawable.menu_normal_delete, getString(R.string.image_text_normal_remove), R.color.text_color_note, 0);
			ImageTextView edit = (ImageTextView) convertView.findViewById(R.id.edit);
			edit.setNormalState(R.drawable.menu_normal_edit, getString(R.string.image_text_normal_alias), R.color.text_color_note, 0);
			name.setText(item.getString("code") + " " + item.getString("subject"));

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap moves this item back into the suggestions, then refreshes and resizes
					// both lists the same way as adding one.
					modified = true;
					getItems().remove(position);
					suggestAdapter.getItems().add(item);
					suggestAdapter.notifyDataSetChanged();
					notifyDataSetChanged();
					resizeSelectedList();
					updateEmptyHint();
					updateSuggestListHeight();
				}
			});

			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomEditDialog.Builder.EditDialogListener listener = new CustomEditDialog.Builder.EditDialogListener() {
						@Override
						public void onConfirm(String input) {
							// An empty entry leaves the shown text as it was but still stores an
							// empty alias. modified is set only when the new alias differs from
							// the one present when the row was bound.
							if (input.length() != 0) {
								aliasView.setText(input);
							}
							getObjectAt(position).put("alias", input);
							if (!alias.equals(input)) {
								modified = true;
								notifyDataSetChanged();
							}
						}
					};
					new CustomEditDialog.Builder(getActivity(), alias).setListener(listener).create().show();
				}
			});

			// Passes a change flag from the drag adapter into modified, so a reorder also triggers
			// the save prompt.
			if (changed) {
				modified = changed;
			}

			// While a drag is in progress, the row being dragged has its content hidden so the
			// space looks empty.
			if (position == dragPosition && !dragFinished) {
				LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.container);
				layout.setVisibility(View.INVISIBLE);
			} else {
				LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.container);
				layout.setVisibility(View.VISIBLE);
			}
			// When moveDirection is 1, rows after the dragged one slide up by one itemHeight. When
			// it is 0, rows before it slide down, so the other rows make room for the dragged
			// item.
			if (moveDirection == 1) {
				if (position > dragPosition) {
					convertView.startAnimation(createTranslateAnimation(0, -itemHeight));
				}
			} else if (moveDirection == 0) {
				if (position < dragPosition) {
					convertView.startAnimation(createTranslateAnimation(0, itemHeight));
				}
			}
			return convertView;
		}
	}
}
