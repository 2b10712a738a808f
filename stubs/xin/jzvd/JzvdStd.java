// Stand-in for the xin.jzvd video player fork (not served): the standard player view, with a
// background, a cover, a title bar with a back button, a start/pause button, bottom controls
// (time, seek bar, fullscreen) and a thin progress bar. Nothing is decoded: playing advances the
// position with the clock and completes at the duration read from a local file's metadata.
package xin.jzvd;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class JzvdStd extends Jzvd {
    private static final long TICK_MS = 500;

    public ImageView video_bg;
    public ImageView thumbImageView;
    public ImageView backButton;
    public ImageView startButton;
    public LinearLayout bottomContainer;
    public ProgressBar bottomProgressBar;
    /** Set while the player is shown on a video's detail screen. */
    public boolean isVideoDetails;

    private TextView titleTextView;
    private TextView currentTimeTextView;
    private TextView totalTimeTextView;
    private SeekBar progressBar;
    private ImageView fullscreenButton;

    private Context jzvdContext;
    private long positionMs;
    private long playingSince;
    private long durationMs = -1;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    /**
     * Playback is only simulated: while playing, this re-posts itself every 500 ms, redraws
     * progress from the clock and completes once the position reaches a known duration, whereas
     * the JiaoZiVideoPlayer library takes progress and completion from its media engine.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            long duration = getDuration();
            if (duration > 0 && getCurrentPositionWhenPlaying() >= duration) {
                onStateAutoComplete();
                return;
            }
            updateProgress();
            postDelayed(this, TICK_MS);
        }
    };

    public JzvdStd(Context context) {
        super(context);
        init(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        jzvdContext = context;
        int dp = (int) getResources().getDisplayMetrics().density;
        setBackgroundColor(0xff000000);

        video_bg = new ImageView(context);
        video_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(video_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout layout = new RelativeLayout(context);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(thumbImageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 48 * dp);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(top, topParams);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(v -> {
            Activity activity = activity();
            if (!backPress(activity) && activity != null) {
                activity.onBackPressed();
            }
        });
        top.addView(backButton, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xffffffff);
        titleTextView.setSingleLine(true);
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> onStartClick());
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(56 * dp, 56 * dp);
        startParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(startButton, startParams);

        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 40 * dp);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(bottomContainer, bottomParams);
        currentTimeTextView = new TextView(context);
        currentTimeTextView.setTextColor(0xffffffff);
        currentTimeTextView.setText(JZUtils.stringForTime(0));
        bottomContainer.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long duration = getDuration();
                if (duration > 0 && (state == STATE_PLAYING || state == STATE_PAUSE)) {
                    seekTo(duration * seekBar.getProgress() / seekBar.getMax());
                }
            }
        });
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTimeTextView = new TextView(context);
        totalTimeTextView.setTextColor(0xffffffff);
        totalTimeTextView.setText(JZUtils.stringForTime(0));
        bottomContainer.addView(totalTimeTextView);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(v -> {
            if (screen == SCREEN_FULLSCREEN) {
                exitFullscreen();
            } else {
                gotoFullscreen();
            }
        });
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(40 * dp, 40 * dp));

        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(1000);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2 * dp);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(bottomProgressBar, barParams);
    }

    /** url: a file path or http(s) URL; screen: 0 in a list or page, 1 fullscreen. */
    public void setUp(String url, String title, int screen, Class<?> mediaInterface) {
        // The mediaInterface argument is ignored here, while the JiaoZiVideoPlayer library uses it
        // to pick the engine that decodes the video.
        if (jzDataSource != null && jzDataSource.containsTheUrl(url) && state != STATE_NORMAL) {
            titleTextView.setText(title);
            return;
        }
        if (CURRENT_JZVD == this) {
            releaseAllVideos();
        }
        jzDataSource = new JZDataSource(url, title);
        this.screen = screen;
        durationMs = -1;
        titleTextView.setText(title);
        positionMs = 0;
        onStateNormal();
    }

    /** The activity (or other context) the player now belongs to, used for fullscreen. */
    public void setContext(Context context) {
        jzvdContext = context;
    }

    /** Moves the player into container, filling it. */
    public void attachToContainer(JzvdStd player, ViewGroup container) {
        if (player.screen == SCREEN_FULLSCREEN) {
            player.exitFullscreen();
        }
        ViewGroup parent = (ViewGroup) player.getParent();
        if (parent == container) {
            return;
        }
        if (parent != null) {
            parent.removeView(player);
        }
        container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void startVideo() {
        if (jzDataSource == null) {
            return;
        }
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            releaseAllVideos();
        }
        CURRENT_JZVD = this;
        positionMs = 0;
        onStatePreparing();
        // Preparing takes no time here: play starts on the next turn of the message loop, not when
        // an engine reports the video prepared.
        post(this::play);
    }

    private void play() {
        if (CURRENT_JZVD != this || (state != STATE_PREPARING && state != STATE_PAUSE)) {
            return;
        }
        state = STATE_PLAYING;
        playingSince = SystemClock.elapsedRealtime();
        startButton.setImageResource(android.R.drawable.ic_media_pause);
        totalTimeTextView.setText(JZUtils.stringForTime(getDuration()));
        removeCallbacks(tick);
        post(tick);
    }

    private void pause() {
        if (state != STATE_PLAYING) {
            return;
        }
        positionMs = getCurrentPositionWhenPlaying();
        state = STATE_PAUSE;
        removeCallbacks(tick);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        updateProgress();
    }

    private void seekTo(long timeMs) {
        positionMs = timeMs;
        playingSince = SystemClock.elapsedRealtime();
        updateProgress();
        onSeekComplete();
    }

    private void onStartClick() {
        switch (state) {
            case STATE_PLAYING:
                pause();
                break;
            case STATE_PAUSE:
                play();
                break;
            case STATE_PREPARING:
                break;
            default:
                startVideo();
                break;
        }
    }

    private void updateProgress() {
        long duration = getDuration();
        long position = getCurrentPositionWhenPlaying();
        int progress = duration > 0 ? (int) (position * 1000 / duration) : 0;
        progressBar.setProgress(progress);
        bottomProgressBar.setProgress(progress);
        currentTimeTextView.setText(JZUtils.stringForTime(position));
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
        removeCallbacks(tick);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        progressBar.setProgress(0);
        bottomProgressBar.setProgress(0);
        currentTimeTextView.setText(JZUtils.stringForTime(0));
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    public void onStateAutoComplete() {
        positionMs = Math.max(0, getDuration());
        state = STATE_AUTO_COMPLETE;
        removeCallbacks(tick);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        progressBar.setProgress(progressBar.getMax());
        bottomProgressBar.setProgress(bottomProgressBar.getMax());
        if (screen == SCREEN_FULLSCREEN) {
            exitFullscreen();
        }
    }

    public void onSeekComplete() {
    }

    @Override
    public void reset() {
        positionMs = 0;
        onStateNormal();
        super.reset();
    }

    /** Play position in milliseconds. */
    public long getCurrentPositionWhenPlaying() {
        // Position is clock time here, not read from an engine: resuming at positionMs 2000 with
        // playingSince 10 seconds back gives 12000, capped at the duration when one is known.
        long position;
        if (state == STATE_PLAYING) {
            position = positionMs + SystemClock.elapsedRealtime() - playingSince;
        } else if (state == STATE_PAUSE || state == STATE_AUTO_COMPLETE) {
            position = positionMs;
        } else {
            return 0;
        }
        long duration = getDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** Duration in milliseconds read from a local file's metadata; 0 when unknown. */
    public long getDuration() {
        if (durationMs < 0) {
            durationMs = 0;
            Object url = jzDataSource == null ? null : jzDataSource.getCurrentUrl();
            String path = url == null ? "" : url.toString();
            if (path.startsWith("file://")) {
                path = path.substring("file://".length());
            }
            if (path.startsWith("/")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    durationMs = value == null ? 0 : Long.parseLong(value);
                } catch (RuntimeException e) {
                    durationMs = 0;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // nothing held
                    }
                }
            }
        }
        return durationMs;
    }

    private Activity activity() {
        Context c = jzvdContext;
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private void gotoFullscreen() {
        Activity activity = activity();
        ViewGroup parent = (ViewGroup) getParent();
        if (activity == null || parent == null) {
            return;
        }
        // Fullscreen here only moves the view into the activity's content view; the
        // JiaoZiVideoPlayer library also turns the screen to landscape and hides the system bars.
        normalParent = parent;
        normalIndex = parent.indexOfChild(this);
        normalParams = getLayoutParams();
        parent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen = SCREEN_FULLSCREEN;
    }

    private void exitFullscreen() {
        screen = SCREEN_NORMAL;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (normalParent != null) {
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
            normalParent = null;
        }
    }

    /** Leaves fullscreen if the current player is in it; true when the back press was used so. */
    public static boolean backPress(Activity activity) {
        if (CURRENT_JZVD instanceof JzvdStd && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            ((JzvdStd) CURRENT_JZVD).exitFullscreen();
            return true;
        }
        return false;
    }

    /** Pauses the current player (the screen holding it is being paused). */
    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD instanceof JzvdStd) {
            ((JzvdStd) CURRENT_JZVD).pause();
        }
    }
}
