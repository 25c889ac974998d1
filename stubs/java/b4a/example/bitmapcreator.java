// Stand-in for the dialect's bitmap library class: the pixels of a bitmap in a buffer, read back
// as ARGB ints.
package b4a.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class bitmapcreator {
    public int _mwidth;
    public int _mheight;
    private int[] buffer;

    public String _initialize(BA ba, int width, int height) {
        _mwidth = width;
        _mheight = height;
        buffer = new int[width * height];
        return "";
    }

    public String _copypixelsfrombitmap(B4XViewWrapper.B4XBitmapWrapper bitmap) {
        bitmap.getObject().getPixels(buffer, 0, _mwidth, 0, 0, _mwidth, _mheight);
        return "";
    }

    public int _getcolor(int x, int y) {
        return buffer[y * _mwidth + x];
    }
}
