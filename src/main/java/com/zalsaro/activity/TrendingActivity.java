/*
 * Shows a ranked list of daily sign-ins, with a header for the current user's avatar, name, sign
 * time and rank, and lets the user like or unlike entries. onCreate builds the header and starts
 * the list request. onDataLoaded fills the header from top-level reply fields and rebuilds
 * trendingItems, one like state per list entry, which getItemView reads by position. A like tap
 * sends a request with id 2, updates the local entry and redraws; onSuccess sends id 2 replies to
 * a toast and all others to the list loading path.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.Trending;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class TrendingActivity extends CommonListActivity{
    
    
    /**
     * Built in loadSignList and sent by loadData(boolean); it is null until loadSignList runs.
     */
    private UrlHelper listHelper;
    
    /**
     * Parallel to data.getList() from the latest reply, so index i holds the like state of row i.
     */
    private List<Trending> trendingItems = new ArrayList<Trending>();
    
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView rankView;
    

    /**
     * Built with 2, the requestid that onSuccess treats as a like reply, so like replies only show
     * the server message and do not reload the list.
     */
    private void sendLike(String signId, boolean b){
        UrlHelper url = new UrlHelper("daily/likesign");
        url.addParam("sign_id", signId);
        url.addParam("value", b);
        new HttpHelper(2, this).request(url, this);
    }
    
    private void loadSignList(){
        listHelper = new UrlHelper("daily/signlist");
        loadData(listHelper);
    }
    
    private void initHeader(){
        setTitle("");
        View headerView = LayoutInflater.from(this).inflate(R.layout.trending_header_view, null);
        avatarView = (CircleImageView)headerView.findViewById(R.id.iv_head);
        nameView = (TextView)headerView.findViewById(R.id.tv_name);
        timeView = (TextView)headerView.findViewById(R.id.tv_time);
        rankView = (TextView)headerView.findViewById(R.id.tv_rank);
        // Must run before list data arrives, because onDataLoaded writes straight into these
        // header views.
        getListView().addHeaderView(headerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trending;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent,
            final JsonObject itemjsonObject) {
        View convert = LayoutInflater.from(this).inflate(R.layout.list_item_trending, null);
        ImageView rankIconV = (ImageView)convert.findViewById(R.id.iv_rank);
        TextView rankV = (TextView)convert.findViewById(R.id.tv_rank);
        CircleImageView headV = (CircleImageView)convert.findViewById(R.id.iv_head);
        TextView nameV = (TextView)convert.findViewById(R.id.tv_name);
        TextView timeV = (TextView)convert.findViewById(R.id.tv_time);
        final ImageView zanV = (ImageView)convert.findViewById(R.id.iv_zan);
        final TextView zanNumV = (TextView)convert.findViewById(R.id.tv_zan_num);
        
        // The first three rows get medal images; from the fourth on the rank is shown as position
        // + 1, e.g. position 3 shows "4".
        if(position <= 2){
            rankIconV.setVisibility(View.VISIBLE);
            rankV.setVisibility(View.GONE);
            if(position == 0){
                rankIconV.setImageResource(R.drawable.trending_num_one);
            }else if(position == 1){
                rankIconV.setImageResource(R.drawable.trending_num_two);
            }else{
                rankIconV.setImageResource(R.drawable.trending_num_three);
            }
        }else{
            rankIconV.setVisibility(View.GONE);
            rankV.setVisibility(View.VISIBLE);
            rankV.setText(String.valueOf(position+1));
        }
        
        nameV.setText(itemjsonObject.getString("nick_name"));
        String signTime = itemjsonObject.getString("sign_time");
        timeV.setText(TextUtils.isEmpty(signTime)?"--":signTime);
        
        final Trending trending = trendingItems.get(position);
        final int likeCount = trending.getLikeCount();
        zanNumV.setText(String.valueOf(likeCount));
        
        AppImageLoader.load(getActivity(), headV,itemjsonObject.getString("avatar"));
        // liked and likeCount are captured when the row is bound, and the click flips from those
        // values: a row with 5 likes, not yet liked, sends value true and becomes liked with 6.
        // notifyDataSetChanged then rebinds the row, so the next tap starts from the new state.
        final boolean liked = trending.isLiked();
        zanV.setSelected(liked);
        zanV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendLike(itemjsonObject.getString("sign_id"), !liked);
                trending.setLiked(!liked);
                if(!liked){
                    trending.setLikeCount(likeCount+1);
                }else{
                    trending.setLikeCount(likeCount-1);
                }
                getAdapter().notifyDataSetChanged();
            }
        });
        return convert;
    }

    @Override
    public void onItemClick(View view, int position, long id,
            JsonObject itemjsonObject) {

    }

    @Override
    public void onSuccess(JsonObject data, int requestid) {
        // Any requestid other than 2 is a list reply; onDataLoaded runs first so trendingItems is
        // rebuilt before super.onSuccess handles the reply.
        if(requestid != 2){
            onDataLoaded(data);
            super.onSuccess(data, requestid);
        }else{
            CustomToast.show(data.getString("msg"));
        }
        
    }

    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        if(refresh){
            listHelper.addParam("", 0);
        }
        new HttpHelper(this).request(listHelper, this);
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        super.onDataLoaded(data);
        // Replaces the list instead of appending, so local like changes are dropped when new data
        // arrives and rows follow the newest reply.
        trendingItems = new ArrayList<Trending>();
        for(JsonObject jsonObject : data.getList()){
            trendingItems.add(new Trending(jsonObject.getBoolean("is_like"),jsonObject.getInt("like_count")));
        }
        AppImageLoader.load(getActivity(), avatarView, data.getString("avatar"));
        int rank = data.getInt("rank");
        // A negative rank shows "--"; zero and above show the number, e.g. -1 gives "--" and 7
        // gives "7".
        rankView.setText(rank>=0?""+String.valueOf(rank)+"":"--");
        String signTime = data.getString("sign_time");
        signTime = TextUtils.isEmpty(signTime)?"--":signTime;
        nameView.setText(data.getString("nick_name"));
        timeView.setText(signTime);
    }

    @Override
    public UrlHelper getUrlHelper() {
        return null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHeader comes first so the header views exist when the list data arrives.
        initHeader();
        loadSignList();
    }
}
