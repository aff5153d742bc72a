/*
 * Lists cached push messages from PushMessageCache and opens a message's route when it is tapped.
 * refreshList snapshots the cache into the messages field that MyAdapter reads, or swaps in an
 * EmptyDataAdapter with placeholder text when the cache is null or empty. A tap reparses the row
 * item as JSON and calls Utils.openRoute only when both action and action_url are present.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.EmptyDataAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.PushMessageCache;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息列表
 */
public class PushListActivity extends CommonActivity
{

	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Snapshot from the last refreshList; MyAdapter's count, items and rows all read this list.
	 */
	private List<PushMessageCache.CacheData> messages;

	private void refreshList()
	{

		messages = PushMessageCache.getMessages();
		if (messages != null && messages.size() > 0)
		{
			listView.setAdapter(adapter);
		}
		else
		{
			listView.setAdapter(new EmptyDataAdapter(this, "暂时没有推送记录！"));
		}

	}

	private void initViews()
	{
		listView = (ListView)findViewById(R.id.lv_pushList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row's item is turned back into text and parsed as JSON; with MyAdapter that
				// text is the cached message's JSON.
				String value = parent.getAdapter().getItem(position).toString();
				if (value != null && value.length() != 0)
				{
					try
					{
						JSONObject obj = new JSONObject(value);
						// isNull is true for a missing key or a JSON null, so both fields must be
						// present; malformed text is caught and only printed.
						if (!obj.isNull("action") && !obj.isNull("action_url"))
						{
							String action = obj.getString("action");
							String actionUrl = obj.getString("action_url");

							Utils.openRoute(PushListActivity.this, action, actionUrl);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

			}
		});

		// Created here, before onCreate calls refreshList, which installs this adapter when
		// messages exist.
		adapter = new MyAdapter();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_push_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_item_push_message);
		initViews();
		refreshList();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("PushListActivity");
		MobclickAgent.onPause(this);
	}

	public class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Count is 0 when no snapshot has been taken.
			return messages == null ? 0 : messages.size();
		}

		@Override
		public Object getItem(int position)
		{
			return messages.get(position).getJson();
		}

		@Override
		public long getItemId(int position)
		{
			// Every row gets the same id; ids are not used by this screen.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			// Inflates and caches the view lookups once per new row; a recycled row takes its
			// holder back from the tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(PushListActivity.this).inflate(R.layout.list_line_message, null);
				holder = new ViewHolder();

				holder.icon = (ImageView)convertView.findViewById(R.id.image);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.editTime = (TextView)convertView.findViewById(R.id.edit_time);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			PushMessageCache.CacheData data = messages.get(position);

			// Icon hidden on every bind, so recycled rows stay consistent.
			holder.icon.setVisibility(View.GONE);
			holder.title.setText(data.getTitle());
			holder.name.setText(data.getName());
			// Timestamp shown relative to now through Utils.formatRelativeTime.
			holder.editTime.setText(Utils.formatRelativeTime(data.getTime()));

			return convertView;
		}

		class ViewHolder
		{
			ImageView icon;
			TextView title;
			TextView name;
			TextView editTime;
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("PushListActivity");
		MobclickAgent.onResume(this);

	}

}
