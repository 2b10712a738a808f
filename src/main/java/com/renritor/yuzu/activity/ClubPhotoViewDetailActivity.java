/*
 * Shows one club photo with its creator, album, description, likers and a threaded comment list,
 * and lets the user like it, comment on it, reply to a comment or delete it. Each server call
 * (load, like, comment, delete) runs on a new background thread through DataBaseHelper. A
 * successful like or comment re-runs readNetData, so the whole screen reloads from the server
 * instead of being patched locally. readNetData parses the response into the activity's fields and
 * a temporary list, then on the UI thread swaps that list into the adapter's list and redraws the
 * header via refreshHeader. Each redraw, and a successful delete, sends a "Photo_Broadcast_Action"
 * broadcast carrying the photo id plus either the counts or a delete flag.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubPhotoViewDetailAdapter;
import com.renritor.yuzu.bean.ClubPhotoViewDetailsBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 查看照片的详情，包括赞、评论
 * 
 */
public class ClubPhotoViewDetailActivity extends BaseActivity implements OnClickListener{
	/**
	 * Filled from the launching Intent extras; pic_id keys every request, while club_id is used
	 * only for commenting and deleting, and photo_id only for deleting.
	 */
	private String pic_id="",club_id="",photo_id="";
	private long ct;
	/**
	 * Written by readNetData on a background thread and read by refreshHeader on the UI thread;
	 * rid holds the id of the last tapped comment, used as the reply target.
	 */
	private String header = "",createrName="",imageSrc = "",albumName="",
			des="",liker="",sex = "",time="",rid = "";
	private BasicBSONList commentList;
	private LinearLayout commentHeader,sendComment,arrow_view;
	private EditText sendEdit;
	private Button sendButton;
	private TextView comment,createName,createTime,fromAlbum,photoDes,likers,likersNum,zanText,title;
	private ImageView image;
	private CircleImageView headerView;

	
	private ListView listView;
	private ClubPhotoViewDetailAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled only inside the runnable
	 * that readNetData posts to the UI thread.
	 */
	private ArrayList<ClubPhotoViewDetailsBean> list = new ArrayList<ClubPhotoViewDetailsBean>();
	private LinearLayout layout;//头部
	private String likerText;
	private int likerNumber,commetNumber;
	/**
	 * Chooses the like button's label and icon in refreshHeader and is also sent as "islike" in
	 * the refresh broadcast.
	 */
	private boolean isLike;
	private View coment_header,space,line;
	private Drawable heart,heart_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_photo_view_detail);
		pic_id = getIntent().getStringExtra("pic_id");
		club_id = getIntent().getStringExtra("club_id");
		photo_id = getIntent().getStringExtra("photo_id");
		
		initView();
	}
	
	@Override
	public void initView() {
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
		
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("照片详情");
		
		ivTitleBtnRigh.setImageResource(R.drawable.yuzu_club_photo_view_detail_delete);
		ivTitleBtnRigh.setOnClickListener(this);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(this);
		
		heart = getResources().getDrawable(R.drawable.heart);
		heart_cancel = getResources().getDrawable(R.drawable.heart_cancel);
		
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ClubPhotoViewDetailAdapter(this, list);
		layout = (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_club_photo_view_detail_listview_header, null);
		LinearLayout footer  = (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_club_photo_view_detail_listfoot, null);
		
		// The header and footer occupy list positions, so position 0 is the header and position
		// list.size()+1 is the footer.
		listView.addHeaderView(layout);
		listView.addFooterView(footer);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// With 3 comments, positions 1 to 3 map to list indices 0 to 2; 0 (header) and 4
				// (footer) are ignored.
				if(position == 0 || position == list.size() + 1){
					return;
				}
				String rendName = list.get(position-1).getName();
				// A hint starting with "回复" marks reply mode; the send branch in onClick treats
				// any hint other than "评论" as a reply that uses rid.
				sendEdit.setHint("回复"+rendName);
				ClubPhotoViewDetailsBean vo = list.get(position-1);
				sendComment.setVisibility(View.VISIBLE);
				rid = vo.getRid();
			}
		});
		
		
		createName = (TextView) layout.findViewById(R.id.create_name);
		createTime = (TextView) layout.findViewById(R.id.create_time);
		fromAlbum = (TextView) layout.findViewById(R.id.from_album);
		photoDes = (TextView) layout.findViewById(R.id.photo_desc);
		likers = (TextView) layout.findViewById(R.id.likers);
		likersNum = (TextView) layout.findViewById(R.id.likers_num);
		image = (ImageView) layout.findViewById(R.id.image);
		headerView = (CircleImageView) layout.findViewById(R.id.view_details_header);
		comment = (TextView) layout.findViewById(R.id.yuzu_club_photo_view_detail_coment);
		zanText = (TextView) layout.findViewById(R.id.yuzu_club_photo_view_detail_zan);
		zanText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitZan(pic_id);
			}
		});
		commentHeader = (LinearLayout) layout.findViewById(R.id.yuzu_club_photo_view_detail_header);
		// The input bar and its button and edit text come from the activity layout, not from the
		// list header.
		sendComment = (LinearLayout) findViewById(R.id.send_comment);
		coment_header = layout.findViewById(R.id.comment_header);
		line = commentHeader.findViewById(R.id.comment_line);
		space= commentHeader.findViewById(R.id.space);
		
		comment.setOnClickListener(this);
		
		sendButton = (Button) findViewById(R.id.send_comment_button);
		sendEdit = (EditText) findViewById(R.id.send_comment_edit);
		sendButton.setOnClickListener(this);
		
		loadData();

	}
	/**
	 * 点赞
	 */
	private void commitZan(final String pic_id){
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				BasicBSONObject obj = DataBaseHelper.likePhoto(pic_id);
				// Only ok == 1 triggers a reload, so the new like state and count come from the
				// server; any other value leaves the screen unchanged.
				int ok = obj.getInt("ok");
				if(ok == 1){
					readNetData();
				}
				hiddenProgressBar();
			}	
		}.start();
	}
	/**
	 * 加载图片
	 */
	private void loadImageview(String url,ImageView image){
		ImageLoadUtils.loadImage(url, image);
	}
	
	/**
	 * 回复
	 */
	private void commitReply(final String content,final String rid){
		// Blank or whitespace-only text is rejected before any thread starts; a null rid posts a
		// top-level comment, otherwise a reply to that comment.
		if(content == null || content.trim().length() < 1){
			ToastUtil.show(this, "评论内容不能空！");
			return;
		}
		if(rid != null){
			MLog.i("回复", rid);
		}
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				BasicBSONObject obj = DataBaseHelper.commentPhoto(club_id, pic_id, content, rid);
				int ok = obj.getInt("ok");
				if(ok == 1){
					readNetData();
				}else{
					// On failure, the server's "error" text is shown and the list is not reloaded.
					ToastUtil.show(ClubPhotoViewDetailActivity.this, obj.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	@Override
	public void loadData() {
		showProgressBar();
		new Thread(){
			@Override
			public void run() {
				readNetData();
			}
		}.start();

	}
	/**
	 * Touches views, so it must run on the UI thread; readNetData calls it from its runOnUiThread
	 * runnable.
	 */
	private void refreshHeader(){
		if(isLike){
			zanText.setText("取消");
			zanText.setCompoundDrawablesWithIntrinsicBounds(heart, null, null, null);
		}else{
			zanText.setText("赞");
			zanText.setCompoundDrawablesWithIntrinsicBounds(heart_cancel, null, null, null);
		}
		createName.setText(createrName);
		createTime.setText(time);
		Log.i("时间", Constants.getFormatTimeYear(System.currentTimeMillis()));
		loadImageview(imageSrc, image);
		fromAlbum.setText("来自《"+albumName+"》");
		photoDes.setText(des);
		// An empty description hides the text view.
		if(des.equals("")){
			photoDes.setVisibility(View.GONE);
		}else{
			photoDes.setVisibility(View.VISIBLE);
		}
		dealLikers(liker);
		likers.setText(likerText);
		// For example, likerNumber 5 shows "等5人...".
		likersNum.setText("等"+likerNumber+"人...");
		ImageLoadUtils.loadImage(header, headerView);
		// list.size() is the flattened count, so replies are counted alongside top-level comments.
		isShow(likerNumber,list.size());
	}
	
	private void dealLikers(String liker){
		// For example, "[a,b]" becomes "a、b".
		likerText = liker.replace("[", "").replace("]", "");
		likerText = likerText.replace(",", "、");
	}
	
	/**
	 * Runs on a background thread: it performs the network request and fills the fields here,
	 * while the shared list and views are touched only in the runnable at the end.
	 */
	private void readNetData(){
		final ArrayList<ClubPhotoViewDetailsBean> temp = new ArrayList<ClubPhotoViewDetailsBean>();
		// When pic_id is null, no request is made and the UI update below runs with an empty list.
		if(pic_id != null && pic_id!=""){
			BasicBSONObject results = DataBaseHelper.getPhotocommentList(pic_id);
			int code = results.getInt("ok");
			// Any positive ok counts as success here, while the like, comment and delete paths
			// test for exactly 1.
			if(code > 0){
				BasicBSONObject obj = (BasicBSONObject) results.get("list");
				// The creator block is optional; when it is absent, header, name and sex keep
				// their previous values.
				if(obj.containsField("creator")){
					BasicBSONObject o = (BasicBSONObject) obj.get("creator");
					header = o.getString("header");
					createrName = o.getString("name");
					sex = o.getString("sex");
				}
				imageSrc = obj.getString("src");
				albumName = obj.getString("photoName");
				des = obj.getString("title");
				commentList = (BasicBSONList) obj.get("comment");
				liker = obj.getString("liker");
				likerNumber = obj.getInt("like");
				isLike = obj.getBoolean("islike");
				ct = obj.getLong("ct");
				// ct is multiplied by 1000 before formatting, so it is treated as seconds.
				time = Constants.getFormatTimeYear(ct * 1000);
				// Flattens the tree depth-first: comment A with reply B, which has reply C, yields
				// A, B, C in that order.
				for(Object m: commentList){
					ClubPhotoViewDetailsBean commet = new ClubPhotoViewDetailsBean();
					BasicBSONObject mo = (BasicBSONObject) m;
					commet.setName(mo.getString("user_name"));
					commet.setContent(mo.getString("content"));
					commet.setRid(mo.getString("rid"));
					commet.setReply(false);
					temp.add(commet);
					getReply(mo, temp);
				}
			}else{
				hiddenProgressBar();
				ToastUtil.show(this, results.getString("error"));
				finish();
			}
		}
		
		hiddenProgressBar();
		// The list swap, header refresh and adapter notification are posted together, so the
		// adapter never sees a half-filled list.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				list.clear();
				list.addAll(temp);
				refreshHeader();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void getReply(BasicBSONObject obj,ArrayList<ClubPhotoViewDetailsBean> temp){
		// A comment or reply without a "reply" field ends the recursion for that branch.
		BasicBSONList reply = (BasicBSONList) obj.get("reply");
		if(reply == null){
			return;
		}
		for(Object m: reply){
			BasicBSONObject o = (BasicBSONObject) m;
			ClubPhotoViewDetailsBean commet = new ClubPhotoViewDetailsBean();
			// Reply text is stored as "@" + the replied-to user's name + ":" + the content, so the
			// adapter shows it as one string.
			commet.setContent("@"+o.getString("rUserName").toString()+":"+o.get("content").toString());
			commet.setName(o.get("user_name").toString());
			commet.setRid(o.getString("rid"));
			commet.setReply(true);
			temp.add(commet);
			getReply(o, temp);
		}
	}
	
	/**
	 * If there are likes, both commentHeader and coment_header are shown. With no likes and no
	 * comments, both are hidden. With comments only, commentHeader is hidden and coment_header is
	 * shown.
	 */
	private void isShow(int likeNumber,int commentNumber){
		if(likeNumber > 0){
			commentHeader.setVisibility(View.VISIBLE);
			coment_header.setVisibility(View.VISIBLE);
		}else if(commentNumber == 0){
			commentHeader.setVisibility(View.GONE);
			coment_header.setVisibility(View.GONE);
		}else{
			commentHeader.setVisibility(View.GONE);
			coment_header.setVisibility(View.VISIBLE);
		}
		// Every header refresh also broadcasts the current like and comment counts.
		sendRefreshBroadcast(false,likeNumber,commentNumber);
	}

	@Override
	public void onClick(View v) {
		String text;
		if(v == comment){
			// In reply mode, tapping comment only switches the hint back to "评论" and leaves the
			// input bar as it is.
			text = sendEdit.getHint().toString();
			if(text.startsWith("回复")){
				sendEdit.setHint("评论");
				return;
			}
			if(sendComment.getVisibility() == View.VISIBLE){
				sendComment.setVisibility(View.GONE);
			}else{
				sendComment.setVisibility(View.VISIBLE);
			}
		}
		if(v == sendButton){
			// Whitespace-only text passes this check but is rejected in commitReply.
			if(sendEdit.getText() == null || sendEdit.getText().toString().equals("")){
				ToastUtil.show(this, "请输入正确的内容");
			}else{
				// Hint "评论" sends a top-level comment; any other hint sends a reply to the stored
				// rid.
				if(sendEdit.getHint().equals("评论")){
					commitReply(sendEdit.getText().toString(), null);
				}else{
					commitReply(sendEdit.getText().toString(), rid);
				}
			}
			// The input is cleared on every press of the send button, whether or not anything was
			// sent.
			sendEdit.clearComposingText();
			sendEdit.setText("");
		}
		
		if(v == ivTitleBtnLeft){
			finish();
		}
		
		if(v == ivTitleBtnRigh){
			showDeleteDialog();
		}
	}
	/**
	 * 发送用于刷新列表的广播
	 */
	private void sendRefreshBroadcast(boolean isDelete,int likeNumber,int rnNumber){
		// The receiver matches on this action string; when isDelete is true, the counts and
		// "islike" are left out.
		Intent intent = new Intent("Photo_Broadcast_Action");
		intent.putExtra("picId", pic_id);
		intent.putExtra("isDelete", isDelete);
		if(!isDelete){
			intent.putExtra("likeNumber", likeNumber);
			intent.putExtra("rnNumber", rnNumber);
			intent.putExtra("islike", isLike);
		}
		sendBroadcast(intent);
	}
	
	public void showDeleteDialog(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The dialog is built inside runOnUiThread, so showDeleteDialog can be called from
				// any thread.
				final YZMDialog mDialog = new YZMDialog(ClubPhotoViewDetailActivity.this);
				mDialog.setTitle("删除");
				mDialog.setMessage("你是否删除该照片");
				mDialog.setConfirm("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// deletePictures takes a list of ids; here it holds only this photo.
						BasicBSONList list = new BasicBSONList();
						list.add(pic_id);
						deletePhoto(list);
					}
				});
				mDialog.show();
			}
		});
	}
	
	/**
	 * 删除照片
	 */
	private void deletePhoto(final BasicBSONList list){
		new Thread(){
			@Override
			public void run() {
				BasicBSONObject obj = DataBaseHelper.deletePictures(list, club_id, photo_id);
				// On success, sends the delete broadcast and closes the screen; no progress bar is
				// shown during deletion.
				if(obj.getInt("ok") == 1){
					sendRefreshBroadcast(true, 0, 0);
					finish();
				}else{
					ToastUtil.show(ClubPhotoViewDetailActivity.this, obj.getString("error"));
				}
			}
		}.start();
	}
}
