// Stand-in for the Basic dialect's runtime: drawing on a bitmap over android.graphics, and the
// bitmap wrapper.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.io.InputStream;
import java.io.OutputStream;

public class CanvasWrapper {
    private Canvas canvas;

    public void Initialize2(Bitmap bitmap) {
        canvas = new Canvas(bitmap);
    }

    public void DrawColor(int color) {
        canvas.drawColor(color);
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStrokeWidth(strokeWidth);
        canvas.drawLine(x1, y1, x2, y2, p);
    }

    /** y is the text's baseline; textSize is in pixels. */
    public void DrawText(BA ba, String text, float x, float y, Typeface typeface, float textSize, int color, Paint.Align align) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(typeface);
        p.setTextSize(textSize);
        p.setColor(color);
        p.setTextAlign(align);
        canvas.drawText(text, x, y, p);
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        /** Loads an image from a folder, or from the app's assets when dir is File.getDirAssets(). */
        public void Initialize(String dir, String fileName) throws Exception {
            Bitmap b;
            if (dir.equals(Common.File.getDirAssets())) {
                InputStream in = BA.applicationContext.getAssets().open(fileName);
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else {
                b = BitmapFactory.decodeFile(new java.io.File(dir, fileName).getPath());
            }
            if (b == null)
                throw new java.io.IOException("Cannot load image: " + fileName);
            setObject(b);
        }

        public void InitializeMutable(int width, int height) {
            setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        public void WriteToStream(OutputStream out, int quality, Bitmap.CompressFormat format) {
            getObject().compress(format, quality, out);
        }

        public BitmapWrapper Resize(float width, float height, boolean keepAspectRatio) {
            if (keepAspectRatio) {
                float scale = Math.min(width / getWidth(), height / getHeight());
                width = getWidth() * scale;
                height = getHeight() * scale;
            }
            BitmapWrapper r = new BitmapWrapper();
            r.setObject(Bitmap.createScaledBitmap(getObject(), Math.round(width), Math.round(height), true));
            return r;
        }

        public int getWidth() {
            return getObject().getWidth();
        }

        public int getHeight() {
            return getObject().getHeight();
        }
    }
}
