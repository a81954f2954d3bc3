/*
 * Base span for tappable text that runs app code instead of opening a link.
 */
package com.peldaria.qummute.view;

import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Link span for in-app actions. Subclasses call super.onClick first: it clears the selection that
 * LinkMovementMethod leaves on a tapped link, so the link is not left highlighted.
 */
public class BaseClickableSpan
        extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        // Text that is not Spannable holds no selection to clear, so only Spannable text is
        // handled.
        if (widget instanceof TextView && ((TextView) widget).getText() instanceof Spannable) {
            Selection.removeSelection((Spannable) ((TextView) widget).getText());
        }
    }
}
