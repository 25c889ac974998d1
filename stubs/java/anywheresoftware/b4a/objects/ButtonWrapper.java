// Stand-in for the Basic dialect's runtime: a button that raises <eventname>_click.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ButtonWrapper extends TextViewWrapper<Button> {
    @Override
    protected Button createView(Context context) {
        return new Button(context);
    }

    @Override
    protected void innerInitialize() {
        getObject().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                raise("click");
            }
        });
    }
}
