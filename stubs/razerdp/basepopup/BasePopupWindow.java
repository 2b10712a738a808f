// Stand-in for BasePopup 2.x (not served): a PopupWindow whose content comes from
// onCreateContentView(), called by the constructor so subclasses can look up views right after super().
package razerdp.basepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow popupWindow;
    private final FrameLayout container;
    private final View contentView;
    private int popupGravity = Gravity.NO_GRAVITY;

    public BasePopupWindow(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        contentView = onCreateContentView();
        if (contentView != null) {
            container.addView(contentView);
        }
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // The popup starts with a transparent background here, while BasePopup by default dims the
        // screen behind the popup with a translucent mask.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View onCreateContentView();

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    /**
     * The color fills only the popup's own window here, not a full-screen mask behind it as in
     * BasePopup.
     */
    public void setBackgroundColor(int color) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    /** Shows the popup next to the anchor: above it for Gravity.TOP, otherwise below it. */
    public void showPopupWindow(View anchor) {
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();
        int xoff = (anchor.getWidth() - width) / 2;
        if ((popupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            popupWindow.showAsDropDown(anchor, xoff, -(anchor.getHeight() + height));
        } else {
            popupWindow.showAsDropDown(anchor, xoff, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
