/*
 * Shows one club photo album as a scrolling picture list, and lets the user add pictures, edit the
 * album, or batch-delete and move pictures. loadData fetches the album's pictures on a worker
 * thread and stores them in basicBSONList on the UI thread. loadImageUrls turns that list into
 * ClubPhotoBean rows in dataList, which the scroll view and the selection grid both read. A
 * ViewFlipper switches between the browsing page (subset) and the batch-management page (manage).
 * An ordered broadcast from other screens patches or removes single entries in basicBSONList, and
 * each change rebuilds dataList the same way.
 */
package com.renritor.yuzu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubPhotoUploadingAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MyScrollView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubPhotoSubsetActivity extends BaseActivity implements View.OnClickListener
{
    private XBackTextView mIvTitleBtnLeft, mIvTitleBtnRigh;
    private TextView mIvTitleName;
    LinearLayout subset, manage;
    /**
     * Paging window for the picture request; with skip at 0 a single call asks for up to 1000
     * pictures.
     */
    private int skip = 0;
    private int limit = 1000;
    /**
     * Whole response from the latest album fetch, holding both "list" and "info"; OnItemOnClick
     * forwards it unchanged to the big-picture screen.
     */
    BasicBSONObject pictureList;
    /**
     * Working copy of the picture entries; broadcasts, deletes and moves edit this list, and every
     * edit is followed by loadImageUrls to rebuild dataList.
     */
    BasicBSONList basicBSONList;

    private String photo_id = "";
    private String photo_name = "";
    private String club_id = "";
    private String club_name = "";
    private int isPrivate = 0;
    private String photodes = "";

    private RelativeLayout editLayout;
    private ListView editList;
    private Button cancelButton;
    private Button delete, moveTo;
    private MyScrollView myScrollView;
    /**
     * Request code for the destination-album picker; the value 1 is matched in onActivityResult.
     */
    public int MOVE_PICTURE = 1;
    public int SELECT_CAMER = 2;

    ClubPhotoUploadingAdapter mAdapter;
    GridView gridView;
    List<ImageView> list;

    private static final String IMAGE_FILE_NAME = "Image.jpg";
    String pic_id = "";
    /**
     * Shared by mAdapter and myScrollView, so loadImageUrls clears and refills it in place rather
     * than replacing it.
     */
    ArrayList<ClubPhotoBean> dataList = new ArrayList<ClubPhotoBean>();

    int pos;
    /**
     * Action both registered for here and expected on the like/delete broadcasts handled by
     * mBroadcastReceiver.
     */
    private final static String Photo_Broadcast_Action = "Photo_Broadcast_Action";

    Animation leftInAnimation;
    Animation leftOutAnimation;
    Animation rightInAnimation;
    Animation rightOutAnimation;

    /**
     * Holds the subset and manage pages; which page is current decides what the back key does.
     */
    private ViewFlipper mainFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_photo_subset_main);

        photo_id = getIntent().getStringExtra("photo_id");
        photo_name = getIntent().getStringExtra("photo_name");
        club_id = getIntent().getStringExtra("club_id");
        club_name = getIntent().getStringExtra("club_name");
        photodes = getIntent().getStringExtra("photo_des");
        isPrivate = getIntent().getIntExtra("isPrivate", 0);
        initView();
    }

    /**
     * Enters the manage page: showPrevious with the right-slide animations, used after manage is
     * brought to the front.
     */
    private void setmainFlipperRightAnimation()
    {
        mainFlipper.setInAnimation(rightInAnimation);
        mainFlipper.setOutAnimation(rightOutAnimation);
        mainFlipper.showPrevious();
    }

    /**
     * Leaves the manage page with showNext and the left-slide animations; called from the back key
     * and both manage title buttons.
     */
    private void setmainFlipperLeftAnimation()
    {
        mainFlipper.setInAnimation(leftInAnimation);
        mainFlipper.setOutAnimation(leftOutAnimation);
        mainFlipper.showNext();
    }

    /**
     * Wires both title bars, the edit popup, the manage buttons and the selection grid, then
     * starts the first load; the views must exist before loadData because its callbacks refresh
     * them.
     */
    @Override
    public void initView()
    {
        mainFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out1);
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out1);


        subset = (LinearLayout) findViewById(R.id.yuzu_club_photo_subset);
        manage = (LinearLayout) findViewById(R.id.yuzu_club_photo_manage);

        // The two pages contain the same title-bar ids, so each set is looked up inside its own
        // page layout to get distinct views.
        ivTitleName = (TextView) subset.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) subset.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) subset.findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        ivTitleBtnRigh.setImageResource(R.drawable.topbar_menu);
        ivTitleName.setText(photo_name);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setOnClickListener(this);

        mIvTitleName = (TextView) manage.findViewById(R.id.ivTitleName);
        mIvTitleBtnLeft = (XBackTextView) manage.findViewById(R.id.ivTitleBtnLeft);
        mIvTitleBtnRigh = (XBackTextView) manage.findViewById(R.id.ivTitleBtnRigh);
        mIvTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        mIvTitleName.setText("批量管理");
        mIvTitleBtnRigh.setText("退出管理");
        mIvTitleBtnLeft.setVisibility(View.VISIBLE);
        mIvTitleBtnRigh.setVisibility(View.VISIBLE);
        mIvTitleBtnLeft.setOnClickListener(this);
        mIvTitleBtnRigh.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerBoradcastReceiver();

        myScrollView = (MyScrollView) findViewById(R.id.my_scroll_view);
        myScrollView.setMyScollViewListener(new ItemScollViewListener());

        editLayout = (RelativeLayout) findViewById(R.id.album_edit_layout);
        editLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editLayout.setVisibility(View.GONE);
            }
        });

        // This listener replaces the activity-wide listener for the right title button, so the
        // popup toggle runs here rather than in onClick.
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (editLayout.getVisibility() == View.VISIBLE)
                    editLayout.setVisibility(View.GONE);
                else
                    editLayout.setVisibility(View.VISIBLE);
            }
        });

        cancelButton = (Button) findViewById(R.id.album_edit_layout_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                editLayout.setVisibility(View.GONE);
            }
        });

        editList = (ListView) findViewById(R.id.album_edit_list);
        editList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions follow the adapter's string array below: 0 picks an image, 1 opens the
                // album editor with request code 130, 2 opens batch management.
                if (position == 0) {
                    Constants.gotoPickImage(ClubPhotoSubsetActivity.this,true);
                } else if (position == 1) {
                    Intent intent = new Intent(ClubPhotoSubsetActivity.this, ClubPhotoCreateAlblmActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("photo_id", photo_id);
                    intent.putExtra("photo_name", photo_name);
                    intent.putExtra("photo_des",photodes);
                    intent.putExtra("isPrivate",isPrivate);
                    intent.putExtra("club_id",club_id);
                    intent.putExtra("club_name",club_name);
                    startActivityForResult(intent,130);
                } else if (position == 2) {
                    mainFlipper.bringChildToFront(manage);
                    setmainFlipperRightAnimation();
                }
                // The popup is closed after any choice, including positions outside 0 to 2.
                editLayout.setVisibility(View.GONE);
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.yuzu_club_photo_album_edit_listcontent, R.id.album_edit_listcontent_text, new String[]{"从相册中选择", "编辑相册", "批量管理"});
        editList.setAdapter(adapter);


        delete = (Button) findViewById(R.id.yuzu_club_photo_mamnage_delete);
        moveTo = (Button) findViewById(R.id.yuzu_club_photo_mamnage_moveto);
        delete.setOnClickListener(this);
        moveTo.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.yuzu_clubphoto_manage_gridview);
        mAdapter = new ClubPhotoUploadingAdapter(ClubPhotoSubsetActivity.this, dataList, 2);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping a grid cell toggles its selection flag; delete and move later gather
                // every bean whose flag is set.
                ClubPhotoBean bean = dataList.get(position);
                boolean isPitch = bean.isPitch();
                if (isPitch)
                    bean.setPitch(false);
                else
                    bean.setPitch(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        loadData();
    }

    public void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Photo_Broadcast_Action);
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String pic_id = intent.getStringExtra("picId");
            boolean isDelete = intent.getBooleanExtra("isDelete", false);
            BasicBSONObject b = null;
            // Scans the whole list and keeps the last entry whose pic_id matches; with no match
            // the broadcast is left alone and not aborted.
            for (BasicBSONObject temp : (Iterable<BasicBSONObject>) (Iterable) basicBSONList) {
                if (temp.getString("pic_id").equals(pic_id))
                    b = temp;
            }
            if (b == null)
                return;
            if (isDelete) {
                basicBSONList.remove(b);
            } else {
                // Counts missing from the intent fall back to the entry's current values, e.g. an
                // intent with only "rnNumber"=5 keeps "like" as it was and sets "rn" to 5.
                int likeNumer = intent.getIntExtra("likeNumber", b.getInt("like"));
                int rnNumber = intent.getIntExtra("rnNumber", b.getInt("rn"));
                // islike is written only when the sender included it, so a broadcast about
                // comments alone does not reset the like state.
                if (intent.hasExtra("islike"))
                    b.put("islike", intent.getBooleanExtra("islike", false));
                b.put("like", likeNumer);
                b.put("rn", rnNumber);
            }
            loadImageUrls(basicBSONList);
            abortBroadcast(); //此广播是有序广播，终止广播的接着传播
        }
    };

    /**
     * Sends the selected pic_ids to the server off the UI thread; only on ok == 1 are the same ids
     * dropped from the local list on the UI thread.
     */
    private void deletePhoto(final BasicBSONList bsonList)
    {
        showProgressBar();
        new Thread() {
            @Override
            public void run()
            {
                BasicBSONObject result = DataBaseHelper.deletePictures(bsonList, club_id, photo_id);
                if (result.getInt("ok") == 1)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            deleteAndRemoveBsonList(bsonList);
                        }
                    });
                else
                    ToastUtil.show(ClubPhotoSubsetActivity.this, result.getString("error"));
                hiddenProgressBar();

            }
        }.start();
    }

    /**
     * Same flow as deletePhoto, but the server moves the pictures into new_photo_id; locally they
     * vanish from this album just as if deleted.
     */
    private void movePhoto(final BasicBSONList bsonList, final String new_photo_id)
    {
        showProgressBar();
        new Thread() {
            @Override
            public void run()
            {
                BasicBSONObject result = DataBaseHelper.movePhotos(bsonList, club_id, photo_id, new_photo_id);
                if (result.getInt("ok") == 1)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            deleteAndRemoveBsonList(bsonList);
                        }
                    });
                else
                    ToastUtil.show(ClubPhotoSubsetActivity.this, result.getString("error"));
                hiddenProgressBar();
            }
        }.start();
    }

    /**
     * Matches each selected id against basicBSONList by pic_id, e.g. ids [a, c] against entries a,
     * b, c leaves only b; selection flags are cleared before dataList is rebuilt.
     */
    private void deleteAndRemoveBsonList(BasicBSONList bsonList)
    {
        BasicBSONList bl = new BasicBSONList();
        for (int i = 0; i < bsonList.size(); i++) {
            String pic_id = (String) bsonList.get(i);
            for (BasicBSONObject b : (Iterable<BasicBSONObject>) (Iterable) basicBSONList) {
                if (b.getString("pic_id").equals(pic_id)) {
                    bl.add(b);
                }
            }
        }
        for (ClubPhotoBean bean : dataList)
            bean.setPitch(false);
        basicBSONList.removeAll(bl);
        loadImageUrls(basicBSONList);
    }

    /**
     * Posts to the UI thread, so it may be called from the worker threads; the title is reset from
     * photo_name, which loadData may have changed.
     */
    protected void refresh()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                myScrollView.setDataList(dataList);
                ivTitleName.setText(photo_name);
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loadData()
    {
        this.showProgressBar();
        new Thread() {
            @Override
            public void run()
            {
                // Only runs when an album id was passed in; otherwise the progress bar is shown
                // and hidden with nothing loaded.
                if (photo_id != null && !"".equals(photo_id) && (skip < 1)) {
                    pictureList = DataBaseHelper.getClubPictureList(photo_id, skip, limit);
                    if (pictureList.getInt("ok") > 0) {
                        final BasicBSONList newList = ((BasicBSONList) pictureList.get("list"));
                        BasicBSONObject b = (BasicBSONObject) pictureList.get("info");
                        // Album title, description and privacy come from the "info" object, so
                        // they override the values passed in the intent.
                        photo_name = b.getString("title");
                        photodes = b.getString("des");
                        // "private" arrives as a string and is parsed to the int that is later
                        // sent to the album editor.
                        isPrivate = Integer.parseInt(b.getString("private"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // basicBSONList is replaced only on the UI thread, so the receiver
                                // and the click handlers, which also run there, never see it
                                // change midway.
                                basicBSONList = newList;
                                loadImageUrls(basicBSONList);
                            }
                        });
                    }

                }
                hiddenProgressBar();
            }
        }.start();

    }

    /**
     * Each BSON entry becomes one bean: "src" is the thumbnail, "big_src" goes into name, and type
     * is fixed at 1.
     */
    private void loadImageUrls(BasicBSONList list)
    {
        ArrayList<ClubPhotoBean> bl = new ArrayList<>();
        // A null list leaves dataList and the views untouched.
        if (list == null)
            return;
        for (BasicBSONObject temp : (Iterable<BasicBSONObject>) (Iterable) list) {
            ClubPhotoBean b = new ClubPhotoBean();
            b.setHeadurl(temp.getString("src"));
            b.setPhoto_id(temp.getString("pic_id"));
            b.setLike(temp.getInt("like"));
            b.setRn(temp.getInt("rn"));
            b.setName(temp.getString("big_src"));
            b.setTitle(temp.getString("title"));
            b.setType(1);
            bl.add(b);
        }
        // Replaces the contents of the shared list in place so the existing adapter and scroll
        // view see the new rows after refresh.
        dataList.clear();
        dataList.addAll(bl);
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;
        // After the picker returns a target album, the current selection is gathered again; an
        // empty selection shows a hint and sends nothing.
        if (requestCode == MOVE_PICTURE) {
            BasicBSONList bsonList = new BasicBSONList();
            for (ClubPhotoBean bean : dataList) {
                if (bean.isPitch())
                    bsonList.add(bean.getPhoto_id());
            }
            if (bsonList.size() == 0) {
                ToastUtil.show(ClubPhotoSubsetActivity.this, "请选择图片");
                return;
            }
            String photo_id = data.getStringExtra("photo_id");
            movePhoto(bsonList, photo_id);
        } else if (requestCode == 117) {
            if (data != null) {
                List<String> filePaths = data.getStringArrayListExtra("select_result");
                if (filePaths != null && filePaths.size() > 0) {
                    String first_path = filePaths.get(0);
                    if (Constants.isPicture(first_path)) {
                        Intent intent = new Intent(this, ClubPhotoUploadingActivity.class);
                        intent.putExtra("club_id", club_id);
                        intent.putExtra("club_name", club_name);
                        intent.putExtra("path", first_path);
                        startActivityForResult(intent, 150);
                    } else {
                        ToastUtil.show(ClubPhotoSubsetActivity.this, "请选择图片文件！");
                    }
                }
            }
        } else if (requestCode == 150) {
            // The upload screen asks for a reload through this flag; without it the list stays as
            // it was.
            boolean isRefreshPhotoList = data.getBooleanExtra("isRefreshPhotoList", false);
            if (isRefreshPhotoList) {
                loadData();
            }
        } else if (requestCode == 130) {
            if (data == null)
                return;
            // When the album editor reports "delete" == 1, this screen also ends and passes
            // "changed" = 1 back to its caller.
            int changed = data.getIntExtra("delete", 0);
            if (changed == 1) {
                Intent intent = new Intent();
                intent.putExtra("changed", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    //滚动监听
    class ItemScollViewListener implements MyScrollView.MyScollViewListener
    {
        @Override
        public void OnItemOnClick(int position)
        {
            // The big-picture screen gets the encoded fetch response and the tapped position, so
            // it can page through the same pictures.
            Intent intent = new Intent(ClubPhotoSubsetActivity.this, ClubPhotoBigPictureActivity.class);
            intent.putExtra("bson", BSON.encode(pictureList));
            intent.putExtra("club_id", club_id);
            intent.putExtra("pos", position);
            intent.putExtra("photo_id", photo_id);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Repeat events from a held key are ignored, so one press leaves the manage page or closes
        // the screen, never both.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mainFlipper.getCurrentView() == manage) {
                setmainFlipperLeftAnimation();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        // The checks are separate ifs, not else-ifs, so each branch tests the clicked view
        // independently.
        if (v == mIvTitleBtnLeft || v == mIvTitleBtnRigh) {
            setmainFlipperLeftAnimation();
        }
        // On the browsing page the left title button closes the screen, while on the manage page
        // it only flips back.
        if (v == ivTitleBtnLeft) {
            finish();
        }
        if (v == editLayout) {
            if (editLayout.getVisibility() == View.VISIBLE)
                editLayout.setVisibility(View.GONE);
            else
                editLayout.setVisibility(View.VISIBLE);
        }
        if (v == ivTitleBtnRigh) {
            if (editLayout.getVisibility() == View.VISIBLE)
                editLayout.setVisibility(View.GONE);
            else
                editLayout.setVisibility(View.VISIBLE);
        }
        // Opens the album picker in type 1 mode; the move itself happens in onActivityResult once
        // a target album comes back.
        if (v == moveTo) {
            Intent intent = new Intent(ClubPhotoSubsetActivity.this, ClubPhotoChoosePhotoActivity.class);
            intent.putExtra("club_id", club_id);
            intent.putExtra("club_name", club_name);
            intent.putExtra("type", 1);
            startActivityForResult(intent, MOVE_PICTURE);
        }
        // Collects the pic_ids of all selected beans; with none selected a hint is shown and
        // nothing is deleted.
        if (v == delete) {
            BasicBSONList bsonList = new BasicBSONList();
            for (ClubPhotoBean bean : dataList) {
                if (bean.isPitch())
                    bsonList.add(bean.getPhoto_id());
            }
            if (bsonList.size() == 0) {
                ToastUtil.show(ClubPhotoSubsetActivity.this, "请选择图片");
                return;
            }
            deletePhoto(bsonList);
        }
    }
}
