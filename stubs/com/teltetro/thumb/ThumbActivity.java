// Stand-in for the thumb library's cover picker (not served): shows the frame of the video at extra
// "path" chosen with a slider, and returns its time as extra "FrameTimeMicros" (long).
package com.teltetro.thumb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.teltetro.thumb.manager.VideoThumbManager;

public class ThumbActivity extends Activity {
    private static final int STEPS = 99;

    private VideoThumbManager thumbManager;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        try {
            thumbManager = new VideoThumbManager(path);
        } catch (RuntimeException e) {
            // Not a readable video: nothing to choose from.
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ImageView cover = new ImageView(this);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(STEPS);
        root.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        thumbManager.coverVideoThumb(this, position, cover);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                position = progress;
                thumbManager.coverVideoThumb(ThumbActivity.this, position, cover);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        done.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("FrameTimeMicros", thumbManager.getFrameTimeMicros(position));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
