/*
 * Lists each non-empty subfolder of the documents root as an expandable group, with the entries
 * inside it as children. The user can open an entry in an external viewer, or in edit mode tick
 * entries and delete them. reloadFolders fills the shared groups list, which CustomExpandAdapter
 * reads on every draw, and it also clears selectedFiles. The checkbox listeners and the delete
 * button both work on selectedFiles. The menu item, a long press on a file row, the back key and a
 * finished delete all change editMode, and each change is followed by notifyDataSetChanged so rows
 * redraw their checkboxes.
 */
package com.zalsaro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//文件管理界面
public class FileManageActivity extends CommonActivity {

	private ExpandableListView listView;
	private Button deleteButton;

	/**
	 * True while checkboxes and the delete button are shown; a child click then toggles selection
	 * instead of opening the file.
	 */
	private boolean editMode = false;

	/**
	 * Each map holds "title", the folder name, and "list", its List<FileInfo>; only folders that
	 * yielded at least one entry are added.
	 */
	private List<Map<String, Object>> groups;
	/**
	 * Ticked entries, matched by object identity because FileInfo does not override equals;
	 * emptied on every reload.
	 */
	private List<FileInfo> selectedFiles;

	private CustomExpandAdapter adapter;

	public class FileInfo {
		public String name;
		public String size;
		public String path;
		public String time;

		/**
		 * Group index times 10000 plus the entry's position within its folder.
		 */
		public int sortKey;

		public FileInfo(String name, String size, String path, int sortKey, String time) {
			this.name = name;
			this.size = size;
			this.path = path;
			this.sortKey = sortKey;
			this.time = time;
		}
	}

	/**
	 * Builds one FileInfo per direct entry of root, subfolders included, with formatted size and
	 * modification time. An empty folder is deleted here and yields an empty list, so
	 * reloadFolders drops it; a non-directory also yields an empty list.
	 */
	private List<FileInfo> collectFiles(File root, int sort_key) {
		List<FileInfo> fileInfos = new ArrayList<>();

		if (root.isDirectory()) {
			File[] files = root.listFiles();

			if (files.length == 0) {
				root.delete();
			}

			for (File f: files) {
				// sort_key is the index this folder's group will take, so the third folder's fifth
				// entry gets 10000 * 2 + 4 = 20004.
				int key = 10000 * sort_key + fileInfos.size();
				fileInfos.add(new FileInfo(f.getName(), Utils.formatFileSize(f.length()), f.getPath(), key, Utils.formatDateTime(new Date(f.lastModified()))));
			}
		}

		return fileInfos;
	}

	public class CustomExpandAdapter extends BaseExpandableListAdapter {

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which shift whenever reloadFolders rebuilds groups.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must be true or the list never delivers child clicks to the OnChildClickListener set
			// in onCreate.
			return true;
		}

		public Map<String, Object> getGroupMap(int groupPosition) {
			return groups.get(groupPosition);
		}

		/**
		 * Relies on the group map having a "list" entry; reloadFolders only adds groups that have
		 * one.
		 */
		public FileInfo getFileInfo(int groupPosition, int childPosition) {
			Map<String, Object> item = getGroupMap(groupPosition);

			return ((List<FileInfo>)item.get("list")).get(childPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			FileInfo script = getFileInfo(groupPosition, childPosition);

			return script;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.list_line_file_child, parent, false);
			}

			// Tag true marks a file row; the long-click listener reads it to ignore group headers,
			// which are tagged false.
			convertView.setTag(true);

			// Line view related to file
			final FileInfo info = getFileInfo(groupPosition, childPosition);

			final CheckBox checkBox = convertView.findViewById(R.id.check);
			if (editMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}

			// The listener is replaced before setChecked below, so on a recycled row the callback
			// updates this row's file and not the one it showed before; because the checked value
			// mirrors selectedFiles, that setChecked leaves the list unchanged.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						if (!selectedFiles.contains(info)) {
							selectedFiles.add(info);
						}
					} else {
						selectedFiles.remove(info);
					}

					updateDeleteButton();
				}
			});

			final TextView name = convertView.findViewById(R.id.name);
			name.setText(info.name);

			final TextView size = convertView.findViewById(R.id.size);
			size.setText(info.size);

			final TextView time = convertView.findViewById(R.id.time);
			time.setText(Utils.formatRelativeTime(info.time));

			// Restores the tick from selectedFiles, since a recycled view keeps the state of
			// whatever row it last showed.
			checkBox.setChecked(selectedFiles.contains(info));
			// A focusable checkbox would take the click from the list row; keeping it unfocusable
			// lets row clicks reach onChildClick.
			checkBox.setFocusable(false);

			return convertView;
		}


		@Override
		public int getChildrenCount(int groupPosition) {
			Map<String, Object> item = getGroupMap(groupPosition);

			List<FileInfo> scripts = (List<FileInfo>)item.get("list");

			if (scripts == null) {
				return 0;
			} else {
				return scripts.size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			Map<String, Object> g = getGroupMap(groupPosition);

			return g;
		}

		@Override
		public int getGroupCount() {
			if (groups == null) {
				return 0;
			} else {
				return groups.size();
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.list_line_file, parent, false);
			}

			final TextView title = convertView.findViewById(R.id.title);
			final ImageView expanded = convertView.findViewById(R.id.expanded);

			convertView.setTag(false);

			Map<String, Object> item = getGroupMap(groupPosition);

			title.setText(Utils.toStringOrEmpty(item.get("title")));
			// An expanded group shows the close arrow and a collapsed one the open arrow.
			expanded.setBackgroundResource(isExpanded ? R.drawable.arrow_close_blue : R.drawable.arrow_open_blue);

			return convertView;
		}
	}

	//
	// Override(s) of CommonActivity
	//

	@Override
	public int getLayoutId() {
		return R.layout.file_manage_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.setting_title_file);

		// Toggles edit mode; leaving it drops the whole selection.
		addMenuItem(R.string.menu_item_choose, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					editMode = false;

					selectedFiles.clear();

					deleteButton.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else {
					editMode = true;

					deleteButton.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		});

		listView = findViewById(R.id.list);
		deleteButton = findViewById(R.id.delete);
		deleteButton.setVisibility(View.GONE);
		deleteButton.setEnabled(false);
		// Deletes every ticked path, rebuilds the groups, leaves edit mode and sends the
		// update_material broadcast so other components can refresh.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (FileInfo info: selectedFiles) {
					Utils.deleteFiles(new File(info.path));
				}

				selectedFiles.clear();

				// reloadFolders also clears selectedFiles, and collectFiles removes any folder the
				// delete left empty.
				reloadFolders();

				editMode = false;

				updateDeleteButton();

				adapter.notifyDataSetChanged();
				
				//创建意图
				Intent intent = new Intent("com.zalsaro.anim_broadcast.update_material");
				//发送广播
				sendBroadcast(intent);
			}
		});

		// Removes the default expand indicator; getGroupView draws its own arrow.
		listView.setGroupIndicator(null);

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				FileInfo fileInfo = adapter.getFileInfo(groupPosition, childPosition);
				String fileName = fileInfo.path;

				// In edit mode the click is forwarded to the checkbox so its listener updates
				// selectedFiles.
				if (editMode) {
					CheckBox checkBox = v.findViewById(R.id.check);

					checkBox.performClick();
				} else if (Utils.fileExists(fileName)) {
					Intent intent = new Intent("android.intent.action.VIEW");
					File file = new File(fileName);
					String type = Utils.getMimeType(fileName);
					intent.setDataAndType(Uri.fromFile(file), type);
					try {
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException | FileUriExposedException e) {
						e.printStackTrace();
					}
				}

				updateDeleteButton();

				return true;
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Group headers carry false, so a long press on a header only consumes the event.
				boolean isItem = (Boolean)view.getTag();

				if (isItem) {
					editMode = true;

					updateDeleteButton();

					adapter.notifyDataSetChanged();
				}

				return true;
			}
		});

		// Both lists must exist before refreshList, because reloadFolders clears them.
		groups = new ArrayList<>();
		selectedFiles = new ArrayList<>();

		refreshList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Back while editing only exits edit mode; a repeated event from a held key goes to the
		// superclass instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && editMode) {
			editMode = false;

			selectedFiles.clear();

			updateDeleteButton();

			adapter.notifyDataSetChanged();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	/**
	 * Shows the button only in edit mode and enables it only when at least one entry is ticked.
	 */
	private void updateDeleteButton() {
		if (editMode) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}

		if (selectedFiles.size() > 0) {
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}
	}

	private void refreshList() {
		reloadFolders();

		adapter = new CustomExpandAdapter();

		listView.setAdapter(adapter);
	}

	private void reloadFolders() {
		groups.clear();
		selectedFiles.clear();

		String parentPath = Utils.getDocsRootPath();

		File parentFile = new File(parentPath);

		// Only directories directly under the root become groups; loose files there are ignored,
		// and a null listing leaves groups empty.
		File[] files = parentFile.listFiles();

		if (files != null) {
			for (File folder: files) {
				if (folder.isDirectory()) {
					Map<String, Object> map = new HashMap<>();
					map.put("title", folder.getName());

					// groups.size() is the index the map will take if added, keeping sortKey in
					// step with group order.
					List<FileInfo> fileInfos = collectFiles(folder, groups.size());
					if (fileInfos.size() > 0) {
						map.put("list", fileInfos);
						groups.add(map);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Reports page end and pause to the Umeng analytics agent; onResume reports the matching
		// start.
		MobclickAgent.onPageEnd("FileManageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("FileManageActivity");
		MobclickAgent.onResume(this);
	}
}
