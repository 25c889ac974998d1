// Stand-in for the Basic dialect's runtime: a list of one- and two-line rows, each with a return
// value; a tap raises <eventname>_itemclick(position, value).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
    private final ArrayList<Object[]> items = new ArrayList<Object[]>();
    private final SingleLineLayout singleLine = new SingleLineLayout();
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position)[2];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Object[] item = items.get(position);
            Context c = parent.getContext();
            TextView first = styled(new TextView(c));
            first.setText((CharSequence) item[0]);
            if (item[1] == null) {
                first.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, singleLine.itemHeight));
                return first;
            }
            LinearLayout row = new LinearLayout(c);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, singleLine.itemHeight));
            TextView second = new TextView(c);
            second.setText((CharSequence) item[1]);
            second.setTextColor(0xFFB0B0B0);
            row.addView(first);
            row.addView(second);
            return row;
        }
    };

    /** The style of one-line rows: its Label gives colour and size. */
    public static class SingleLineLayout {
        public LabelWrapper Label = new LabelWrapper();
        int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        public void setItemHeight(int height) {
            itemHeight = height;
        }
    }

    private TextView styled(TextView tv) {
        TextView model = singleLine.Label.getObject();
        tv.setTextColor(model.getTextColors());
        tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, model.getTextSize());
        tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
        return tv;
    }

    @Override
    protected ListView createView(Context context) {
        ListView lv = new ListView(context);
        lv.setAdapter(adapter);
        singleLine.Label.setObject(new TextView(context));
        return lv;
    }

    @Override
    protected void innerInitialize() {
        getObject().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                raise("itemclick", position, items.get(position)[2]);
            }
        });
    }

    public SingleLineLayout getSingleLineLayout() {
        return singleLine;
    }

    public void Clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void AddSingleLine2(CharSequence text, Object returnValue) {
        items.add(new Object[] {text, null, returnValue});
        adapter.notifyDataSetChanged();
    }

    public void AddTwoLines2(CharSequence text1, CharSequence text2, Object returnValue) {
        items.add(new Object[] {text1, text2, returnValue});
        adapter.notifyDataSetChanged();
    }
}
