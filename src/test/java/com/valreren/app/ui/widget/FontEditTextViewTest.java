/*
 * Builds a FontEditTextView with an autoHint attribute set in code and calls onFocusChanged by
 * hand. An empty field gets the hint text on focus and loses it on blur, while text already
 * entered survives focus and blur unchanged.
 */
package com.valreren.app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.valreren.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontEditTextViewTest {

    @Test
    public void autoHintFromItsStyleableFillsAnEmptyFieldOnFocusAndLeavesOnBlur() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FontEditTextView view = new FontEditTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.autoHint, "your name").build());

        view.onFocusChanged(true, 0, null);
        assertEquals("your name", view.getText().toString());
        view.onFocusChanged(false, 0, null);
        assertEquals("", view.getText().toString());

        // With real text in the field, neither focus nor blur may change it.
        view.setText("Ana");
        view.onFocusChanged(true, 0, null);
        view.onFocusChanged(false, 0, null);
        assertEquals("Ana", view.getText().toString());
    }
}
