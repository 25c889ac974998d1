// Stand-in for the Basic dialect's runtime: an image view.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
    @Override
    protected ImageView createView(Context context) {
        return new ImageView(context);
    }

    public void setBitmap(android.graphics.Bitmap bitmap) {
        getObject().setImageBitmap(bitmap);
    }

    /** FILL stretches the image over the view; any other gravity keeps it centred. */
    public void setGravity(int gravity) {
        getObject().setScaleType(gravity == android.view.Gravity.FILL ? ImageView.ScaleType.FIT_XY
                : ImageView.ScaleType.FIT_CENTER);
    }
}
