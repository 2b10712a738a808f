package com.renritor.yuzu.activity.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.MdieaPlayerActivity;
import com.renritor.yuzu.activity.shop.ShopCommentPicsActivity;
import com.renritor.yuzu.activity.video.VideoRecordActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.adapter.ForumPostAdapter;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.bean.ForumPostBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DataCache;
import com.renritor.yuzu.util.FileUtils;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LetvCloudV1;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.util.permission.PermissionUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.ExpressionView;
import com.renritor.yuzu.widget.XBackTextView;
import com.hjq.permissions.OnPermission;

import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONObject;

/**
 * 论坛发表 回复
 */
public class ForumPostedActivity extends BaseActivity {
    /**
     * Post id from the intent. In reply mode it is passed to DataBaseHelper.replyPost. In main
     * mode a non-empty value makes getTagData load that post's saved content, and it is also
     * passed to publishPost.
     */
    String id = "";
    ListView listView;
    ImageView photo;
    ImageView camera;
    ImageView emotion;
    /**
     * Title editor. It is assigned only in addListviewHeader, so it stays null in reply mode; the
     * code that reads its text runs only when ismain is true.
     */
    EditText title;
    /**
     * Footer editor, which always exists after initView. Its text becomes a trailing text block
     * when media is added and when the post is submitted.
     */
    EditText content;
    /**
     * Editor that currently receives keyboard focus and emoticons from the expression panel.
     * XOnTouchListener sets it to null when the title is touched, so emoticons are not inserted
     * into the title.
     */
    EditText mEditTextContent;
    private ExpressionView mExpressionView;
    private RadioGroup exp_radiogroup;
    LinearLayout expressionContainer;
    String tempFileName;
    Button postButton;
    ForumPostAdapter adapter;
    /**
     * Backing list shared with the adapter. Items are replaced only through refresh on the UI
     * thread, except that the image-edit result writes an angle into an existing item in place.
     */
    ArrayList<ForumPostBean> list = new ArrayList<ForumPostBean>();
    private String title_;
    boolean ismain = false;
    LinearLayout tag_content;
    TextView tag_selectview;
    TextView post_main_tip_view;
    private List<String> reslist;
    /**
     * Category text used by createTagColumn to preselect chips whose text it contains; getTagList
     * overwrites it with the matched category name.
     */
    private String tags = null;
    /**
     * Tag names, kept parallel to typeList: entry m names the type id at entry m of typeList.
     * birthTags and removeAllTag change both lists together, and getType relies on that alignment.
     */
    private ArrayList<String> tagList;
    private ArrayList<String> typeList;
    private String type_id;
    /**
     * Set just before opening the image editor, so that result code 162 can write the returned
     * angle back into the same block.
     */
    private int selectPostition = -1;//选择图片的位置
    FileUtils mFileUtils = null;
    private IphoneBottomlist xIphoneBottomlist = null;
    private LetvCloudV1 xLetvCloudV1 = null;
    private boolean isUploadinit = false;
    /**
     * When non-empty, results go to WebContentDetailActivity, and the third '/'-separated segment
     * is sent as the message object; for example, "a/b/c" sends "c".
     */
    private String leaguedata = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before initView because initView branches on ismain, and the
        // tag setup reads tagList, typeList and tags.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_forum_reply_post);
        id = getIntent().getStringExtra("id");
        title_ = getIntent().getStringExtra("title");
        typeList = getIntent().getStringArrayListExtra("typeList");
        tagList = getIntent().getStringArrayListExtra("tagList");
        ismain = getIntent().getBooleanExtra("ismain", false);
        tags = getIntent().getStringExtra("tags");
        type_id = getIntent().getStringExtra("type_id");
        leaguedata = getIntent().getStringExtra("leaguedata");
        initView();
        showSoftInputMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here, before the switch and before super is called.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Only the first selected path is used. A non-picture path shows a toast and adds
            // nothing, but the list still scrolls to the footer.
            case 117:
                if (data != null) {
                    ArrayList<String> select_list = data.getStringArrayListExtra("select_result");
                    if (select_list != null && select_list.size() > 0) {
                        String path = select_list.get(0);
                        // The adapter's focused-editor index is reset to -1 before the list is
                        // rebuilt with the new block.
                        adapter.setFocusETIndex(-1);
                        if (Constants.isPicture(path)) {
                            ForumPostBean xForumPostBean = new ForumPostBean();
                            xForumPostBean.setImageContent(true);
                            xForumPostBean.setPath(path);
                            xForumPostBean.setContent("");
                            addItem(xForumPostBean);
                        } else {
                            ToastUtil.show(this, "请选择图片文件！\n" + path);
                        }
                        reFreshOnAdd();
                    }
                }
                break;
            case 162:
                if (data != null) {
                    // Only a positive angle is applied, so a result of 0 keeps whatever angle the
                    // block already had.
                    int maritxAngle = data.getIntExtra("maritxAngle", 0);
                    if (maritxAngle > 0) {
                        list.get(selectPostition).setAngle(maritxAngle);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 177:
                if (data != null) {
                    // The recorder returns a file path under "videoPath"; it is appended only if
                    // Constants.isVideo accepts it.
                    String videoPath = data.getStringExtra("videoPath");
                    if (Constants.isVideo(videoPath)) {
                        addVideoToPost(videoPath);
                    } else {
                        ToastUtil.show(ForumPostedActivity.this, "请选择视频文件！\n" + videoPath);
                    }
                }
                break;
            case 147:
                // The picker returns a content Uri, which is converted to a file path before the
                // video check.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String imgPath = Constants.getRealFilePath(this, uri);
                    if (Constants.isVideo(imgPath)) {
                        addVideoToPost(imgPath);
                    } else {
                        ToastUtil.show(ForumPostedActivity.this, "请选择视频文件！\n" + imgPath);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty path is ignored. View type 2 marks the block as a video; its image flag is left at
     * the bean's default, and gotoPostForum reads view type 2 in its non-image branch.
     */
    private void addVideoToPost(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            adapter.setFocusETIndex(-1);
            ForumPostBean xForumPostBean = new ForumPostBean();
            xForumPostBean.setViewType(2);
            xForumPostBean.setPath(videoPath);
            xForumPostBean.setContent("");
            addItem(xForumPostBean);
            reFreshOnAdd();
        }
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setTextColor(getResources().getColor(R.color.text_gray));
        if (!TextUtils.isEmpty(title_)) {
            ivTitleName.setText(title_);
        }
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        // The right title button is shown, given its text and then set to GONE, so it ends up
        // hidden; posting goes through postButton instead.
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setText(Html.fromHtml("<font color='#1CB194'>发表</font>"));
        ivTitleBtnLeft.setText(Html.fromHtml("<font color='#1CB194'>取消</font>"));
        ivTitleBtnRigh.setVisibility(View.GONE);
        // The bottom menu lists two sources with types 1 and 2, which MIphoneBottomListener maps
        // to recording and to picking a file.
        xIphoneBottomlist = new IphoneBottomlist(this, (ViewGroup) this.getWindow().getDecorView());
        ArrayList<BottomPopWindowBean> mBottomPopWindowBeans = new ArrayList<BottomPopWindowBean>();
        BottomPopWindowBean xBottomPopWindowBean = new BottomPopWindowBean("录制视频", 1);
        BottomPopWindowBean xBottomPopWindowBean1 = new BottomPopWindowBean("从手机选择", 2);
        mBottomPopWindowBeans.add(xBottomPopWindowBean);
        mBottomPopWindowBeans.add(xBottomPopWindowBean1);
        xIphoneBottomlist.setDataSource(this, mBottomPopWindowBeans);
        xIphoneBottomlist.setIphoneBottomListener(new MIphoneBottomListener());
        // 返回
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyBorad();
                finish();
            }
        });
        RelativeLayout xmainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        xmainTopbar.setBackgroundColor(0xFFFFFFFF);
        listView = (ListView) findViewById(R.id.listView);
        mExpressionView = (ExpressionView) findViewById(R.id.mExpressionView);
        // When the panel starts an edit while the title is the current editor, the panel's target
        // is cleared so no emoticon lands in the title.
        mExpressionView.setExpressionViewListener(new ExpressionView.ExpressionViewListener() {
            @Override
            public void expressionEditStart() {
                if (title == mEditTextContent) {
                    mExpressionView.setExpEditText((EditText) null);
                }
            }
        });
        // The header exists only in main mode, so title, tag_content, tag_selectview and
        // post_main_tip_view stay null for replies.
        if (ismain) {
            addListviewHeader();
        }
        // The footer is added after mExpressionView is found, because in reply mode
        // addListviewFooter makes the footer the panel's target.
        addListviewFooter();
        xLetvCloudV1 = new LetvCloudV1();
        xLetvCloudV1.format = "json";
        // The anonymous subclass makes a touched item editor the current editor when the touch
        // ends, hides the emoticon panel and shows the keyboard.
        adapter = new ForumPostAdapter(this, list) {
            @Override
            public void setOnTouchView(View view, MotionEvent mMotionEvent) {
                if (view != null && view instanceof EditText) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);//防止ScrollView抢夺Touch事件
                    if (mMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mEditTextContent = (EditText) view;
                        if (!mEditTextContent.isFocusable()) {
                            mEditTextContent.requestFocus();
                        }
                        mExpressionView.setVisibility(View.GONE);
                        emotion.setSelected(false);
                        showBoard();
                        view.getParent().requestDisallowInterceptTouchEvent(false);//防止ScrollView抢夺Touch事件
                    }
                }
            }
        };
        // objects[0] is an action code in string form: 0 deletes the block at position, 1 opens
        // the image editor for image blocks only, and 2 plays the block's path in
        // MdieaPlayerActivity. Exceptions from a bad position are swallowed.
        adapter.setBaseAdapterListener(new MBaseAdapter.BaseAdapterListener() {
            @Override
            public void onItemOnclick(int position, View view, Object... objects) {
                if (Integer.parseInt("" + objects[0]) == 0) {
                    deleteItem(position);
                } else if (Integer.parseInt("" + objects[0]) == 1) {
                    try {
                        ForumPostBean xForumPostBean = list.get(position);
                        if (xForumPostBean != null && xForumPostBean.isImageContent()) {
                            selectPostition = position;
                            gotoEditPictures(xForumPostBean);
                        }
                    } catch (Exception e) {
                    }
                } else if (Constants.getRealInt("" + objects[0]) == 2) {
                    try {
                        ForumPostBean xForumPostBean = list.get(position);
                        if (xForumPostBean != null) {
                            if (!TextUtils.isEmpty(xForumPostBean.getPath()) || !ZYLURLUtils.isHttpLink(xForumPostBean.getPath())) {
                                Intent intent1 = new Intent();
                                intent1.putExtra("meadiaPath", xForumPostBean.getPath());
                                intent1.setClass(ForumPostedActivity.this, MdieaPlayerActivity.class);
                                startActivity(intent1);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        photo = (ImageView) findViewById(R.id.photo);
        camera = (ImageView) findViewById(R.id.camera);
        emotion = (ImageView) findViewById(R.id.emotion);
        postButton = (Button) findViewById(R.id.postButton);
        // Posting only starts from the Runnable passed to Constants.showPostAgreeDialog, so
        // gotoPostForum runs after that dialog's flow calls it.
        postButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Constants.showPostAgreeDialog(ForumPostedActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        gotoPostForum();
                    }
                });
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addPhoto(1);
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUpLoadVideo();
            }
        });
        // The selected state tracks the panel: selected means the panel is shown and the keyboard
        // hidden, and unselected means the reverse.
        emotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (emotion.isSelected()) {
                    emotion.setSelected(false);
                    showBoard();
                    mExpressionView.setVisibility(View.GONE);
                } else {
                    emotion.setSelected(true);
                    hiddenKeyBorad();
                    mExpressionView.setVisibility(View.VISIBLE);
                    mExpressionView.setExpEditText(mEditTextContent);
                }
            }
        });
        emotion.setSelected(false);
        mFileUtils = new FileUtils();
        // In main mode the "全部" entry is removed from both parallel lists before the chips are
        // built, so it is never offered as a tag.
        if (ismain) {
            removeAllTag();
            getTagData();
        }
    }

    private void gotoPostForum() {
        hiddenKeyBorad();
        if (ismain) {
            // The text is trimmed first; for example, "  ab " becomes "ab", which is 2 characters
            // and is rejected.
            if (title.getText().toString().trim().length() < 3) {
                ToastUtil.show(ForumPostedActivity.this, "标题至少3个字符！");
                return;
            }
        }
        String tag_selectstr = null;
        boolean isHasVideo = false;
        // Chips are TextViews inside row LinearLayouts. The break leaves only the inner loop, so
        // if several chips were selected, the last row holding one wins; chip clicks keep at most
        // one selected.
        if (tag_content != null) {
            for (int m = 0; m < tag_content.getChildCount(); m++) {
                LinearLayout xLinearLayout = (LinearLayout) tag_content.getChildAt(m);
                for (int k = 0; k < xLinearLayout.getChildCount(); k++) {
                    TextView xTextView = (TextView) xLinearLayout.getChildAt(k);
                    if (xTextView.isSelected()) {
                        tag_selectstr = xTextView.getText().toString();
                        break;
                    }
                }
            }
        }
        // The list is copied so that the footer text can be added as a last text block without
        // changing what is displayed. Text that is only whitespace is skipped, while other text is
        // kept untrimmed.
        ArrayList<ForumPostBean> post_list = new ArrayList<ForumPostBean>(list);
        if (content.getText().toString() != null && !content.getText().toString().trim().isEmpty()) {
            ForumPostBean xForumPostBean = new ForumPostBean();
            xForumPostBean.setImageContent(false);
            xForumPostBean.setContent(content.getText().toString());
            post_list.add(xForumPostBean);
        }

        // Each block becomes a BSON entry: an image gets type "image", description, url and angle;
        // a video (view type 2) gets "levideo", description, video_id and path; anything else gets
        // "txt" with content. Text entries have none of url, angle or video_id, which is how
        // batchUpLoadPictures skips them.
        final BasicBSONList bsonList = new BasicBSONList();
        for (ForumPostBean uBean : post_list) {
            BasicBSONObject uBase = new BasicBSONObject();
            if (!uBean.isImageContent()) {
                if (uBean.getViewType() == 2) {
                    //视频
                    uBase.put("type", "levideo");
                    uBase.put("description", uBean.getContent());
                    // For a newly recorded or picked video, this is the bean's unset id;
                    // batchUpLoadPictures replaces it after the upload.
                    uBase.put("video_id", uBean.getVideoId());
                    uBase.put("path", uBean.getPath());
                    isHasVideo = true;
                } else {
                    uBase.put("type", "txt");
                    uBase.put("content", uBean.getContent());
                }
            } else {
                uBase.put("type", "image");
                uBase.put("description", uBean.getContent());
                uBase.put("url", uBean.getPath());
                uBase.put("angle", uBean.getAngle());
            }
            bsonList.add(uBase);
        }
        // The list is empty only when there are no blocks and the footer is blank.
        if (bsonList.size() == 0) {
            ToastUtil.show(ForumPostedActivity.this, "请填写内容");
            return;
        }
        // A final copy is needed so that the dialog's click listener can capture it.
        final String tag_select = tag_selectstr;
        //判断是否有视频，如果有就提醒用户用WIf上传
        if (isHasVideo) {
            // Off Wi-Fi, the dialog decides: the cancel button only dismisses it, so nothing is
            // uploaded, and the confirm button goes on to the same upload call as on Wi-Fi.
            boolean isWifi = Constants.isWifi(ForumPostedActivity.this);
            if (!isWifi) {
                final YZMDialog xYZMDialog = new YZMDialog(this);
                xYZMDialog.setMessage("上传文件中包含视频文件，\n建议使用WIFI上传！");
                xYZMDialog.setCancel("取消上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        xYZMDialog.dismiss();
                    }
                });
                xYZMDialog.setConfirm("继续上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        xYZMDialog.dismiss();
                        upLoadFile(bsonList, tag_select);
                    }
                });
                xYZMDialog.show();
                return;
            }
        }
        upLoadFile(bsonList, tag_select);
    }

    private void upLoadFile(final BasicBSONList pBsonList, final String tag_select) {
        if (ismain) {
            // A tag is required in main mode whenever any tags are offered; with no tag list, the
            // post uses type_id through getType.
            if (tagList != null && tagList.size() > 0 && tag_select == null) {
                ToastUtil.show(ForumPostedActivity.this, "请选择标签");
                return;
            }
            // The upload runs on a new thread and the activity finishes right away, so the outcome
            // is reported only through the other activities' handlers, while the thread keeps
            // using this instance's fields.
            ThreadUtils.newThreadExe(new Runnable() {
                @Override
                public void run() {
                    batchUpLoadPictures(pBsonList, tag_select);
                }
            });
            finish();
        } else {
            ThreadUtils.newThreadExe(new Runnable() {
                @Override
                public void run() {
                    batchUpLoadPictures(pBsonList, tag_select);
                }
            });
            finish();
        }
    }

    /**
     * 编辑图片
     *
     * @param uForumPostBean
     */
    private void gotoEditPictures(ForumPostBean uForumPostBean) {
        try {
            // The editor receives a one-item list with ViewType 1 and curNum 0, and returns its
            // result under request code 162. Launch errors are swallowed.
            ArrayList<String> tempStr = new ArrayList<String>();
            tempStr.add(uForumPostBean.getPath());
            Intent intent = new Intent();
            intent.setClass(ForumPostedActivity.this, ShopCommentPicsActivity.class);
            intent.putExtra("dataList", tempStr);
            intent.putExtra("ViewType", 1);
            intent.putExtra("curNum", 0);
            startActivityForResult(intent, 162);
        } catch (Exception e) {
        }
    }

    private void showBoard() {
        // The keyboard goes to the current editor, otherwise to the title. In reply mode with no
        // current editor, nothing is shown.
        InputMethodManager xInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mEditTextContent != null) {
            xInputMethodManager.showSoftInput(mEditTextContent, 0);
        } else if (title != null) {
            xInputMethodManager.showSoftInput(title, 0);
        }
    }

    private void refresh(final ArrayList<ForumPostBean> temp) {
        // The swap is posted to the UI thread. When called from the UI thread, as addItem and
        // deleteItem are, runOnUiThread runs it at once, so the list is already updated when the
        // caller continues.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The contents are cleared and refilled rather than the field being reassigned,
                // because the adapter holds this same list object.
                list.removeAll(list);
                list.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void addListviewHeader() {
        View xHeadView = getLayoutInflater().inflate(R.layout.zyl_forum_posted_header, null);
        title = (EditText) xHeadView.findViewById(R.id.title);
        title.setOnTouchListener(new XOnTouchListener());
        // The title takes focus, so a new thread opens with the title being edited.
        title.requestFocus();
        tag_content = (LinearLayout) xHeadView.findViewById(R.id.tag_content);
        tag_selectview = (TextView) xHeadView.findViewById(R.id.tag_selectview);
        post_main_tip_view = (TextView) xHeadView.findViewById(R.id.post_main_tip_view);
        listView.addHeaderView(xHeadView);
    }

    private void addListviewFooter() {
        View xFooterView = getLayoutInflater().inflate(R.layout.zyl_forum_post_footer, null);
        content = (EditText) xFooterView.findViewById(R.id.content);
        content.setOnTouchListener(new XOnTouchListener());
        ImageView cancel = (ImageView) xFooterView.findViewById(R.id.cancel);
        // The footer's cancel icon is always hidden here.
        cancel.setVisibility(View.GONE);
        listView.addFooterView(xFooterView);
        // In reply mode there is no title, so the footer becomes the focused editor and the
        // emoticon target from the start.
        if (!ismain) {
            content.setFocusable(true);
            content.requestFocus();
            mEditTextContent = content;
            mExpressionView.setExpEditText(mEditTextContent);
        }
    }

    private void showTagView(final boolean isShow) {
        // All three header views are shown or hidden together; this needs the header, which
        // createTagColumn only builds in main mode.
        runUIThread(new Runnable() {
            @Override
            public void run() {
                tag_selectview.setVisibility(isShow ? View.VISIBLE : View.GONE);
                tag_content.setVisibility(isShow ? View.VISIBLE : View.GONE);
                post_main_tip_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void getTagData() {
        // Chips are built first from the intent's tags; loading a saved post may rebuild them
        // later through dealInitData and getTagList.
        createTagColumn(tagList);
        if (id != null && !id.equals("")) {
            getHistoricalData();
        }
    }

    private void addPhoto(int i) {
        // The picker opens only with camera permission, either already granted or granted on
        // request. Both paths hide the emoticon panel and the keyboard first. A denial does
        // nothing.
        if (PermissionUtil.isHaveCAMERA(this)) {
            mExpressionView.setVisibility(View.GONE);
            emotion.setSelected(false);
            hiddenKeyBorad();
            Constants.gotoPickImage(this, true);
        } else {
            PermissionUtil.requestCAMERAPermission(this, new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    mExpressionView.setVisibility(View.GONE);
                    emotion.setSelected(false);
                    hiddenKeyBorad();
                    Constants.gotoPickImage(ForumPostedActivity.this, true);
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {

                }
            });
        }
    }

    /**
     * 显示视频来源选择菜单
     */
    private void gotoUpLoadVideo() {
        // This only opens the bottom source menu; MIphoneBottomListener acts on the choice.
        if (xIphoneBottomlist != null) {
            xIphoneBottomlist.setVisibility(true);
            hiddenKeyBorad();
        }
    }

    /**
     * Attached to the title and the footer. Touching the editor that is already current while the
     * panel is open consumes the event and keeps the panel. Touching a different editor closes the
     * panel. Touching the title clears the current editor, which also closes the panel.
     */
    private class XOnTouchListener implements View.OnTouchListener {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View mView, MotionEvent mMotionEvent) {
            boolean isViewSame = false;
            if (mView != null && mView instanceof EditText) {
                if (mEditTextContent != null && mEditTextContent == mView) {
                    isViewSame = true;
                }
                mEditTextContent = (EditText) mView;
                if (mView == title || mView == content) {
                    // Header and footer touches reset the adapter's focused-item index, so no list
                    // editor stays marked as focused.
                    adapter.setFocusETIndex(-1);
                }
                mEditTextContent.requestFocus();
                if (mView == title) {
                    mEditTextContent = null;
                }
                mExpressionView.setExpEditText(mEditTextContent);
            }
            // This runs for every event, so the parent does not intercept scrolling until the
            // touch ends.
            setEditTextMayScorll(mView, mMotionEvent);
            if (mExpressionView.getVisibility() == View.VISIBLE) {
                if (mEditTextContent == null) {
                    mExpressionView.setVisibility(View.GONE);
                    emotion.setSelected(false);
                    return false;
                }
                if (isViewSame) {
                    return true;
                }
                mExpressionView.setVisibility(View.GONE);
                emotion.setSelected(false);
            }
            return false;
        }
    }

    private void addItem(ForumPostBean uForumPostBean) {
        // Pending footer text becomes its own block ahead of the new media, and the footer is
        // cleared, so blocks follow typing order. For example, [A] with footer "hi" plus an image
        // gives [A, text "hi", image].
        ArrayList<ForumPostBean> post_list = new ArrayList<ForumPostBean>(list);
        if (content.getText().toString() != null && !content.getText().toString().trim().isEmpty()) {
            ForumPostBean xForumPostBean = new ForumPostBean();
            xForumPostBean.setImageContent(false);
            xForumPostBean.setContent(content.getText().toString());
            post_list.add(xForumPostBean);
            content.setText("");
        }
        post_list.add(uForumPostBean);
        refresh(post_list);
    }

    /**
     * The parameter hides the id field; it is the list index to remove. An out-of-range index
     * throws and is not caught here.
     */
    private void deleteItem(int id) {
        ArrayList<ForumPostBean> post_list = new ArrayList<ForumPostBean>(list);
        post_list.remove(id);
        refresh(post_list);
    }

    private void getHistoricalData() {
        showProgressBar();
        // The saved post is fetched on a worker thread, and only a positive "ok" sends "info" to
        // dealInitData on the UI thread. The progress bar is hidden after the call in either case.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject bsonObject = DataBaseHelper.getHistoricalData(id);
                if (bsonObject.getInt("ok") > 0) {
                    final BasicBSONObject info = (BasicBSONObject) bsonObject.get("info");
                    MLog.i("info", info.toString());
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dealInitData(info);
                        }
                    });

                }
                hiddenProgressBar();
            }
        });
    }

    /**
     * This finds the child category whose type_id matches type_id_, takes all of its siblings as
     * the new tags, and uses its name as the screen title and as tags; the last match wins. For
     * example, children [{7,"A"},{8,"B"}] with "8" give tagList [A,B], typeList [7,8] and title
     * "B", and chip B is preselected.
     */
    private void getTagList(final String type_id_, final String type_str) {
        if (DataCache.forum_data_cache == null) {
            showProgressBar();
            ThreadUtils.newThreadExe(new Runnable() {
                @Override
                public void run() {
                    BasicBSONObject bsonObject = DataBaseHelper.getForumTypeList();
                    hiddenProgressBar();
                    if (bsonObject.getInt("ok") > 0) {
                        BasicBSONList xBasicBSONList = null;
                        String title_str = "";
                        // The raw Iterable cast lets the BSON list's elements be read as
                        // BasicBSONObject.
                        for (BasicBSONObject base : (Iterable<BasicBSONObject>) (Iterable) DataCache.forum_data_cache) {
                            base.getString("type_id");
                            BasicBSONList bson_children = (BasicBSONList) base.get("children");
                            if (bson_children == null) {
                                continue;
                            }
                            for (BasicBSONObject baseobj : (Iterable<BasicBSONObject>) (Iterable) bson_children) {
                                String type_id = baseobj.getString("type_id");
                                String name = baseobj.getString("name");
                                if (type_id.equals(type_id_)) {
                                    xBasicBSONList = bson_children;
                                    title_str = name;
                                }
                            }
                        }
                        // With no match, tagList and typeList keep their earlier contents, but the
                        // title and tags still become the empty string.
                        if (xBasicBSONList != null) {
                            birthTags(xBasicBSONList);
                        }
                        final String final_title = title_str;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivTitleName.setText(final_title);
                                tags = final_title;
                                removeAllTag();
                                createTagColumn(tagList);
                            }
                        });
                    }
                }
            });
        } else {
            // This branch runs when the category cache is already filled; it does the same search
            // without a network call and posts the UI update the same way.
            BasicBSONList xBasicBSONList = null;
            String title_str = "";
            for (BasicBSONObject base : (Iterable<BasicBSONObject>) (Iterable) DataCache.forum_data_cache) {
                base.getString("type_id");
                BasicBSONList bson_children = (BasicBSONList) base.get("children");
                if (bson_children != null) {
                    for (BasicBSONObject baseobj : (Iterable<BasicBSONObject>) (Iterable) bson_children) {
                        String type_id = baseobj.getString("type_id");
                        String name = baseobj.getString("name");
                        if (type_id.equals(type_id_)) {
                            xBasicBSONList = bson_children;
                            title_str = name;
                        }
                    }
                }
            }
            if (xBasicBSONList != null) {
                birthTags(xBasicBSONList);
            }
            final String final_title = title_str;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivTitleName.setText(final_title);
                    tags = final_title;
                    removeAllTag();
                    createTagColumn(tagList);
                }
            });
        }
    }

    private void birthTags(BasicBSONList bson_children) {
        // Null or empty input keeps the existing lists. Otherwise both lists are replaced together
        // so their indexes stay aligned.
        if (bson_children == null || bson_children.size() == 0) {
            return;
        }
        tagList = new ArrayList<String>();
        typeList = new ArrayList<String>();

        for (BasicBSONObject baseobj : (Iterable<BasicBSONObject>) (Iterable) bson_children) {
            String name = baseobj.getString("name");
            String type_id = baseobj.getString("type_id");
            tagList.add(name);
            typeList.add(type_id);
        }
    }

    @SuppressLint("NewApi")
    private void dealInitData(BasicBSONObject info) {
        // Restores a saved post: it marks the chips whose text equals any saved tag, rebuilds the
        // blocks, sets the title, then loads the category tags. type_id takes the post's type, so
        // getType falls back to it when no tag is chosen.
        BasicBSONList tags = (BasicBSONList) info.get("tag");
        String uTitle = info.getString("title");
        String type = info.getString("type");
        type_id = type;
        String type_str = info.getString("type_str");
        BasicBSONList uBasicBSONList = (BasicBSONList) info.get("content");

        for (int m = 0; m < tag_content.getChildCount(); m++) {
            LinearLayout xLinearLayout = (LinearLayout) tag_content.getChildAt(m);
            for (int k = 0; k < xLinearLayout.getChildCount(); k++) {
                TextView xTextView = (TextView) xLinearLayout.getChildAt(k);
                xTextView.setSelected(false);
                for (Object mStr : tags) {
                    if (xTextView.getText().toString().equals(mStr + "")) {
                        xTextView.setSelected(true);
                    }
                }
            }
        }
        ArrayList<ForumPostBean> temp = new ArrayList<ForumPostBean>();
        for (BasicBSONObject base : (Iterable<BasicBSONObject>) (Iterable) uBasicBSONList) {
            ForumPostBean xForumPostBean = new ForumPostBean();
            // Entries of type "image" become image blocks. Other entries with video_id become
            // video blocks whose path is the "img" value and keep their video_id. Everything else
            // becomes a text block from "content".
            if (base.containsField("type") && base.getString("type") != null && base.getString("type").equals("image")) {
                xForumPostBean.setImageContent(true);
                xForumPostBean.setContent(base.getString("description"));
                xForumPostBean.setPath(base.getString("url"));
            } else if (base.containsField("video_id")) {
                xForumPostBean.setPath(base.getString("img"));
                xForumPostBean.setViewType(2);
                xForumPostBean.setVideoId(base.getString("video_id"));
                xForumPostBean.setContent(base.getString("description"));
            } else {
                xForumPostBean.setImageContent(false);
                xForumPostBean.setContent(base.getString("content"));
            }
            temp.add(xForumPostBean);
        }
        title.setText(uTitle);
        refresh(temp);
        // getTagList rebuilds the chips from the category, so the final selection comes from tags
        // through createTagColumn rather than from the loop above.
        getTagList(type, type_str);
    }

    @SuppressLint("NewApi")
    private void createTagColumn(ArrayList<String> tagList) {
        if (tagList == null || tagList.size() == 0) {
            showTagView(false);
            return;
        }
        showTagView(true);
        int ax = Constants.dip2px(this, 5);
        int ax_top = Constants.dip2px(this, 3);
        // Old rows are removed first, so repeated calls from getTagList do not duplicate chips.
        tag_content.removeAllViews();
        LinearLayout.LayoutParams xParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams yParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        yParams.gravity = Gravity.CENTER;
        yParams.setMargins(ax * 2, ax, ax * 2, 0);
        xParams.setMargins(0, 0, ax, 0);
        for (Object obj : tagList) {
            String text = obj.toString();
            final TextView mTextView = new TextView(this);
            mTextView.setLayoutParams(xParams);
            mTextView.setTextColor(getResources().getColor(R.color.black));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            mTextView.setText(text);
            // If tags is non-empty and does not contain "全部", a chip is selected when tags
            // contains its text, which is a substring test: tags "AB" selects both "A" and "AB".
            // Otherwise only the first chip is selected.
            if (tags != null && !tags.equals("") && !tags.contains("全部")) {
                if (tags != null && tags.contains(text)) {
                    mTextView.setSelected(true);
                } else {
                    mTextView.setSelected(false);
                }
            } else if (tagList.indexOf(obj) == 0) {
                mTextView.setSelected(true);
            }
            mTextView.setPadding(ax, ax_top, ax, ax_top);
            mTextView.setBackground(getResources().getDrawable(R.drawable.zyl_tag_select));
            mTextView.setTextColor(getResources().getColorStateList(R.color.zyl_tag_text_white_gray_color));
            // Single choice: every chip in every row is cleared, then only the clicked one is
            // selected.
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tag_content != null) {
                        for (int m = 0; m < tag_content.getChildCount(); m++) {
                            LinearLayout xLinearLayout = (LinearLayout) tag_content.getChildAt(m);
                            for (int k = 0; k < xLinearLayout.getChildCount(); k++) {
                                TextView xTextView = (TextView) xLinearLayout.getChildAt(k);
                                xTextView.setSelected(false);
                            }
                        }

                        mTextView.setSelected(true);
                    }
                }
            });
            // The width estimate is text width plus padding on both sides; the chip's own right
            // margin ax is not included here, only for chips already in the row.
            int item_widht = (int) mTextView.getPaint().measureText(text) + (ax * 2);
            if (tag_content.getChildCount() > 0) {
                LinearLayout xLinearLayout = (LinearLayout) tag_content.getChildAt(tag_content.getChildCount() - 1);
                int itemXWidth = 0;
                for (int k = 0; k < xLinearLayout.getChildCount(); k++) {
                    TextView xTextView = (TextView) xLinearLayout.getChildAt(k);
                    String text_ = xTextView.getText().toString();
                    itemXWidth += ((int) mTextView.getPaint().measureText(text_)) + (ax * 2) + ax;
                }

                // Chips wrap into a new row when the last row's total plus the new chip would
                // exceed the screen width less the two side margins. For example, with ax 10 and
                // rows holding chips whose text measures 100 and 120, the row total is
                // 130+150=280; a new chip of 400 adds 420, giving 700, which does not exceed
                // 720-20=700, so the chip stays in the row.
                if (itemXWidth + item_widht > Constants.screenWidth - (ax * 2)) {
                    LinearLayout mLinearLayout = new LinearLayout(ForumPostedActivity.this);
                    mLinearLayout.setLayoutParams(yParams);
                    tag_content.addView(mLinearLayout);
                    mLinearLayout.addView(mTextView);
                } else {
                    xLinearLayout.addView(mTextView);
                }
            } else {
                LinearLayout mLinearLayout = new LinearLayout(ForumPostedActivity.this);
                mLinearLayout.setLayoutParams(yParams);
                tag_content.addView(mLinearLayout);
                mLinearLayout.addView(mTextView);
            }
        }
    }

    /**
     * 批量上传图片
     */
    private void batchUpLoadPictures(final BasicBSONList pBsonList, final String tag_select) {
        if (pBsonList != null && pBsonList.size() > 0) {
            // Progress starts at 0 so that the receiving screen can show the upload as begun.
            backProgress(0, pBsonList.size());
        }
        if (LogE.isLog) {
            LogE.e("wbb", "batchUpLoadPictures: " + pBsonList.toString());
        }
        // index counts only finished media uploads, while the total counts every entry. For
        // example, two texts and two images report 0, 0, 25, 25, 50, then 100 after a successful
        // post.
        int index = 0;
        for (BasicBSONObject uObject : (Iterable<BasicBSONObject>) (Iterable) pBsonList) {
            try {
                if (!uObject.containsField("url") && !uObject.containsField("angle") && !uObject.containsField("video_id")) {
                    continue;
                }
                if (uObject.containsField("video_id")) {
                    String videoPath = uObject.getString("path");
                    // A video whose path isHttpLink reports as a web link, such as a restored one,
                    // is not uploaded again and keeps its video_id.
                    if (!ZYLURLUtils.isHttpLink(videoPath)){
                        if (!TextUtils.isEmpty(videoPath) && videoPath.length() >= 2) {
                            // The name is the text after the last slash; "/a/b/v.mp4" gives
                            // "v.mp4".
                            String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                            if (LogE.isLog) {
                                LogE.e("wbb", "video fileName: " + fileName);
                            }
                            String response1 = xLetvCloudV1.videoUploadInit(fileName);
                            if (LogE.isLog) {
                                LogE.e("wbb", "response1: " + response1);
                            }
                            // The init response must hold data.video_id and data.upload_url; a
                            // missing key throws JSONException, which the catch below reports as
                            // an upload failure.
                            JSONObject object_1 = (new JSONObject(response1)).getJSONObject("data");
                            String video_id = object_1.getString("video_id");
                            String upload_url = object_1.getString("upload_url");
                            String response2 = xLetvCloudV1.videoUpload(videoPath, upload_url);
                            uObject.put("video_id", video_id);
                            if (LogE.isLog) {
                                LogE.e("wbb", "response2: " + response2);
                            }
                            index++;
                            backProgress(index, pBsonList.size());
                        }
                    }
                } else {
                    String path = uObject.getString("url");
                    int angle = uObject.getInt("angle");
                    // A web image with angle 0 is kept as is. A web image with a positive angle is
                    // read from ImageLoadUtils' cache file and rotated, then uploaded again.
                    if (!((path.startsWith("http://") || path.startsWith("https://")) && angle == 0)) {
                        //判断如果是网络图片，就先不处理
                        String fileName = path.substring(path.lastIndexOf("/") + 1);
                        backProgress(index, pBsonList.size());
                        Bitmap mBitmap = null;
                        boolean isNeedDeleteFile = false;
                        if ((path.startsWith("http://") || path.startsWith("https://"))) {
                            path = ImageLoadUtils.getCacheFilePath(path);
                            mBitmap = Constants.getLocalImage(path, 800, 800);
                            isNeedDeleteFile = true;
                        } else {
                            mBitmap = Constants.getLocalImage(path, 800, 800);
                        }
                        // The upload key is the MD5 of the original file name, so two files with
                        // the same name get the same key.
                        String ailiyFileName = MD5Util.GetMD5Code(fileName);
                        if (angle > 0) {
                            mBitmap = Constants.rotaingImageView(angle, mBitmap);
                            // The rotated bitmap is saved, renamed to the key plus ".jpg", and
                            // path now points at that file, which is deleted after a successful
                            // upload.
                            mFileUtils.savaBitmap(ailiyFileName, mBitmap);
                            String newfile = ailiyFileName + ".jpg";
                            path = mFileUtils.reNameFile(ailiyFileName, newfile);
                            isNeedDeleteFile = true;
                        }
                        JSONObject result = RequestSeverHelper.aliOSSUpload(ailiyFileName, path);
                        // A null result or an "ok" that is not positive leaves the entry's url
                        // unchanged and does not advance index; the loop goes on to the next
                        // block.
                        if (result != null && result.has("ok") && result.getInt("ok") > 0) {
                            if (isNeedDeleteFile) {
                                mFileUtils.deleteFileByPath(path);
                            }
                            String img = result.getString("src");
                            index++;
                            backProgress(index, pBsonList.size());
                            // The bitmap is recycled only after a successful upload.
                            if (mBitmap != null && !mBitmap.isRecycled()) {
                                mBitmap.recycle();
                                System.gc();
                            }
                            uObject.put("url", img);
                        }
                    }
                }
            } catch (Exception e) {
                if (LogE.isLog) {
                    LogE.e("wbb", "Exception " + (uObject.containsField("video_id") ? "video" : "image") + ": " + e.toString());
                }
                // Any exception stops the whole upload and the post. Main mode without leaguedata
                // reports to ForumSubMainActivity; every other case reports to
                // WebContentDetailActivity, with what 2 in both.
                if (ismain && TextUtils.isEmpty(leaguedata)) {
                    reFreshForumDetail_(2, "上传失败");
                } else {
                    reFreshForumDetail__(2, "上传失败");
                }
                return;
            }
        }
        // Full progress is sent only when DataBaseHelper reports success.
        if (ismain) {
            if (publishPost(pBsonList, tag_select)) {
                backProgress(pBsonList.size(), pBsonList.size());
            }
        } else {
            if (replyPost(pBsonList)) {
                backProgress(pBsonList.size(), pBsonList.size());
            }
        }
    }

    private void backProgress(int current_length, int total_length) {
        // A total of 0 returns before the division.
        if (total_length == 0) {
            return;
        }
        // The percentage uses integer division, so 1 of 3 gives 33; current equal to total is set
        // to 100.
        int re_num = (current_length * 100) / total_length;
        if (current_length == total_length) {
            re_num = 100;
        }
        // Main mode sends what 0 to ForumSubMainActivity and to WebContentDetailActivity if each
        // exists, with different texts; replies go only to WebContentDetailActivity.
        if (ismain) {
            if (ForumSubMainActivity.activityInstance != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = re_num;
                msg.obj = "发帖成功";
                ForumSubMainActivity.activityInstance.mHandler.sendMessage(msg);
            }
            if (WebContentDetailActivity.activityInstance != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = re_num;
                msg.obj = "编辑成功";
                WebContentDetailActivity.activityInstance.mHandler.sendMessage(msg);
            }
        } else {
            if (WebContentDetailActivity.activityInstance != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = re_num;
                msg.obj = "回贴成功";
                WebContentDetailActivity.activityInstance.mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 发表帖子
     */
    private boolean publishPost(BasicBSONList pBsonList, final String tag_select) {
        // Sends the blocks, the title text, the type from getType and the post id; getInt with a
        // default of 0 treats a missing "ok" as failure.
        BasicBSONObject bsonObject = DataBaseHelper.publishPost(pBsonList, title.getText().toString(), getType(tag_select), id);
        MLog.e("bsonObject", bsonObject + "");
        if (bsonObject.getInt("ok", 0) > 0) {
            // On success with leaguedata, what and arg1 are both 4 and the object is its third
            // segment; without leaguedata, what 1 with arg2 0 and a success text goes to
            // WebContentDetailActivity.
            if (!TextUtils.isEmpty(leaguedata)) {
                reFreshForumDetail__(4, leaguedata.split("/")[2]);
            } else {
                reFreshForumDetail(-1, null);
            }
            return true;
        } else {
            // On failure the server's "error" text goes with what 2 to whichever screen matches
            // leaguedata.
            if (!TextUtils.isEmpty(leaguedata)) {
                reFreshForumDetail__(2, bsonObject.getString("error"));
            } else {
                reFreshForumDetail_(2, bsonObject.getString("error"));
            }
            return false;
        }
    }

    private String getType(String tag_select) {
        // No selected tag, or no tag list, falls back to type_id from the intent or the loaded
        // post.
        if (TextUtils.isEmpty(tag_select)) {
            return type_id;
        }
        if (tagList == null || tagList.size() == 0) {
            return type_id;
        }
        int index = 0;
        // The tag's position in tagList picks the same position in typeList. A name that is not
        // found leaves index at 0; for example, tagList [A,B] and typeList [7,8] give "8" for "B"
        // and "7" for "C".
        for (int m = 0; m < tagList.size(); m++) {
            if (tagList.get(m).equals(tag_select)) {
                index = m;
                break;
            }
        }
        return typeList.get(index);
    }

    /**
     * 回复帖子
     */
    private boolean replyPost(BasicBSONList pBsonList) {
        BasicBSONObject bsonObject = DataBaseHelper.replyPost(pBsonList, id);
        // On success the detail screen gets what 1 and arg2 1, with "script" if present, else
        // "url", or with leaguedata's third segment when leaguedata is not null.
        if (bsonObject.getInt("ok") > 0) {
            if (leaguedata == null) {
                if (bsonObject.containsField("script")) {
                    reFreshForumDetail(1, bsonObject.getString("script"));
                } else {
                    reFreshForumDetail(1, bsonObject.getString("url"));
                }
            } else {
                reFreshForumDetail(1, leaguedata.split("/")[2]);
            }
            return true;
        } else {
            reFreshForumDetail__(2, bsonObject.getString("error"));
            return false;
        }
    }

    /**
     * 通知详情页刷新回复
     */
    private void reFreshForumDetail(int type, String obj) {
        // The message is sent only if the detail screen exists. what is 1 whatever the type: a
        // type of 1 or more sets arg2 1 and passes obj, while a lower type leaves arg2 at 0 and
        // sends a fixed success text.
        if (WebContentDetailActivity.activityInstance != null) {
            Message messge = new Message();
            messge.what = 1;
            if (type >= 1) {
                messge.arg2 = 1;
                messge.obj = obj;
            } else {
                messge.obj = "发帖成功";
            }
            WebContentDetailActivity.activityInstance.mHandler.sendMessage(messge);
        }
    }

    private void reFreshForumDetail_(int type, String obj) {
        if (ForumSubMainActivity.activityInstance != null) {
            Message messge = new Message();
            // The type is used directly as what; for example, 2 carries a failure text.
            messge.what = type;
            messge.obj = obj;
            ForumSubMainActivity.activityInstance.mHandler.sendMessage(messge);
        }
    }

    private void reFreshForumDetail__(int type, String obj) {
        if (WebContentDetailActivity.activityInstance != null) {
            Message messge = new Message();
            messge.what = type;
            // Types of 4 or more are also copied into arg1, so 4 gives what 4 and arg1 4, while 2
            // leaves arg1 at 0.
            if (type >= 4) {
                messge.arg1 = type;
            }
            messge.obj = obj;
            WebContentDetailActivity.activityInstance.mHandler.sendMessage(messge);
        }
    }

    private void removeAllTag() {
        if (tagList == null) {
            return;
        }
        int index = -1;
        // The last "全部" entry found is removed from both lists at the same index, so tagList and
        // typeList stay aligned.
        for (int m = 0; m < tagList.size(); m++) {
            if (tagList.get(m).toString().equals("全部")) {
                index = m;
            }
        }
        if (index > -1) {
            tagList.remove(index);
            typeList.remove(index);
        }
    }

    private void reFreshOnAdd() {
        // Scrolling to the end brings the footer into view; the footer then takes focus with the
        // caret after its last character.
        listView.setSelection(adapter.getCount());
        content.requestFocus();
        content.setSelection(content.getText().toString().length());
    }

    private void setEditTextMayScorll(View mView, MotionEvent mMotionEvent) {
        // The parent is kept from intercepting until ACTION_UP, so a drag inside the editor
        // scrolls its text rather than the list.
        mView.getParent().requestDisallowInterceptTouchEvent(true);//防止ScrollView抢夺Touch事件
        if (mMotionEvent.getAction() == MotionEvent.ACTION_UP) {
            mView.getParent().requestDisallowInterceptTouchEvent(false);//防止ScrollView抢夺Touch事件
        }
    }

    class MIphoneBottomListener implements IphoneBottomlist.IphoneBottomListener {

        @Override
        public void setOnItemClickListener(BottomPopWindowBean mBean) {
            // Type 1 records a video, after any needed permission, and returns under request code
            // 177; type 2 opens the system picker. The menu is hidden after any choice, and a
            // refused permission does nothing.
            if (mBean.getType() == 1) {
                if (PermissionUtil.isHaveRecordVideo(ForumPostedActivity.this)) {
                    Intent intent = new Intent(ForumPostedActivity.this, VideoRecordActivity.class);
                    startActivityForResult(intent, 177);
                } else {
                    PermissionUtil.requestVideoPermission(ForumPostedActivity.this, new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            Intent intent = new Intent(ForumPostedActivity.this, VideoRecordActivity.class);
                            startActivityForResult(intent, 177);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {

                        }
                    });
                }

            } else if (mBean.getType() == 2) {
                gotoSelectVideoFile();
            }
            xIphoneBottomlist.setVisibility(false);
        }
    }

    /**
     * The system chooser returns a content Uri under request code 147. If no app handles the
     * intent, startActivityForResult throws ActivityNotFoundException, which is swallowed here.
     */
    private void gotoSelectVideoFile() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 147);
        } catch (Exception e) {
        }
    }
}
