/*
 * Lets the user pick a local video from a three-column grid that can be filtered by folder. Once
 * storage permission is confirmed or granted, initData loads every video through
 * VideoSelectionManager into the adapter. Tapping the title opens a folder popup fed from
 * FileManager's shared folder list, and picking a folder reloads the grid with only that folder's
 * videos. The link button opens the publish screen in link-dialog mode without closing this one.
 */
package com.renritor.yuzu.upload.video.activity.videoselection;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.popuwindow.SpinnerPopuwindow;
import com.renritor.yuzu.upload.video.activity.publish.VideoPublishActivity;
import com.renritor.yuzu.upload.video.adapter.videoselection.VideoSelectionAdapter;
import com.renritor.yuzu.upload.video.bean.VideoInfo;
import com.renritor.yuzu.upload.video.manager.VideoSelectionManager;
import com.renritor.yuzu.util.DensityUtil;
import com.renritor.yuzu.util.FileManager;
import com.renritor.yuzu.util.itemdecoration.GridSpacingItemDecoration;
import com.renritor.yuzu.util.permission.PermissionUtil;
import com.renritor.yuzu.util.statusbar.StatusBarUtil;
import com.hjq.permissions.OnPermission;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择页面
 */
public class VideoSelectionActivity extends BaseActivity {

    private ImageView mVideoSelectionClose;
    private TextView mVideoSelectionTitle;
    private TextView mVideoSelectionLink;
    private RecyclerView mVideoSelectionRlv;

    /**
     * Created in initView and later refilled both by getData and by the folder-selection callback,
     * so whichever of them delivers last decides what the grid shows.
     */
    private VideoSelectionAdapter videoSelectionAdapter;
    /**
     * Created lazily on the first title tap and reused for every later tap.
     */
    private SpinnerPopuwindow spinnerPopuwindow;

    @Override
    protected void initView() {
        StatusBarUtil.setImmersiveStatusBar(this);
        setContentView(R.layout.activity_video_selection);

        mVideoSelectionClose = findViewById(R.id.video_selection_close);
        mVideoSelectionTitle = findViewById(R.id.video_selection_title);
        mVideoSelectionLink = findViewById(R.id.video_selection_link);
        mVideoSelectionRlv = findViewById(R.id.video_selection_rlv);

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mVideoSelectionRlv.setLayoutManager(manager);
        mVideoSelectionRlv.setHasFixedSize(true);
        // The column count of 3 matches the GridLayoutManager span above, and the spacing is 3dp
        // converted to pixels.
        mVideoSelectionRlv.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dp2px(3), false));

        videoSelectionAdapter = new VideoSelectionAdapter(this);
        mVideoSelectionRlv.setAdapter(videoSelectionAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mVideoSelectionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mVideoSelectionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the isOpenLinkDialog flag is sent, with no video path; this activity is not
                // finished, so returning from the publish screen lands back here.
                Intent intent = new Intent(VideoSelectionActivity.this, VideoPublishActivity.class);
                intent.putExtra("isOpenLinkDialog", true);
                startActivity(intent);
            }
        });

        mVideoSelectionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title tap does nothing until FileManager's folders list is non-null and has
                // at least one entry.
                if (FileManager.getInstance().folders != null && FileManager.getInstance().folders.size() > 0) {
                    if (spinnerPopuwindow == null) {
                        spinnerPopuwindow = new SpinnerPopuwindow(VideoSelectionActivity.this);
                    }
                    // The popup's list is refilled from the shared folders on every open, so
                    // folders found since the previous open appear too; the raw cast requires
                    // folders to actually be an ArrayList.
                    spinnerPopuwindow.videoSelectionAdapter.addDataList((ArrayList) FileManager.getInstance().folders, true);
                    spinnerPopuwindow.videoSelectionAdapter.notifyDataSetChanged();
                    spinnerPopuwindow.showPopupWindow(v);

                    // The listener is replaced on every open, so only the most recently set one
                    // receives folder picks.
                    spinnerPopuwindow.setItemSelectionListener(new SpinnerPopuwindow.ItemSelectionListener() {
                        @Override
                        public void onItemClick(String folderName) {
                            // The folder name reported by the popup is the key
                            // VideoSelectionManager uses to fetch just that folder's videos.
                            VideoSelectionManager.getDirVideoData(folderName, new Observer<ArrayList<VideoInfo>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull ArrayList<VideoInfo> videoInfos) {
                                    // A null or empty result is handed on as a fresh empty list,
                                    // so the adapter never receives null from this path.
                                    if (videoInfos != null && videoInfos.size() > 0) {
                                        videoSelectionAdapter.addDataList(videoInfos, true);
                                        videoSelectionAdapter.notifyDataSetChanged();
                                    } else {
                                        videoSelectionAdapter.addDataList(new ArrayList<>(), true);
                                        videoSelectionAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Videos load right away when storage permission is already held; otherwise the permission
        // is requested first.
        if (PermissionUtil.isHaveExternalStorage(this)) {
            getData();
        } else {
            PermissionUtil.requestExternalPermission(this, new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    // Loading happens only when every requested permission was granted; a partial
                    // grant or a denial leaves the grid empty.
                    if (isAll) {
                        getData();
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {

                }
            });
        }
    }

    /**
     * Fetches all videos on the device and hands them to the adapter; both permission branches in
     * initData end here.
     */
    private void getData() {
        VideoSelectionManager.getAllVideoData(new Observer<ArrayList<VideoInfo>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ArrayList<VideoInfo> videoInfos) {
                // Unlike the folder path, the list is passed to the adapter exactly as received.
                videoSelectionAdapter.addDataList(videoInfos, true);
                videoSelectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
