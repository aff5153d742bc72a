/*
 * Lets the user choose and order the materials attached to a subject. It loads the selected and
 * suggested materials from the URL in the "url" intent extra, shows them as a draggable selected
 * list and a suggestion list, and moves rows between the two. Search results from another screen
 * also move rows. onCreate triggers loadData, and the HttpHelper response reaches onSuccess, which
 * builds both adapters through onDataLoaded. Add, delete and search handlers then edit the
 * adapters' backing lists directly and recompute list heights and the empty hint. submit posts the
 * ordered ids, and goBack uses the shared changed flag to ask before discarding edits.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DragListView;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MaterialManageActivity extends CommonActivity implements HttpHelper.HttpListener {
	
	/**
	 * 添加资料的请求标识
	 */
	private int requestType = 1;
	
	/**
	 * 是否发生改变
	 */
	private boolean changed = false;
	
	/**
	 * 是否还有更多
	 */
	private boolean has_more;
	
	/**
	 * 滚动视图
	 */
	private MyScrollView scrollView;
	
	
	/**
	 * 数据布局
	 */
	private LinearLayout dataLayout;
	
	/**
	 * 添加的按钮
	 */
	private Button add;
	
	/**
	 * 已选择的资料列表
	 */
	private DragListView selectedList;

	/**
	 * 已选择资料列表适配器
	 */
	private DragMaterialAdapter selectedAdapter;
	
	/**
	 * 未选择的资料列表
	 */
	private ListView suggestList;
	
	/**
	 * 选择列表提示
	 */
	private TextView selectedHint;
	
	/**
	 * 推荐列表的提示
	 */
	private TextView suggestHint;
	
	/**
	 * 未选择资料
	 */
	private TextView emptyHint;
	
	/**
	 * 推荐列表适配器
	 */
	private SuggestAdapter suggestAdapter;
	
	/**
	 * 列表请求连接
	 */
	private UrlHelper listRequest;
	
	/**
	 * Endpoint from the "url" intent extra, used both for loading the lists and for saving; the
	 * save request differs only by its "list" parameter.
	 */
	private String baseUrl;

	/**
	 * Read from every successful response and forwarded in the top-update broadcast after a save.
	 */
	private String subjectId;
	
	/**
	 * 显示资料列表
	 * @param json 返回的数据
	 */
	@Override
	public void onDataLoaded(JsonObject json) {
		// A null response or status 0 returns early, so the adapters stay null until a good load
		// arrives; submit and onActivityResult check for that.
		if (json == null) {
			return;
		}
		if (json.getStatus() == 0) {
			return;
		}
		// The add button, which saves, is shown only while has_more is true; the empty-hint tap
		// also opens search only then.
		has_more=json.getBoolean("has_more");
		if (has_more) {
			add.setVisibility(View.VISIBLE);
		}else {
			add.setVisibility(View.GONE);
		}
		dataLayout.setVisibility(View.VISIBLE);
		
		// 已选择列表
		List<JsonObject> selectedItems = json.getList();
		// 推荐列表
		List<JsonObject> stockItems = json.getList("materials");
		
		// Runs before the adapters are built so that a material already selected is not offered
		// again. Example: selected ids [a, b] and materials [a, c] leave suggestions [c].
		excludeSelected(selectedItems, stockItems);
		
		// Each load builds new adapters, so a reload discards any unsaved moves made in the lists.
		selectedAdapter = new DragMaterialAdapter(this, selectedItems);
		selectedList.setAdapter(selectedAdapter);
		
		suggestAdapter = new SuggestAdapter(stockItems);
		suggestList.setAdapter(suggestAdapter);
		
		// Heights are set by hand so that every row of both lists fits inside the outer scroll
		// view; this needs the adapters just created.
		updateSelectedHeight();
		updateSuggestHeight();
		updateEmptyHint();
		
		scrollView.smoothScrollTo(0, 20);
	}

	/**
	 * 从推荐列表中移除已选择的资料
	 */
	private void excludeSelected(List<JsonObject> selectedItems, List<JsonObject> stockItems) {
		// For each selected item, at most one stock item with the same material_id is removed; the
		// break right after remove stops the inner for-each before it touches the modified list
		// again.
		for(JsonObject selectedItem : selectedItems) {
			for (JsonObject stockItem : stockItems) {
				String selectedId = selectedItem.getString("material_id");
				String stockId = stockItem.getString("material_id");
				if (selectedId.equals(stockId)) {
					stockItems.remove(stockItem);
					break;
				}
			}
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.content_manage_view;
	}

	/**
	 * The views are looked up before loadData because onDataLoaded and the click handlers use add,
	 * dataLayout, both lists and the hints.
	 */
	@SuppressLint("InflateParams") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.title_manage_material);
		showNotice(getString(R.string.notice_course_manage), true);
		
		baseUrl = getIntent().getStringExtra("url");
		
		CommonSearchView searchView = (CommonSearchView) findViewById(R.id.search_view);
		searchView.setHint(R.string.btn_search_material);
		searchView.setClickMode(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		
		add = (Button) findViewById(R.id.btn_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		selectedHint = (TextView) findViewById(R.id.selected_hint);
		suggestHint = (TextView) findViewById(R.id.suggest_hint);
		selectedHint.setText(R.string.hint_selected_material);
		suggestHint.setText(R.string.hint_suggest_material);
		
		emptyHint = (TextView) findViewById(R.id.noselect);
		emptyHint.setText("您还没有添加资料");
		
		emptyHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Tapping the empty hint opens search only when the last load reported has_more.
			if (has_more) {
				openSearch();
			}
				
			}
		});
		
		scrollView = (MyScrollView) findViewById(R.id.scroll);
		dataLayout = (LinearLayout) findViewById(R.id.data_layout);
		selectedList = (DragListView) findViewById(R.id.selected_list);
		selectedList.setFocusable(false);
		suggestList = (ListView) findViewById(R.id.suggest_list);
		
		// Built once from baseUrl and reused by every loadData call.
		listRequest = new UrlHelper(baseUrl);
		loadData(true);
	}
	
	@Override
	public void loadData(boolean order) {
		super.loadData(order);
		// This request carries no requestType, so its response is routed from onSuccess into
		// onDataLoaded unless its type equals requestType.
		new HttpHelper(getActivity()).request(listRequest, this);
	}
	
	/**
	 * 打开搜索界面
	 */
	private void openSearch() {
		Intent intent = new Intent(getContext(), SearchActivity.class);
		intent.putExtra("title", getString(R.string.search_title_material));
		intent.putExtra("hint", getString(R.string.search_hint_material));
		// Results come back through onActivityResult as a "selectResult" list of SelectResult.
		intent.putExtra("url", "material/search");
		startForResult(intent);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MaterialManageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MaterialManageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSuccess(JsonObject jsonData, int type) {
		// Taken from every response, list loads included, before the branch.
		subjectId = jsonData.getString("subject_id");
		if(type == requestType) {
			// After a save, two broadcasts let other screens refresh, then the server's msg is
			// shown and the screen closes.
			Intent intent = new Intent("com.zalsaro.anim_broadcast.update_material_top");
			intent.putExtra("subject_id", subjectId);
			sendBroadcast(intent);
			
			sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material"));
			CustomToast.show(jsonData.getString("msg"));
			finish();
		} else {
			onDataLoaded(jsonData);
		}
	}

	@Override
	public boolean onRequestFailed(JsonObject jsonData, int type, boolean isTimeOut) {
		return false;
	}

	/**
	 * 提交信息
	 */
	private void submit() {
		showLoading();
		// Before the first good load there is no adapter, so nothing is sent; an empty selected
		// list is still submitted as an empty "list".
		if (selectedAdapter == null) {
			CustomToast.show(this, "您还未选择任何资料！");
			hideLoading();	
			return;
		}
		
		// The payload order is the current on-screen order of the selected list, including drag
		// moves.
		List<JsonObject> list = selectedAdapter.getPriorityList();
		
		UrlHelper request = new UrlHelper(baseUrl);
		request.putJsonList("list", list);
		new HttpHelper(requestType, MaterialManageActivity.this).request(request,
				MaterialManageActivity.this);
	}
	
	/**
	 * 更新空填充内容
	 */
	private void updateEmptyHint() {
		// Relies on selectedAdapter existing; every caller runs only after onDataLoaded has built
		// it.
		if (selectedAdapter.getItems().size() > 0) {
			emptyHint.setVisibility(View.GONE);
		} else {
			emptyHint.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更新可以选择的列表的高度
	 */
	private void updateSuggestHeight() {
		// Inflates every row fresh, measures it unconstrained with measure(0, 0), and sums the
		// heights plus one divider between each pair of rows. Example: three 60px rows with a 1px
		// divider give 180 + 2 = 182.
		int height = 0;
		int count = suggestAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = suggestAdapter.getView(i, null, suggestList);
			
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams layoutParams = suggestList.getLayoutParams();
		layoutParams.height = height + suggestList.getDividerHeight() * (suggestList.getCount() - 1);
		suggestList.setLayoutParams(layoutParams);
		
		// With no suggestions, both the hint and the whole suggest_layout are hidden.
		suggestHint.setVisibility(suggestAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.suggest_layout).setVisibility(suggestAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Wraps the live suggestion list that the delete handler and onActivityResult also edit
	 * through getSuggestions, so each edit must be followed by notifyDataSetChanged.
	 */
	public class SuggestAdapter extends BaseAdapter {

		private List<JsonObject> suggestions;
		
		public SuggestAdapter(List<JsonObject> suggestions) {
			setSuggestions(suggestions);
		}

		public JsonObject getSuggestion(int position) {
			return suggestions.get(position);
		}

		public List<JsonObject> getSuggestions() {
			return suggestions;
		}

		public void setSuggestions(List<JsonObject> suggestions) {
			// A null list becomes an empty one so that getCount and the height pass never see
			// null.
			if (suggestions != null) {
				this.suggestions = suggestions;
			} else {
				this.suggestions = new ArrayList<JsonObject>();
			}
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Object getItem(int position) {
			return getSuggestion(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, but the click listener is set again on every bind so that it
			// captures the current position and item.
			if (convertView == null) {
				convertView = getInflater().inflate(
						R.layout.list_line_board_suggest, parent, false);
			}
			
			final JsonObject suggestion = getSuggestion(position);
			
			TextView list_suggest = (TextView) convertView.findViewById(R.id.suggest);
			list_suggest.setText(suggestion.getString("title"));
					
			ImageTextView btnAdd = (ImageTextView) convertView.findViewById(R.id.suggest_add);
			btnAdd.setNormalState(R.drawable.suggest_item_add, getString(R.string.board_manage_suggest_add), R.color.text_color_default, 2);
			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving a suggestion removes it by its bind-time position and appends it to
					// the end of the selected list. Both adapters are then refreshed, and the
					// heights and hint are recomputed because neither list resizes itself.
					changed = true;
					suggestions.remove(position);
					
					selectedAdapter.getItems().add(suggestion);
					
					selectedAdapter.notifyDataSetChanged();
					notifyDataSetChanged(); // 更新适配器
					
					// 更新显示列表的高度
					updateSelectedHeight();
					updateEmptyHint();
					updateSuggestHeight();
				}
			});
			
			return convertView;
		}
	
	}
	
	@SuppressLint("ViewHolder") 
	public class DragMaterialAdapter extends DragListAdapter {

		public DragMaterialAdapter(Context context, List<JsonObject> boards) {
			super(boards);
		}

		/**
		 * Returns null for a position past the end instead of throwing.
		 */
		public JsonObject getMaterial(int position) {
			return position >= items.size() ? null : items
					.get(position);
		}
		
		/**
		 * Builds the save payload: one object per row, in display order, holding material_id and a
		 * priority equal to the row's index. Example: rows [x, y] give [{x, 0}, {y, 1}].
		 */
		public List<JsonObject> getPriorityList() {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = 0; i < getCount(); i++) {
				JsonObject board = getItems().get(i);
				int size = list.size();
				JsonObject data = new JsonObject();
				data.put("material_id", board.getString("material_id"));
				data.put("priority", size);
				
				list.add(data);
			}
			return list;
		}

		@Override
		public void onDragStateChanged(boolean enable) {
			super.onDragStateChanged(enable);
			// Turns scrolling of the enclosing scroll view on or off to match the drag state.
			scrollView.setScroll(enable);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getMaterial(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so visibility and
			// animation always start from the layout defaults.
			convertView = getInflater().inflate(R.layout.list_line_board_selected, null);
			
			final JsonObject material = getMaterial(position);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(material.getString("title"));
			
			TextView alias = (TextView) convertView.findViewById(R.id.alias);
			alias.setVisibility(View.GONE);
			
			ImageTextView edit = (ImageTextView) convertView.findViewById(R.id.edit);
			edit.setVisibility(View.GONE);
			
			ImageTextView delete = (ImageTextView) convertView.findViewById(R.id.delete);
			delete.setNormalState(R.drawable.menu_normal_delete, getString(R.string.image_text_normal_remove), R.color.text_color_note, 0);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A removed selected row goes back to the end of the suggestions, then both
					// lists, heights and the hint are refreshed.
					MaterialManageActivity.this.changed = true;
					getItems().remove(position);
					
					suggestAdapter.getSuggestions().add(material);
					
					suggestAdapter.notifyDataSetChanged();
					notifyDataSetChanged();
					
					// 更新列表高度和提示
					updateSelectedHeight();
					updateEmptyHint();
					updateSuggestHeight();
				}
			});
			
			if (changed) {
				MaterialManageActivity.this.changed = changed;
			}
			
			// The row being dragged is hidden while the drag is unfinished, which leaves a gap in
			// its place.
			if (position == dragPosition && !dragFinished) {
				// 隐藏该条目
				LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
				container.setVisibility(View.INVISIBLE);
			} else {
				LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
				container.setVisibility(View.VISIBLE);
			}
			
			// moveDirection 1 shifts rows below the dragged position up by one row height; moveDirection 0
			// shifts rows above it down.
			if (moveDirection == 1) {
				// Direction 1 slides rows after the dragged one up by one itemHeight; direction 0
				// slides rows before it down.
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
	
	
	/**
	 * 更新已选择列表的高度
	 */
	public void updateSelectedHeight() {
		// Same sizing as updateSuggestHeight, applied to the selected list; this list is never
		// hidden, because the empty hint covers the no-rows case.
		int height = 0;
		int count = selectedAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = selectedAdapter.getView(i, null, selectedList);
			
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams layoutParams = selectedList.getLayoutParams();
		layoutParams.height = height + selectedList.getDividerHeight() * (selectedList.getCount() - 1);
		selectedList.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 reloads both lists from the server. Any other successful result is
		// treated as a search selection and merged into the selected list.
		if(resultCode==RESULT_OK){
			if(requestCode==100){
			this.loadData(true);
			}else{
				if(data!=null&&selectedAdapter!=null){
					List<SelectResult> selects=data.getParcelableArrayListExtra("selectResult");
					if(selects!=null&&selects.size()>0){
						// Ids already selected are skipped, a matching suggestion is removed, and
						// a new title/material_id object is inserted at the top. Because each one
						// goes to index 0, the last pick ends up first: picks [p, q] into [a] give
						// [q, p, a].
						for(SelectResult sel:selects){
							String id=sel.getId();
							if(indexOfMaterial(selectedAdapter.getItems(), id)>=0){
								continue;
							}
							int suggested=indexOfMaterial(suggestAdapter.getSuggestions(), id);
							if(suggested>=0){
								suggestAdapter.getSuggestions().remove(suggested);
							}
							String name=sel.getName();
							JsonObject json=new JsonObject();
							json.put("title", name);
							json.put("material_id",id);
							selectedAdapter.getItems().add(0, json);
						}
						selectedAdapter.notifyDataSetChanged();
						suggestAdapter.notifyDataSetChanged();
						
						changed = true;
						updateEmptyHint();
						updateSelectedHeight();
					
						updateSuggestHeight();
						
						changed = true;
					}
					}
			}
		}
	}
	
	
	/**
	 * Linear search by material_id that returns the first matching index, or -1; rows whose id is
	 * null never match.
	 */
	private int indexOfMaterial(List<?> items, String id) {
		for (int i = 0; i < items.size(); i++) {
			String itemId = ((JsonObject) items.get(i)).getString("material_id");
			if (itemId != null && itemId.equals(id)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public boolean onFailure(int index) {
		// Ends the refresh state when a request fails.
		onRefreshDone();
		return false;
	}

	@Override
	public void goBack() {
		// With unsaved changes, a dialog offers to discard and close or to save; saving closes the
		// screen only after submit succeeds in onSuccess.
		if (changed) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
			
			builder.setMessage(R.string.board_manage_change_confirm);
			builder.setNegativeButton(R.string.board_manage_change_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setPositiveButton(R.string.board_manage_change_save, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					submit();
				}
			});
			builder.create().show();
		} else {
			finish();
		}
	}
}
