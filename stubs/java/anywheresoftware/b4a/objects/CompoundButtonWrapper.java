// Stand-in for the Basic dialect's runtime: check boxes and radio buttons.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class CompoundButtonWrapper {
    /**
     * A radio button that raises <eventname>_checkedchange(checked). Checking one clears the
     * other radio buttons of the same parent.
     */
    public static class RadioButtonWrapper extends TextViewWrapper<RadioButton> {
        @Override
        protected RadioButton createView(Context context) {
            RadioButton rb = new RadioButton(context);
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked && button.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) button.getParent();
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            if (parent.getChildAt(i) instanceof RadioButton && parent.getChildAt(i) != button)
                                ((RadioButton) parent.getChildAt(i)).setChecked(false);
                        }
                    }
                    if (eventName.length() > 0)
                        raise("checkedchange", checked);
                }
            });
            return rb;
        }

        public void setChecked(boolean checked) {
            getObject().setChecked(checked);
        }
    }
}
