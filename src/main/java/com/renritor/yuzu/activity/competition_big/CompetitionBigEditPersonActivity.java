/*
 * Edits one competition entrant's details (avatar, real name, phone, ID card number and, for
 * game_style 1, a dress size), starting from a BSON person record passed in the launching intent.
 * onCreate decodes the record, initView builds the form and the footer buttons chosen by
 * game_style and operation_type, and initData fills the fields, sometimes asking the server for
 * the user's earlier entry by phone. Confirming runs putReturnValue, which validates the fields
 * and either returns the new record to the caller as encoded BSON or, for operation_type 10,
 * uploads it to the team itself. The headPath field links the photo picker, the history lookup and
 * the final record.
 */
package com.renritor.yuzu.activity.competition_big;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.competition_big.team.CompetitionSizeListViewActivity;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DataCache;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ShareMessageUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;

public class CompetitionBigEditPersonActivity extends BaseActivity {

    ImageView addView;
    EditText phone_edit;
    EditText name_edit;
    EditText id_edit;
    /**
     * Decoded person record from the "person_bs" extra; onCreate finishes the screen while it is
     * null, so later methods can read it without checks.
     */
    BasicBSONObject person_meg;
    LinearLayout size;
    TextView size_ses;
    String tempFileName;
    /**
     * Avatar chosen on this screen, either a local path from the picker or a path loaded from
     * history; when non-empty it takes precedence over the avatar in person_meg.
     */
    String headPath = "";
    /**
     * Copied unchanged into the result; -1, 3, 5 and 10 change the footer buttons, the prefill,
     * the duplicate check and how the result is delivered.
     */
    int operation_type = -2;
    /**
     * Passed through to the result so the caller can tell which entry was edited.
     */
    int position = -1;
    IphoneBottomlist bottomlist;
    LinearLayout fragment_footer;
    int game_style;
    /**
     * Decoded from the "bs" extra and read only by shareContent; it stays null when the extra is
     * missing.
     */
    BasicBSONObject xcmObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the extras are read first, so a missing or
        // unreadable person record can end the screen before initView runs.
        setContentView(R.layout.zyl_competition_edit_person);
        operation_type = getIntent().getIntExtra("operation_type", -2);
        position = getIntent().getIntExtra("position", -1);
        game_style = getIntent().getIntExtra("game_style", 0);
        byte[] person_bs = getIntent().getByteArrayExtra("person_bs");
        byte[] bs = getIntent().getByteArrayExtra("bs");
        try {
            if (person_bs != null) {
                // A decoding error in either extra lands in the same catch, so a bad "bs" payload
                // also clears person_meg and closes the screen.
                person_meg = (BasicBSONObject) BSON.decode(person_bs);
            }
            if (bs != null) {
                xcmObject = (BasicBSONObject) BSON.decode(bs);
            }
        } catch (Exception e) {
            person_meg = null;
        }
        // finish() does not stop this method, so it returns here to skip initView and initData.
        if (person_meg == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText("赛事报名");
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setText("确认");
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                putReturnValue(false);
            }
        });

        // All three fields pass true, so each shows its required marker; only the phone field is
        // limited to digits.
        phone_edit = initEdit(R.id.phone_edit, "手机号", "", true);
        phone_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        name_edit = initEdit(R.id.name_edit, "真实姓名", "", true);
        id_edit = initEdit(R.id.identity_card_num, "身份证号", "", true);
        size = (LinearLayout) findViewById(R.id.size);
        size_ses = (TextView) findViewById(R.id.size_ses);
        LinearLayout addPhoto = (LinearLayout) findViewById(R.id.addPhoto);
        TextView textView = (TextView) addPhoto.findViewById(R.id.addText);
        textView.setText("上传真实头像");
        addView = (ImageView) findViewById(R.id.addView);
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hiddenKeyBorad();
                bottomlist.setVisibility(true);
            }
        });
        fragment_footer = (LinearLayout) findViewById(R.id.fragment_footer);
        // The bottom list is attached to the window's decor view so it can cover the whole screen;
        // it offers one item, picking from the album.
        bottomlist = new IphoneBottomlist(this, (FrameLayout) getWindow().getDecorView());
        ArrayList<BottomPopWindowBean> moreLists = new ArrayList<BottomPopWindowBean>();
        moreLists.add(new BottomPopWindowBean("从相册中选择", 1));
        bottomlist.setDataSource(CompetitionBigEditPersonActivity.this, moreLists);
        bottomlist.setIphoneBottomListener(new IphoneBottomlist.IphoneBottomListener() {

            @Override
            public void setOnItemClickListener(final BottomPopWindowBean position) {
                // Whichever item is tapped, the album picker opens; its result is handled under
                // request code 117 in onActivityResult.
                Constants.gotoPickImage(CompetitionBigEditPersonActivity.this, true);
            }
        });
        // Dress size and the extra footer buttons exist only for game_style 1; other styles show
        // the basic form.
        if (game_style == 1) {
            size.setVisibility(View.VISIBLE);
            size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent m = new Intent(CompetitionBigEditPersonActivity.this, CompetitionSizeListViewActivity.class);
                    // Request code 175 brings back the chosen size name, which onActivityResult
                    // writes into size_ses.
                    startActivityForResult(m, 175);
                }
            });
            // Operation 5 edits an existing member, so the footer gets a delete button that
            // returns the record with the "delete" flag set to true.
            if (operation_type == 5) {
                View fragment_item = getLayoutInflater().inflate(R.layout.yuzu_orange_button_item, null);
                Button grouping = (Button) fragment_item.findViewById(R.id.grouping);
                grouping.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuzu_button_deep_red_drawable));
                grouping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        putReturnValue(true);
                    }
                });
                grouping.setText("删除");
                fragment_footer.addView(fragment_item);
            } else if (operation_type == -1) {
                if (TextUtils.isEmpty(getIntent().getStringExtra("team_id"))) {
                    // 球队Id为空时不能邀请队员
                    return;
                } else {
                    View fragment_item = getLayoutInflater().inflate(R.layout.yuzu_orange_button_item, null);
                    Button grouping = (Button) fragment_item.findViewById(R.id.grouping);
                    grouping.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareContent();
                        }
                    });
                    grouping.setText("分享此页面");
                    fragment_footer.addView(fragment_item);
                }
            }
        }
        initData();
    }

    /**
     * Fills one reusable row layout: sets its label, its hint and whether the required marker is
     * visible, and returns the row's EditText.
     */
    private EditText initEdit(int layoutId, String tag, String hint, boolean mInputType) {
        LinearLayout layout = (LinearLayout) findViewById(layoutId);
        ((TextView) layout.findViewById(R.id.mTexView)).setText(tag);
        EditText m = (EditText) layout.findViewById(R.id.mEditText);
        m.setHint(hint);
        TextView mark_view = (TextView) layout.findViewById(R.id.mark_view);
        if (mInputType) {
            mark_view.setVisibility(View.VISIBLE);
        } else {
            mark_view.setVisibility(View.GONE);
        }
        return m;
    }

    public void shareContent() {
        // Runs on the UI thread so the share UI can be started even when this is called from
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(CompetitionBigEditPersonActivity.this, "share_activity");
                // Invite text combines the logged-in user's name with the team and competition
                // names from the intent.
                String value = Constants.userInfo.getString("name") + "邀请你加入" + getIntent().getStringExtra("team_name") + "战队，一起征服" + getIntent().getStringExtra("competition_name") + "比赛";
                String link = "";
                // Without xcmObject the link stays empty and the share is still sent.
                if (xcmObject != null) {
                    link = "http://share.example/wxindex.php?menu=teamJoin&id=" + xcmObject.getString("stname") + "&extend=" + "share" + "&tid=" + getIntent().getStringExtra("team_id") + "";
                }
                MLog.e("link>>", link + "");
                // Title reports the current team size from the shared member cache, for example 4
                // cached members gives "已有，4队员".
                String title = "（" + getIntent().getStringExtra("team_name") + "战队" + "已有，" + DataCache.competitionTeamMemberCache.size() + "队员，期待你的加入，一起征战羽坛" + "）";
                ShareMessageUtils.shareMessage(CompetitionBigEditPersonActivity.this, null, new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        MobclickAgent.onEvent(CompetitionBigEditPersonActivity.this, "share_activity");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }, 2, new String[]{link, value, title, "2131231462", "big_competition_team", getIntent().getStringExtra("team_id")});
            }

        });
    }

    private void initData() {
        if (person_meg.containsField("avatar") && person_meg.getString("avatar") != null && !person_meg.getString("avatar").equals("")) {
            String avatar = person_meg.getString("avatar");
            if (avatar.startsWith("http://")) {
                ImageLoadUtils.loadImage(person_meg.getString("avatar"), addView);
            } else {
                ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(avatar), addView);
            }
        }
        if (person_meg.containsField("name")) {
            name_edit.setText(person_meg.getString("name"));
        }
        if (person_meg.containsField("id_number")) {
            id_edit.setText(person_meg.getString("id_number"));
        }
        if (person_meg.containsField("sex")) {

        }
        if (person_meg.containsField("phone")) {
            phone_edit.setText(person_meg.getString("phone"));
        } else {
            // With no phone in the record, the user's own phone is filled only for game_style 2
            // with operation 3, or for operation 10, and their earlier entry is then looked up.
            if (Constants.userInfo != null) {
                if (Constants.userInfo.containsField("phone")) {
                    if ((game_style == 2 && operation_type == 3) || operation_type == 10) {
                        phone_edit.setText(Constants.userInfo.getString("phone"));
                        queryUserHistory(Constants.userInfo.getString("phone"));
                    }
                }
            }
        }
        if (game_style == 1) {
            if (person_meg != null && person_meg.containsField("dressSize")) {
                size_ses.setText(person_meg.getString("dressSize"));
            }
        }
    }

    /**
     * Queries the server for a previous entry with this phone on a worker thread; when "ok" is
     * positive and "info" is present, dealLoaddata fills the form on the UI thread.
     */
    private void queryUserHistory(final String query_phone) {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                final BasicBSONObject basicBSONObject = DataBaseHelper.getQueryphone(query_phone);
                if (basicBSONObject.getInt("ok") > 0) {
                    if (basicBSONObject.containsField("info")) {
                        runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                dealLoaddata((BasicBSONObject) basicBSONObject.get("info"));
                            }
                        });
                    }
                } else {
                    // A non-positive "ok" shows the server's "error" text instead of filling the
                    // form.
                    ToastUtil.show(CompetitionBigEditPersonActivity.this, basicBSONObject.getString("error"));
                }
                // Runs after both the success and the error branch, so the progress bar is hidden
                // whatever the outcome.
                hiddenProgressBar();
            }
        });
    }

    /**
     * b is true only from the delete button; the same validation runs for delete and confirm, so a
     * record with invalid fields cannot be returned even for deletion.
     */
    private void putReturnValue(final boolean b) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent m = new Intent();
                m.putExtra("delete", b);
                m.putExtra("operation_type", operation_type);
                m.putExtra("position", position);
                BasicBSONObject bsonObject = new BasicBSONObject();
                // Avatar priority: a path picked or loaded on this screen, then the original
                // record's avatar, then an empty string.
                if (!TextUtils.isEmpty(headPath)) {
                    bsonObject.put("avatar", headPath);
                } else {
                    if (person_meg.containsField("avatar")) {
                        bsonObject.put("avatar", person_meg.getString("avatar"));
                    } else {
                        bsonObject.put("avatar", "");
                    }
                }
                String editstring = "";
                // Checks run in this order and stop at the first failure with a toast: name, phone
                // format, duplicate member, ID card.
                if (name_edit.getText().toString().trim().isEmpty()) {
                    ToastUtil.show(CompetitionBigEditPersonActivity.this, "请填写姓名");
                    return;
                }
                bsonObject.put("name", name_edit.getText().toString().trim());
                editstring = phone_edit.getText().toString().trim();
                if (editstring.isEmpty() || (!Constants.isMobileNO(editstring))) {
                    ToastUtil.show(CompetitionBigEditPersonActivity.this, "请正确填写电话");
                    return;
                }
                // The duplicate check applies only when adding (operation -1) in game_style 1, and
                // looks the phone up as a key of the team member cache.
                if (operation_type == -1 && !b && game_style == 1 && DataCache.competitionTeamMemberCache != null && DataCache.competitionTeamMemberCache.containsKey(editstring)) {
                    ToastUtil.show(CompetitionBigEditPersonActivity.this, "已经存在该成员");
                    return;
                }
                bsonObject.put("phone", editstring);
                editstring = id_edit.getText().toString().trim();
                // editstring now holds the trimmed ID number, which the sex calculation below
                // reads.
                if (Constants.isIdentityCard(editstring)) {
                    bsonObject.put("id_number", id_edit.getText().toString().trim());
                } else {
                    ToastUtil.show(CompetitionBigEditPersonActivity.this, "请正确填写身份证");
                    return;
                }
                try {
                    // The character at index 16, the 17th of an 18-character ID, sets the sex: odd
                    // is 男, even is 女. For example '7' gives 7 % 2 = 1, so 男; '4' gives 0, so 女.
                    double sex = Integer.parseInt("" + editstring.charAt(16)) % 2;
                    if (sex == 0) {
                        bsonObject.put("sex", "女");
                    } else {
                        bsonObject.put("sex", "男");
                    }
                } catch (Exception e) {
                    // If that character is missing (an ID shorter than 17 characters) or is not a
                    // digit, the sex falls back to 女.
                    bsonObject.put("sex", "女");
                }
                //额外信息字段
                if (person_meg != null && person_meg.containsField("note")) {
                    bsonObject.put("note", person_meg.getString("note"));
                }
                if (person_meg != null && person_meg.containsField("user_id")) {
                    bsonObject.put("user_id", person_meg.getString("user_id"));
                }
                if (game_style == 1) {
                    // Stores the current text of the size label, empty if no size was picked.
                    bsonObject.put("dressSize", size_ses.getText());
                }
                // Operation 10 submits directly through commitSingle and leaves the screen open;
                // every other operation returns the encoded record to the caller and finishes.
                if (operation_type != 10) {
                    m.putExtra("bs", BSON.encode(bsonObject));
                    setResult(RESULT_OK, m);
                    finish();
                } else {
                    commitSingle(bsonObject);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 117:
                if (data != null) {
                    // 从相册中挑选后
                    ArrayList<String> select = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used, and only if it is recognised as a
                    // picture.
                    if (select != null && select.size() > 0) {
                        String path = select.get(0);
                        if (Constants.isPicture(path)) {
                            dealPicture(path);
                        } else {
                            ToastUtil.show(CompetitionBigEditPersonActivity.this, "请选择图片文件！");
                        }
                    }
                }
                break;
            case 175:
                size_ses.setText(data.getStringExtra("name"));
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the form from a history record; the name parameter shadows the field, so the original
     * person_meg is left unchanged.
     */
    private void dealLoaddata(BasicBSONObject person_meg) {
        if (person_meg.containsField("avatar") && person_meg.getString("avatar") != null && !person_meg.getString("avatar").equals("")) {
            // Setting headPath here makes the loaded avatar take precedence in the record built by
            // putReturnValue.
            headPath = person_meg.getString("avatar");
            if (!TextUtils.isEmpty(headPath)) {
                String avatar = headPath;
                if (avatar.startsWith("http://")) {
                    ImageLoadUtils.loadImage(person_meg.getString("avatar"), addView);
                } else {
                    ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(avatar), addView);
                }
            }
        }
        if (person_meg.containsField("name")) {
            name_edit.setText(person_meg.getString("name"));
        }
        if (person_meg.containsField("id_number")) {
            id_edit.setText(person_meg.getString("id_number"));
        }
        if (person_meg.containsField("sex")) {
        }
        // Unlike initData, a missing phone leaves the field as it is, keeping the phone that
        // started the lookup.
        if (person_meg.containsField("phone")) {
            phone_edit.setText(person_meg.getString("phone"));
        }
    }

    /**
     * Runs on a worker thread: uploads a local avatar if needed, then adds the member to the team
     * from the "team_id" extra and shows the server's "error" text as the outcome message.
     */
    private void commitSingle(final BasicBSONObject member_info) {
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                if (member_info.containsField("avatar") && !TextUtils.isEmpty(member_info.getString("avatar"))) {
                    if (!member_info.getString("avatar").startsWith("http://")) {//非网络地址说明是新选择的本地头像，需要先上传
                        String hand = Constants.uploadImage(member_info.getString("avatar"), 0);
                        // An empty upload result stops the submission, so no member is added with
                        // a local file path as avatar.
                        if (TextUtils.isEmpty(hand)) {
                            hiddenProgressBar();
                            ToastUtil.show(CompetitionBigEditPersonActivity.this, "头像上传失败");
                            return;
                        } else {
                            member_info.put("avatar", hand);
                        }
                    }
                }
                BasicBSONObject temp = DataBaseHelper.addMember(getIntent().getStringExtra("team_id"), member_info);
                hiddenProgressBar();
                ToastUtil.show(CompetitionBigEditPersonActivity.this, temp.getString("error"));
            }
        });
    }

    private void dealPicture(String path) {
        headPath = path;
        ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(headPath), addView);
    }
}
