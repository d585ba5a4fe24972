package adapter;

import android.widget.TextView;

/**
 * The data-binding adapter for android:text: sets the text only when it changed, so the cursor and
 * listeners of an unchanged view are left alone.
 */
public class TextBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }
}
