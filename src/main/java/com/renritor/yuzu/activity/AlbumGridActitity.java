package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class AlbumGridActitity extends BaseActivity {
    private ExpandGridView gridview;
    private GridAdapter adapter = null;
    /**
     * Holds image URI strings, or BSON objects whose "viewType" chooses the item layout; it is
     * shared with the adapter, so changes show after notifyDataSetChanged.
     */
    private BasicBSONList dataList = new BasicBSONList();
    private Button mUploadButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_album_grid_layout);
        if (getIntent().hasExtra("data")) {
            byte[] byteData = getIntent().getByteArrayExtra("data");
            if (byteData != null) {
                // A list encoded with BSON.encode decodes as a document keyed "0", "1" and so on,
                // so taking the values in key order rebuilds the list sent back by this screen.
                BasicBSONObject obj = (BasicBSONObject) BSON.decode(byteData);
                Set<String> set = obj.keySet();
                Iterator<String> it = set.iterator();
                BasicBSONList list = new BasicBSONList();
                while (it.hasNext()) {
                    list.add(obj.get(it.next()));
                }
                dataList.addAll(list);
            }
        }
        initView();
    }

    @Override
    public void initView() {
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setText("上传");
        ivTitleName.setText("批量上传图片");
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        gridview = (ExpandGridView) findViewById(R.id.gridview);
        adapter = new GridAdapter(this, dataList);
        gridview.setAdapter(adapter);
        mUploadButton = (Button) findViewById(R.id.mUploadButton);
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Constants.gotoPickImage(AlbumGridActitity.this, true);
            }
        });
        //确定
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                // The round trip is symmetric with onCreate, which decodes this same key and
                // format.
                mIntent.putExtra("data", BSON.encode(dataList));
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        });

        //返回
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 117 is handled, and only the first path in "select_result" is used;
        // unlike the venue screen, repeated paths are accepted.
        if (requestCode == 117) {
            if (mIntent != null) {
                ArrayList<String> array = mIntent.getStringArrayListExtra("select_result");
                if (array != null && array.size() > 0) {
                    String path = array.get(0);
                    if (Constants.isPicture(path)) {
                        dealPicture(path);
                    } else {
                        ToastUtil.show(this, "请选择图片文件！");
                    }
                }
            }
        }
    }

    private void dealPicture(String path) {
        dataList.add("file://" + path);
        adapter.notifyDataSetChanged();
    }

    private class GridAdapter extends XAdapter<Object> {

        public GridAdapter(Context context, List<Object> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            XViewHolder holder = null;
            // A holder is built only for view type 0, which covers every plain string and any BSON
            // object without a nonzero "viewType".
            switch (getItemViewType(position)) {
                case 0:
                    holder = new XViewHolder(context, convertView, parent, R.layout.zyl_album_item_layout, position);
                    break;
            }
            convert(holder, position, getItem(position));
            return holder.getConvertView();
        }

        @Override
        public void convert(XViewHolder holder, int position, Object obj) {
            int type = getItemViewType(position);
            // Items are read as strings, which matches what dealPicture adds.
            String data = (String) getItem(position);
            switch (type) {
                case 0:
                    ImageView mAlbumItemImg = (ImageView) holder.getView(R.id.mAlbumItemImg);
                    ImageLoadUtils.loadImage(data, mAlbumItemImg);
                    holder.getView(R.id.mAlbumDel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing an item shifts later indices; notifyDataSetChanged rebinds
                            // every row, so each listener gets its new position.
                            dataList.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
            }

        }

        @Override
        public int getItemViewType(int position) {
            // BSON items may carry a "viewType" value; anything else, such as a URI string,
            // defaults to 0.
            Object obj = getItem(position);
            int viewType = 0;
            if (obj instanceof BasicBSONObject) {
                BasicBSONObject bsonTmp = (BasicBSONObject) obj;
                if (bsonTmp != null) {
                    viewType = bsonTmp.getInt("viewType", 0);
                }
            }
            return viewType;
        }

    }

}
