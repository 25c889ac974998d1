// Stand-in for the Basic dialect's runtime: a JSON reader over org.json. Objects become
// java.util.Map, arrays java.util.List, JSON null becomes null.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class JSONParser {
    private String text;

    public void Initialize(String json) {
        text = json;
    }

    public Map NextObject() throws Exception {
        Map m = new Map();
        m.setObject((java.util.Map<?, ?>) convert(new JSONTokener(text).nextValue()));
        return m;
    }

    private static Object convert(Object o) throws Exception {
        if (o instanceof JSONObject) {
            JSONObject jo = (JSONObject) o;
            LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
            for (Iterator<String> it = jo.keys(); it.hasNext();) {
                String k = it.next();
                m.put(k, convert(jo.get(k)));
            }
            return m;
        }
        if (o instanceof JSONArray) {
            JSONArray ja = (JSONArray) o;
            ArrayList<Object> l = new ArrayList<Object>();
            for (int i = 0; i < ja.length(); i++)
                l.add(convert(ja.get(i)));
            return l;
        }
        return o == JSONObject.NULL ? null : o;
    }
}
