/*
 * Base class for ad views that own an AdController and redraw when it reports a change. attach
 * registers the view as the controller's listener and starts loadImages with iconSize and
 * imageSize. Each onChanged then passes readiness to the subclass's applyAd and afterwards to the
 * VisibilityListener. A static registry maps a string key to live views so other code can look one
 * up by id; register and unregister must be paired, or the map keeps the view.
 */
package com.norrira.library.ads.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norrira.library.common.Size;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.ads.AdController;

import java.util.HashMap;

public abstract class AdView implements AdController.ChangeListener {
    public interface AdViewListener {
        void onAdContentSelected(AdView adView);

        void onAdContentClosed(AdView adView);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(AdView adView, boolean visible);
    }

    /**
     * Defaults handed to loadImages in attach; subclasses can change them before attach is called.
     */
    protected int iconSize = 200;
    protected int imageSize = 0;
    protected Size size = new Size(0, 0);

    private VisibilityListener visibilityListener;

    public static AdView findById(String id) {
        if (id == null) return null;
        return registry.get(id);
    }

    public AdView(Context context, NorriraModels.Adobj adObj, AdController.AdFormat format) {
        controller = new AdController(adObj, format);
    }

    public void setTextColors(int titleColor, int subtitleColor) {
        applyTextColors(titleColor, subtitleColor);
    }

    public void setImage(int resID, ImageView.ScaleType scaleType) {
        applyImage(resID, scaleType);
    }

    public void setBackgroundColor(int color) {
        applyBackgroundColor(color);
    }

    /**
     * Goes through createSize so that subclasses can override how the stored size is built.
     */
    public void setSize(int width, int height) {
        size = createSize(width, height);
    }

    /**
     * The key is the decimal hashCode, so findById finds a view only after register, and only with
     * this exact string.
     */
    public String getKey() {
        return hashCode() + "";
    }

    public void register() {
        registry.put(getKey(), this);
    }

    public void unregister() {
        registry.remove(getKey());
    }

    public View getView() {
        return view;
    }

    public void attach(VisibilityListener listener) {
        visibilityListener = listener;
        controller.setListener(this);
        controller.loadImages(iconSize, imageSize);
    }

    @Override
    public void onChanged(boolean ready) {
        applyAd(ready);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(this, ready);
        }
    }

    /**
     * Static, so registered views stay reachable until unregister removes them.
     */
    private static HashMap<String, AdView> registry = new HashMap<String, AdView>();

    private View view;
    private AdController controller;
    private AdViewListener contentListener;

    protected Size createSize(int width, int height) {
        return new Size(width, height);
    }

    protected abstract void applyAd(boolean ready);

    protected abstract void applyImage(int resID, ImageView.ScaleType scaleType);

    protected abstract void applyBackgroundColor(int color);

    protected abstract void applyTextColors(int titletextColor, int subtitletextColor);

    public AdController getController() {
        return controller;
    }

    protected void setView(View view) {
        this.view = view;
    }

    public AdViewListener getContentListener() {
        return contentListener;
    }

    public void setContentListener(AdViewListener listener) {
        this.contentListener = listener;
    }
}
