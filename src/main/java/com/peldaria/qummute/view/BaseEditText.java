/*
 * An AppCompatEditText that rejects emoji-class characters through an input filter, shows a clear
 * icon at its right edge while it is focused and not empty, and posts keyboard events on the
 * default EventBus. init loads the icon, and updateClearDrawable draws it as a compound drawable.
 * updateClearDrawable runs on every focus change and, for views inflated from XML, after each text
 * change. onTouchEvent empties the text when a touch lands within the icon's width from the right
 * edge. mShowClearButton gates both the drawing and the touch handling.
 */
package com.peldaria.qummute.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.peldaria.qummute.AppResources;

import org.greenrobot.eventbus.EventBus;

public class BaseEditText
        extends AppCompatEditText {

    /**
     * Loaded once in init with bounds set to its intrinsic size; its bounds width is the width of
     * the tap zone measured from the right edge.
     */
    private Drawable mClearDrawable;
    /**
     * True from construction; disableClearButton is the only writer, and nothing in this class
     * sets it back to true.
     */
    private boolean mShowClearButton = true;

    /**
     * Posted when the view gains focus; it carries no data, so subscribers react to the event type
     * alone.
     */
    public static class KeyboardShowing {
    }

    /**
     * Posted when the back key reaches this view before the input method sees it.
     */
    public static class KeyboardDismissed {
    }

    // Rejects input containing surrogate characters or other symbols (emoji).
    private static class EmojiExcludeFilter implements InputFilter {
        /**
         * Scans only the inserted range from start to end. Returning an empty string drops the
         * whole insertion if any one char matches, and null keeps the source unchanged, so pasting
         * two letters plus an emoji inserts nothing.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    }

    public BaseEditText(Context context) {
        super(context);
        init(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Replaces any filters set from attributes, leaving the emoji filter as the only one;
        // setMaxLength rebuilds this array to add a length limit.
        setFilters(new InputFilter[]{
                new EmojiExcludeFilter(),
        });

        mClearDrawable = ContextCompat.getDrawable(context, AppResources.drawable.ic_clear_text);
        if (mClearDrawable != null) {
            // setCompoundDrawables uses a drawable's bounds as given, so without these bounds the
            // icon would have no size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        setHintTextColor(context.getColor(AppResources.color.colorGrayLight));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme is called for both the down and the up event of a key, so one back press can
        // post two events.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new KeyboardDismissed());
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            EventBus.getDefault().post(new KeyboardShowing());
        }

        // Runs on both gain and loss of focus, so the icon hides as soon as focus leaves.
        updateClearDrawable();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The X coordinate is truncated to an int and compared with the width minus the icon
        // width. On a 400 px wide view with a 48 px icon, any touch at x 352 or more clears the
        // text. Setting the action to cancel makes the superclass handle the gesture as cancelled
        // rather than as a tap.
        if (mShowClearButton && isFocused() && getText() != null && getText().length() > 0 &&
                (int) event.getX() >= getWidth() - mClearDrawable.getBounds().width()) {
            setText("");
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate runs only for views inflated from XML, so views built in code refresh
        // the icon on focus changes alone.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearDrawable();
            }
        });
    }

    /**
     * Replaces the whole filter array, so the emoji filter is listed again to keep it; a maxLength
     * of 0 rejects all input.
     */
    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{
                new EmojiExcludeFilter(),
                new InputFilter.LengthFilter(maxLength),
        });
    }

    public void disableClearButton() {
        mShowClearButton = false;
    }

    private void updateClearDrawable() {
        // Any one of four conditions hides the icon: no focus, null text, empty text, or the
        // button being disabled.
        if (!isFocused() || getText() == null || getText().length() == 0 || !mShowClearButton) {
            setCompoundDrawables(null, null, null, null);
        } else {
            setCompoundDrawables(null, null, mClearDrawable, null);
        }
    }
}
