// Stand-in for the live-stream player (private, not served): keeps the stream it was opened with
// (extras mPath, mTitle, source_live) and shows them.
package com.livestreaming.mealtools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VideoPlayerActivity extends Activity {
    private String mPath;
    private String mTitle;
    private String sourceLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra("mPath");
        mTitle = getIntent().getStringExtra("mTitle");
        sourceLive = getIntent().getStringExtra("source_live");
        setTitle(mTitle);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText((mTitle == null ? "" : mTitle) + "\n" + (mPath == null ? "" : mPath)
                + (sourceLive == null ? "" : "\n" + sourceLive));
        setContentView(text);
    }
}
