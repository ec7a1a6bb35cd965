/*
 * Scales the drawable with a pure scale matrix so it covers the view's box. The image stays
 * anchored at its top-left corner, so any overflow is cut off at the bottom or right. The scale is
 * recomputed whenever the frame or the drawable changes.
 */
package spa.lyh.cn.lib_utils.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image fills its box, scaled to cover it and cropped from the top.
 */
public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        this(context, null);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only matrix mode applies the image matrix that fit sets; other scale types ignore it.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The new size is passed in because getWidth and getHeight still hold the old frame until
        // super.setFrame runs.
        fit(r - l, b - t);
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit(getWidth(), getHeight());
    }

    private void fit(int width, int height) {
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size, such as plain colours, report -1 and are left
        // unscaled.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes both sides cover the box. For example, a 100x200 image in a
        // 300x300 box gives max(3, 1.5) = 3, so it is drawn 300x600 and the lower 300 pixels are
        // cut.
        float scale = Math.max((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
