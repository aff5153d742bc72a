/*
 * Runs a live or recorded course screen that plays a video stream, shows a chat list and a danmaku
 * overlay, and talks to a chat server over a WebSocket. onCreate opens the socket, binds views,
 * reads the video URL from the intent and requests course details over HTTP, and onSuccess then
 * sets up the player and the room state. Socket callbacks arrive on a background thread and are
 * moved onto the UI thread, where every message goes through each handler, and each handler acts
 * only on its own type field. Joining the room needs both the client_id from the server's init
 * message and the room_id from HTTP, so whichever of the two arrives second sends the join.
 * userStatus, set by HTTP and by manage_user messages, controls chat input, incoming messages and
 * the bottom bar, while network sends go through a shared executor that onDestroy shuts down.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.MessageAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SayMessageBean;
import com.zalsaro.ijkplayer.media.IjkPlayerView;
import com.zalsaro.ijkplayer.utils.NetWorkUtils;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.InputMethodUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.FullScreenEditTextDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import tyrantgit.widget.HeartLayout;

/**
 * 直播
 * 包括录播
 *
 */

public class LiveCourseActivity extends CommonActivity implements HttpHelper.HttpListener{

	private String videoUrl;
	private RelativeLayout videoLayout;
	private IjkPlayerView playerView;
	private RecyclerView recyclerView;
	private ImageView chatButton;
	private ImageView onlyYouButton;
	private ImageView clearButton;
	private ImageView giftButton;
	private LinearLayout chatBottomBar;
	private LinearLayout landscapeBar;
	private ImageView chatButtonLandscape;
	private ImageView onlyYouButtonLandscape;
	private ImageView clearButtonLandscape;
	private ImageView giftButtonLandscape;
	private HeartLayout heartLayout;
	private HeartLayout heartLayoutLandscape;
	/**
	 * Set by toggleOnlyMine and always equal to the selected state of the portrait toggle button
	 * after each toggle.
	 */
	private boolean onlyMine;
	private View reloadView;
	private String roomId;
	private MessageAdapter messageAdapter;
	private WebSocketClient chatSocket;
	/**
	 * Reassigned from the client_id field of every message that handleInit can parse as JSON, not
	 * only init messages.
	 */
	private String clientId;
	private String roomStatus;
	private DanmakuView danmakuView;
	/**
	 * Replaced with a new Timer on each switch to landscape, because a cancelled Timer cannot be
	 * scheduled again; it is cancelled in portrait and in onDestroy.
	 */
	private Timer danmakuTimer=new Timer();
	/**
	 * Pending overlay items. The landscape timer moves the head of this list into danmakuView
	 * every 200 ms, at most one item per tick.
	 */
	private List<BaseDanmaku> danmakuQueue=new LinkedList<BaseDanmaku>();
	private DanmakuContext danmakuContext;
	private String userId;
	/**
	 * Chat permission code from the HTTP result, later overwritten by manage_user messages. Going
	 * by the handlers, 0 can speak, 1 is muted, 2 is kicked out and 3 is blacklisted. It is also
	 * sent in join and say payloads.
	 */
	private String userStatus;
	private String courseType;
	private boolean isBlack;
	private String sendColor;
	/**
	 * Shared by the connect, pong, join and say sends so that network work stays off the UI
	 * thread; onDestroy stops it with shutdownNow.
	 */
	private final ExecutorService executor=Executors.newFixedThreadPool(5);

	/**
	 * 连接WebSocket服务器
	 */
	private void connectWebSocket() {
		// The client is built first and connected on the executor. Its callbacks run on the
		// client's own thread, so each one hands UI work to runOnUiThread.
		try {
			chatSocket=new WebSocketClient(new URI("ws://chat.liveclass.example:7272")) {

				@Override
				public void onOpen(ServerHandshake arg0) {
					MyLog.debug("LiveCourseActivity", "onOpen: -----------------------");
				}

				@Override
				public void onMessage(final String msg) {
					MyLog.debug("LiveCourseActivity", "onMessage: ---------------"+msg);
					// Every message is passed to all handlers in this order, and each handler
					// parses the JSON again. A pong is sent for each incoming message whatever its
					// type. Because runOnUiThread posts from the socket thread, these run only
					// after onCreate returns, when messageAdapter and the views already exist.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//初始化,获取用户信息
							handleInit(msg);
							//发送PONG,保持WebSocket连接
							sendPong();
							//处理加入房间返回
							handleJoinResult(msg);
							//处理发送信息返回
							handleSay(msg);
							//处理后台返回用户信息
							handleManageUser(msg);
							//用户登出
							handleLogout(msg);
						}
					});
				}

				@Override
				public void onError(Exception expect) {
					MyLog.debug("LiveCourseActivity", "onError: --------"+expect.getMessage());
					// Called on the socket thread; handleError switches to the UI thread before it
					// touches the list.
					handleError(expect);
				}

				@Override
				public void onClose(final int code, final String reason, final boolean remote) {
					MyLog.debug("LiveCourseActivity", "onClose: --------------------"+"code:"+code+"reason:"+reason+"remote:"+remote);
					handleClose(code, reason, remote);
				}
			};
			// connect() is guarded by isOpen, so a client that is already open is not connected a
			// second time.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if(!chatSocket.isOpen()){
						chatSocket.connect();
					}
				}
			});
		} catch (URISyntaxException e) {
			// On a malformed URI only a log line is written and chatSocket is left unassigned.
			MyLog.debug("LiveCourseActivity", "onCreate: -----------"+e.getMessage());
		}
	}

	/**处理关闭连接后的操作
	 *
	 * @param code
	 * @param reason
	 * @param remote
	 */
	private void handleClose(int code,final String reason, boolean remote) {
		// The close callback arrives off the UI thread, so the toast with the server's reason and
		// the system line are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomToast.show(reason);
				//添加系统消息
				addSystemMessage("服务器异常关闭");
			}
		});
	}

	/**向服务器报到,保持WebSocket连接
	 *
	 */
	private void sendPong() {
		// Runs on the executor so the send never blocks the UI thread; the reply is always the
		// same fixed pong object.
		executor.execute(new Runnable() {
			@Override
			public void run() {
					MyLog.debug("LiveCourseActivity", "run: -----"+
							"{\"type\":\"pong\"}"
					);
					/**{"type":"pong"}*/
					JsonObject sendPong=new JsonObject(null);
					sendPong.put("type","pong");
					chatSocket.send(sendPong.toString());
			}
		});
	}

	/**初始化,获取用户id
	 * {"type":"init","client_id":"5b7312518c926"} */
	private void handleInit(String msg){
		try {
			JSONObject json=new JSONObject(msg);
			JsonObject jsonObject=new JsonObject(json);
			String doClientId=jsonObject.getString("client_id");
			String type=jsonObject.getString("type");
			// Only an init message with a non-empty client_id is stored. If onSuccess has already
			// set roomId, the join is sent here; otherwise onSuccess sends it later. Either way
			// the join goes out after both replies have arrived.
			if("init".equals(type)&& !TextUtils.isEmpty(doClientId)){
				//保存doClientId到本地
				PrefHelper.putString("chat_client_id",doClientId);
				if(!TextUtils.isEmpty(roomId)){
					sendJoinRoom(roomStatus,userId,userStatus);
				}
			}
			this.clientId=doClientId;
			Log.d("LiveCourseActivity", "IniteClientId: -------------" + clientId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 处理加入房间返回
	 *  {
	 "type": "join_room",
	 "status": "0"
	 }*/
	private void handleJoinResult(String msg) {
		JSONObject jsonObject= null;
		try {
			jsonObject = new JSONObject(msg);
			JsonObject join=new JsonObject(jsonObject);
			String status=join.getString("status");
			String joinType=join.getString("type");
			//对加入房间的状态进行判断
			if("join_room".equals(joinType)){
				String joinStr=null;
				if(!"0".equals(status)){
					joinStr=getResources().getString(R.string.join_room_fail);
					CustomToast.show(joinStr);
				}else{
					joinStr=getResources().getString(R.string.join_room_success);
					CustomToast.show(joinStr);
					//加入成功后的其他逻辑,判断用户权限是否可以发言，并添加到信息系统
					String talkStr="";
					// For example, with userStatus "2" the bar is made INVISIBLE and the
					// kicked-out line is added. A status outside 0–3 leaves talkStr empty and the
					// bar unchanged, but an empty system line is still added.
					if("0".equals(userStatus)){
						talkStr="您可以正常发言";
						chatBottomBar.setVisibility(View.VISIBLE);
					}else if("2".equals(userStatus)){
						/*被踢出房间用户*/
						talkStr="您已被踢出房间";
						chatBottomBar.setVisibility(View.INVISIBLE);
					}else if("1".equals(userStatus)){
						/*禁言用户*/
						talkStr="您已被禁言";
						chatBottomBar.setVisibility(View.VISIBLE);
					}else if("3".equals(userStatus)){
						/*黑名单用户*/
						talkStr="您已被列入黑名单";
						chatBottomBar.setVisibility(View.INVISIBLE);
					}
					addSystemMessage(talkStr);
				}
				addSystemMessage(joinStr);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**添加系统消息
	 *
	 * @param msg
	 */
	public void addSystemMessage(String msg) {
		// Type 1 marks a system line that has no speaker. The list then scrolls to the new last
		// index, which is the count minus one. This must run on the UI thread after initViews has
		// created messageAdapter.
		SayMessageBean message=new SayMessageBean();
		message.content=msg;
		message.type=1;
		messageAdapter.addMessage(message);
		recyclerView.smoothScrollToPosition(messageAdapter.getItemCount()-1);
	}

	/**处理用户权限的变化
	 *
	 * @param msg
	 */
	private void handleManageUser(String msg) {
		try {
			JSONObject object=new JSONObject(msg);
			JsonObject manage=new JsonObject(object);
			String manageType=manage.getString("type");
				if("manage_user".equals(manageType)){
					// Overwriting userStatus here changes later behaviour: handleSay stops showing
					// messages for 2 and 3, showChatInput refuses input for 1, and later say
					// payloads carry the new value.
					userStatus=manage.getString("user_status");
					String manageStr="";
					if("0".equals(userStatus)){
						//禁言关闭后的状态
						manageStr="您可以正常发言";
						chatBottomBar.setVisibility(View.VISIBLE);
					}else if("1".equals(userStatus)){
						//被禁言后的状态
						manageStr="您已被禁言";
						chatBottomBar.setVisibility(View.VISIBLE);
					}else if("2".equals(userStatus)){
						//被踢出房间后的状态
						manageStr="您已被踢出房间";
						chatBottomBar.setVisibility(View.INVISIBLE);
					}else if("3".equals(userStatus)){
						//被加入黑名单后的状态
						manageStr="你已被加入黑名单";
						chatBottomBar.setVisibility(View.INVISIBLE);
					}
					//Toast信息显示
					CustomToast.show(manageStr);
					//添加到信息栏
					addSystemMessage(manageStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**用户登出
	 * {"type":"logout","client_id":"5870beab589dd","client_name":"aaa"}
	 * @param msg
	 */
	private void handleLogout(String msg) {
		try {
			JSONObject object=new JSONObject(msg);
			JsonObject json=new JsonObject(object);
			String logoutType=json.getString("type");
			if("logout".equals(logoutType)){
				// Logout notices are shown as system lines carrying the text the server sent in
				// content.
				SayMessageBean messageBean=new SayMessageBean();
				messageBean.content=json.getString("content");
				messageBean.type=1;//没有发言者昵称
				messageBean.clientId= PrefHelper.getString("chat_client_id");
				messageAdapter.addMessage(messageBean);
				recyclerView.smoothScrollToPosition(messageAdapter.getItemCount()-1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**处理发送消息返回信息
	 *
	 * @param msg
	 */
		private void handleSay(String msg){
		try {
			JSONObject jsonObject=new JSONObject(msg);
			JsonObject say=new JsonObject(jsonObject);
			String type=say.getString("type");
			String sayTime=say.getString("client_name");
			// Incoming say messages are dropped while the user is kicked out (2) or blacklisted
			// (3). The check reads the current userStatus, so it follows manage_user updates.
			if(!"3".equals(userStatus)&&!"2".equals(userStatus)){
				//判断用户若不是黑名单用户或者被踢出房间的用户,则可以接受消息并显示
				if("say".equals(type)&&!PrefHelper.getString("chat_client_id").equals(clientId)){
					// Type 0 marks a chat line. client_name becomes the shown speaker, and time is
					// copied from the server's field.
					SayMessageBean messageBean=new SayMessageBean();
					messageBean.content=say.getString("content");
					messageBean.type=0;
					messageBean.clientName=sayTime;
					messageBean.clientId=clientId;
					messageBean.time=say.getString("time");
					messageAdapter.addMessage(messageBean);
					recyclerView.smoothScrollToPosition(messageAdapter.getItemCount()-1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**处理接收中出现的异常
	 *
	 * @param e
	 */
	private void handleError(Exception e) {
		MyLog.debug("LiveCourseActivity", "executeErr: -------------"+e.getMessage());
		// addSystemMessage touches views, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addSystemMessage("服务器异常");
			}
		});
	}

	/**
	 * 读取传递过来的intent数据
	 */
	private void readIntentUrl() {
		Intent intent=getIntent();
		// A missing or empty url extra leaves videoUrl unchanged, and loadData then passes it to
		// UrlHelper as it is.
		if(intent!=null&&!TextUtils.isEmpty(intent.getStringExtra("url"))){
			this.videoUrl=intent.getStringExtra("url");
		}
	}


	@Override
	public int getLayoutId() {
		return R.layout.activity_live_course;
	}

	/**
	 * bindViews must run first because every later step uses the bound fields. initDanmaku comes
	 * before updateLandscapeLayout, which changes the visibility of danmakuView at the end.
	 */
	private void initViews() {
		bindViews();
		initDanmaku();
		//重新加载
		reloadView = findViewById(R.id.reload_view);
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retries the course request after a failed load.
				loadData(true);
			}
		});

		updateVideoLayout();

		//监听准备成功
		final View coverView = findViewById(R.id.rl_video_cover);
        playerView.init();
		// Playback starts as soon as the player reports that it is prepared.
		playerView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				playerView.start();
			}
		});
		//监听准备失败
		playerView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			// Holds the last error code so the cover is shown once for each new code. It starts at
			// 0, so a first error whose code is 0 does not show the cover.
			int lastWhat;

			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				MyLog.error("LiveCourseActivity",extra+","+what);
				if (what != lastWhat) {
					coverView.setVisibility(View.VISIBLE);
					lastWhat = what;
				}
				// Returns false, reporting the error as not consumed by this listener.
				return false;
			}
		});

		findViewById(R.id.live_course_iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Marks the player as live until onSuccess sets the flag from the server's is_live value.
		playerView.init().setIsLive(1);
		//消息列表
		ArrayList<SayMessageBean> messages = new ArrayList<>();
		SayMessageBean message = new SayMessageBean();
		message.type = 1;
		message.content = "欢迎进入聊天室";
		messages.add(message);

		messageAdapter = new MessageAdapter(getContext(), messages);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(messageAdapter);


		// The portrait and landscape bars each have their own copy of these four buttons, and each
		// pair is wired to the same action.
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showChatInput();
			}
		});

		chatButtonLandscape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChatInput();
			}
		});

		onlyYouButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toggleOnlyMine();
			}
		});

		onlyYouButtonLandscape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleOnlyMine();
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearMessages();
			}
		});

		clearButtonLandscape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearMessages();
			}
		});

		giftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHeart();
			}
		});

		giftButtonLandscape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHeart();
			}
		});

		// Applies the bar and overlay visibility for the orientation the activity starts in.
		updateLandscapeLayout();
	}

	/**
	 * 初始化弹幕
	 */
	private void initDanmaku() {
		danmakuView.enableDanmakuDrawingCache(true);
		danmakuView.setCallback(new DrawHandler.Callback(){

			@Override
			public void updateTimer(DanmakuTimer timer) {
			}

			@Override
			public void danmakuShown(BaseDanmaku danmu) {
			}

			@Override
			public void prepared() {
				// The view starts drawing only once prepare reports that it is ready.
				danmakuView.start();
			}

			@Override
			public void drawingFinished() {

			}

		});

		danmakuContext = DanmakuContext.create();
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(1, true);
		overlappingEnablePair.put(5, true);
		Map<Integer, Integer> maximumLinesPair = new HashMap<Integer, Integer>();
		// Limits items of type key 1 to five lines and turns on overlap prevention for keys 1 and
		// 5.
		maximumLinesPair.put(1, 5);
		danmakuContext.setDanmakuStyle(2, 3.0f).setMaximumLines(maximumLinesPair).preventOverlapping(overlappingEnablePair);
		// The parser returns an empty set, so nothing is preloaded and items arrive only through
		// addDanmaku from the timer.
		danmakuView.prepare(new BaseDanmakuParser() {
			@Override
			protected IDanmakus parse() {
				return new Danmakus();
			}
		}, danmakuContext);
		danmakuView.showFPS(false);
	}

	private void bindViews() {
		videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
		playerView = (IjkPlayerView) findViewById(R.id.ijkPlayerView);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		chatButton = (ImageView) findViewById(R.id.iv_chat);
		onlyYouButton = (ImageView) findViewById(R.id.iv_only_you);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		giftButton = (ImageView) findViewById(R.id.iv_gift);
		chatBottomBar = (LinearLayout) findViewById(R.id.ll_chat_bottom_bar);
		landscapeBar = (LinearLayout) findViewById(R.id.ll_landscape);
		chatButtonLandscape = (ImageView) findViewById(R.id.iv_chat_landscape);
		onlyYouButtonLandscape = (ImageView) findViewById(R.id.iv_eye_landscape);
		clearButtonLandscape = (ImageView) findViewById(R.id.iv_clear_landscape);
		giftButtonLandscape = (ImageView) findViewById(R.id.iv_gift_landscape);
		heartLayout = (HeartLayout) findViewById(R.id.hearLayout);
		heartLayoutLandscape = (HeartLayout) findViewById(R.id.hearLayout_landscape);
		danmakuView = (DanmakuView) findViewById(R.id.danmaku);
	}

	/**
	 * 更新横竖屏布局
	 */
	private void updateLandscapeLayout() {
		// Landscape shows the overlay bar, the landscape gift button and the danmaku view.
		// Portrait hides them and clears any danmaku already on screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeBar.setVisibility(View.VISIBLE);
			giftButtonLandscape.setVisibility(View.VISIBLE);
			danmakuView.setVisibility(View.VISIBLE);
		} else {
			landscapeBar.setVisibility(View.GONE);
			giftButtonLandscape.setVisibility(View.GONE);
			danmakuView.setVisibility(View.GONE);
			danmakuView.removeAllDanmakus(true);
		}
	}

	private void showHeart() {
		// Hearts float on the layout that belongs to the current orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			heartLayoutLandscape.addHeart(randomColor());
		} else {
			heartLayout.addHeart(randomColor());
		}
	}

	/**
	 * 随机颜色
	 */
	private int randomColor() {
		Random random = new Random();
		// Each channel is drawn from 0 to 254, because the bound passed to nextInt is exclusive.
		return Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
	}

	private void clearMessages() {
		CustomToast.show("清空所有消息");
		// Only the adapter is cleared; messages that arrive later are still added.
		messageAdapter.clear();
	}

	private void toggleOnlyMine() {
		// The portrait button's state is the single source. Both buttons are set to its inverse,
		// so the two stay in step.
		boolean selected = onlyYouButton.isSelected();
		onlyYouButton.setSelected(!selected);
		onlyYouButtonLandscape.setSelected(!selected);

		onlyMine = !selected;

		if (onlyYouButton.isSelected()) {
			CustomToast.show("只看自己和考研消息");
		} else {
			CustomToast.show("接收所有消息");
		}
	}

	@Override
	public void loadData(boolean isFirst) {
		super.loadData(isFirst);
		// The reply comes back through onSuccess or the failure callbacks, with this activity as
		// the listener.
		UrlHelper urlHelper = new UrlHelper(videoUrl);
		new HttpHelper(this).request(urlHelper, this);
	}

	private void updateVideoLayout() {
		RelativeLayout.LayoutParams layoutParams;
		// Portrait keeps a 16:9 box across the screen width; for example, a width of 1080 px gives
		// 1080*9/16 = 607 px of height after integer division. Landscape fills the parent.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int width = HSApplication.screenWidthPx();
			int height = width * 9 / 16;
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		videoLayout.setLayoutParams(layoutParams);
	}

	private void showChatInput() {
		//判断是否被禁言
		if("1".equals(userStatus)){
			CustomToast.show("您已被禁言！");
		}else {
			FullScreenEditTextDialog dialog = new FullScreenEditTextDialog();
			dialog.setCallback(new FullScreenEditTextDialog.FullScreenEditDialogCallback() {
				@Override
				public void onSend(final String content) {
					//发送按钮
					executor.execute(new Runnable() {
						@Override
						public void run() {
							JsonObject sayMsg = new JsonObject(null);
							sayMsg.put("type", "say");
							sayMsg.put("client_id", PrefHelper.getString("chat_client_id"));
							sayMsg.put("client_name", HSApplication.getCurrentUser().getNickName());
							sayMsg.put("time", DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
							//房间状态
							sayMsg.put("room_status", roomStatus);
							//用户状态
							sayMsg.put("user_status", userStatus);
							//用户id
							sayMsg.put("user_id", userId);
							//添加信息内容
							sayMsg.put("content", content);
							if (!NetWorkUtils.isNetworkAvailable(HSApplication.getAppContext())) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CustomToast.show("请检查网络");
									}
								});
							}
							//发送信息
							else if (chatSocket.isOpen()) {
								chatSocket.send(sayMsg.toString());
							}
						}
					});

					//本地显示
					SayMessageBean message = new SayMessageBean();
					message.clientId = PrefHelper.getString("chat_client_id");
					message.content = content;
					message.clientName = HSApplication.getCurrentUser().getNickName();
					messageAdapter.addMessage(message);
					recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);//滚动到最后一条消息
					// Hides the soft keyboard 300 ms after the message is added.
					recyclerView.postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodUtils.hideSoftInput(getActivity());
						}
					}, 300);

				}
			});

			dialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	@Override
	public boolean onFailure(int type) {
		// Ends the refresh state and returns false.
		onRefreshDone();
		return false;
	}

	@Override
	public void onSuccess(JsonObject result, int requestId) {
		// room_id must be set before updateInputState runs, because that method reads the field to
		// decide whether to join.
		roomId=result.getString("room_id");
		//房间状态
		String roomResult=result.getChildString("extend", "room_status");
		roomStatus=roomResult;
		//用户id
		String uResult=result.getChildString("extend","user_id");
		userId=uResult;
		//用户状态
		String sResult=result.getChildString("extend","user_status");
		userStatus=sResult;
		//更新底部栏
		updateInputState(roomResult, uResult, sResult);

		// The player is reset before the new source is set.
		playerView.reset();
		String name = result.getString("name");
		String url = result.getString("url");    //播放视频

		//视频加密
		String fileKey = result.getString("file_key");
		// rtmp streams are given the path directly. Any other URL gets request headers: a Referer
		// equal to the URL itself, ended with CRLF, and a public_keys entry decrypted from
		// file_key, added only when decryption yields a non-empty string. Both paths use media
		// quality 2.
		if (url.startsWith("rtmp")) {
			playerView.setVideoPath(url).setMediaQuality(2);
		}else{
			Map<String, String> headers = new HashMap<>();
			headers.put("headers", "Referer:" + url + "\r\n");
			String publicKeys = Utils.decrypt("YOUR_16_CHAR_KEY", fileKey);
			if (!TextUtils.isEmpty(publicKeys)) {
				headers.put("public_keys", publicKeys + "\r\n");
			}
			playerView.setVideoUri(Uri.parse(url), headers).setMediaQuality(2); //点播
		}
		playerView.setShareBtnVisibility(View.GONE);
		playerView.setTitle(name).setIsLive(result.getInt("is_live"));

		//水印
		String watermark = PrefHelper.getString("water");
		String watermarkMsg = PrefHelper.getString("water_msg");
		int waterShow = result.getInt("water_show");
		int waterHide = result.getInt("water_hide");
		// The watermark needs both stored text in preferences and a water_show value above zero.
		// water_hide and the color list are passed to the player as received.
		if (!TextUtils.isEmpty(watermark)
				&& waterShow > 0) {
			playerView.setWatermark(watermark, watermarkMsg, result.getStringList("water_colors"), waterShow, waterHide);
		}

		((TextView) findViewById(R.id.tv_course_name)).setText(name);

		//控制是否在聊天室里禁言的
		courseType = result.getString("type");
		isBlack = result.getBoolean("is_black");
		// When is_black is true, both chat buttons are put in the selected state; when it is
		// false, they are left as they were.
		if (isBlack) {
			chatButton.setSelected(true);
			chatButtonLandscape.setSelected(true);
		}
		sendColor = result.getString("send_color");

		// A successful load hides the reload view that an earlier failure may have shown.
		reloadView.setVisibility(View.GONE);

		String noticeResult=result.getString("notice");
		if(!TextUtils.isEmpty(noticeResult)){
		}
	}
	/**读取完出现链接错误的情况*/
	@Override
	public boolean onRequestFailed(JsonObject error, int requestId,
		boolean isFirst) {
		// The reload view is shown only for requests that are not the first; a failed first load
		// leaves it hidden.
		if (!isFirst) {
			reloadView.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * An empty room_id disables both chat buttons. Otherwise the join is tried now, and if the
	 * socket is not yet open, handleInit sends it when the init message arrives.
	 */
	private void updateInputState(String roomStatus,String userId,String userStatus) {
		if (TextUtils.isEmpty(roomId)) {
			chatButtonLandscape.setEnabled(false);
			chatButton.setEnabled(false);
		} else {
			//第一次加入房间
			/*{"room_id":"105","type":"join_room",
			"client_id":"5870cf60fee7d","room_status":"0",
			"user_id":"0","user_status":"0","client_name":""}*/
			sendJoinRoom(roomStatus,userId,userStatus);
		}
	}

	/**加入房间
	 *
     */
	private void sendJoinRoom(String roomStatus,String userId,String userStatus) {

		// The payload is built on the calling thread and only the send moves to the executor. The
		// send is skipped unless the socket is open, and any exception it throws is only printed.
		final JsonObject join=new JsonObject(null);
		join.put("type","join_room");
		join.put("room_id",roomId);//获取roomId值
		join.put("client_id",PrefHelper.getString("chat_client_id"));//获取client_id
		join.put("client_name", HSApplication.getCurrentUser().getNickName());//获取客户端名称
		join.put("room_status",roomStatus);
		join.put("user_status",userStatus);
		join.put("user_id",userId);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(!chatSocket.isClosed()&&chatSocket.isOpen()){
							chatSocket.send(join.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hearts left on the layout that is being hidden are removed; switching to portrait also
		// clears the danmaku overlay.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			heartLayout.removeAllViews();
			heartLayout.clearDisappearingChildren();
		} else {
			heartLayoutLandscape.removeAllViews();
			heartLayoutLandscape.clearDisappearingChildren();
			danmakuView.removeAllDanmakus(true);
		}
        // After the player handles the change, the video box, the bar visibility and the danmaku
        // timer are updated for the new orientation.
        playerView.configurationChanged(newConfig);
		updateVideoLayout();
		updateLandscapeLayout();
		updateDanmakuTimer(newConfig);
	}

	@Override
	public void goBack() {
		// The player gets the back press first, and the activity goes back only when the player
		// returns false.
		if (!playerView.onBackPressed())
			super.goBack();
	}

	private void updateDanmakuTimer(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape restarts the timer with no delay and a 200 ms period. Each tick adds at
			// most one queued item, and only once the view is prepared.
			danmakuTimer.cancel();
			danmakuTimer=new Timer();
			danmakuTimer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					if(danmakuQueue!=null && danmakuQueue.size()>0 && danmakuView.isPrepared()){
						danmakuView.addDanmaku(danmakuQueue.get(0));
						danmakuQueue.remove(0);
					}
				}
			}, 0, 200);
		} else {
			// Portrait stops the timer, so queued items wait until the next switch to landscape.
			danmakuTimer.cancel();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The socket is started before the views are bound, because its messages reach the
		// handlers only through runOnUiThread, after this method returns. readIntentUrl must come
		// before loadData, which reads videoUrl.
		connectWebSocket();
		initViews();
		readIntentUrl();
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		// A logout carrying the stored client_id is sent while the socket is still open, before it
		// is closed below.
		if(chatSocket!=null && chatSocket.isOpen()){
			//{"type":"logout"}
			JsonObject logout=new JsonObject(null);
			logout.put("type","logout");
			logout.put("client_id", PrefHelper.getString("chat_client_id"));
			chatSocket.send(logout.toString());
		}
		// The timer is cancelled before danmakuView is released and set to null, so no later tick
		// reaches the released view.
		danmakuTimer.cancel();
		super.onDestroy();
        if(playerView!=null){
            playerView.onDestroy();
        }
        if(danmakuView!=null){
	        danmakuView.release();
	        danmakuView=null;
        }
		if(chatSocket!=null && !chatSocket.isClosed()){
			chatSocket.close();
		}
		// shutdownNow interrupts executor tasks that are still running and drops queued sends.
		executor.shutdownNow();
	}

	@Override
	protected void onPause() {
		super.onPause();
        if(playerView!=null){
            playerView.pause();
        }
		if (danmakuView != null && danmakuView.isPrepared()) {
			danmakuView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns right after finish, so a logged-out user does not restart playback.
		if(!HSApplication.isLoggedIn()){
			finish();
			return;
		}
        // Playback and the paused overlay restart only when they are stopped, matching what
        // onPause paused.
        if(playerView!=null && !playerView.isPlaying()){
            playerView.start();
        }
		if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
			danmakuView.resume();
		}
	}
}
