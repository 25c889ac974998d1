// Stand-in for the Basic dialect's runtime: files in the app's internal folder and its assets,
// and the key/value settings files (java.util.Properties, UTF-8).
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class File {
    private static final String ASSETS = "AssetsDir";

    public String getDirInternal() {
        return BA.applicationContext.getFilesDir().getAbsolutePath();
    }

    public String getDirAssets() {
        return ASSETS;
    }

    public boolean Exists(String dir, String name) throws Exception {
        if (dir.equals(ASSETS)) {
            try {
                BA.applicationContext.getAssets().open(name).close();
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }
        return new java.io.File(dir, name).exists();
    }

    public boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    public long Size(String dir, String name) {
        return new java.io.File(dir, name).length();
    }

    public OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws Exception {
        OutputStreamWrapper o = new OutputStreamWrapper();
        o.setObject(new FileOutputStream(new java.io.File(dir, name), append));
        return o;
    }

    public Map ReadMap(String dir, String name) throws Exception {
        Properties p = new Properties();
        Reader r = new InputStreamReader(new FileInputStream(new java.io.File(dir, name)), StandardCharsets.UTF_8);
        try {
            p.load(r);
        } finally {
            r.close();
        }
        Map m = new Map();
        m.Initialize();
        for (String k : p.stringPropertyNames())
            m.Put(k, p.getProperty(k));
        return m;
    }

    public void WriteMap(String dir, String name, Map map) throws Exception {
        Properties p = new Properties();
        for (int i = 0; i < map.getSize(); i++)
            p.setProperty(String.valueOf(map.GetKeyAt(i)), String.valueOf(map.GetValueAt(i)));
        Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, name)), StandardCharsets.UTF_8);
        try {
            p.store(w, null);
        } finally {
            w.close();
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void WriteBytes(byte[] data, int offset, int length) throws Exception {
            getObject().write(data, offset, length);
        }

        public void Flush() throws Exception {
            getObject().flush();
        }

        public void Close() throws Exception {
            getObject().close();
        }
    }
}
