/*
 * An ArrayAdapter for spinners that uses the standard Android spinner layouts, with left padding
 * and text color set to line up with BaseEditText fields. It also tracks whether a selection has
 * been made. getItem returns the no-selection text while mSelectionNotMade is true and null after
 * that, and getView clears the flag once it renders that same text.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldaria.qummute.AppResources;

public class BaseSpinnerAdapter
        extends ArrayAdapter<Object> {

    /**
     * Starts true in the constructor; getView and setSelectionNotMade are the only writers.
     */
    private boolean mSelectionNotMade;
    private int mLeftPadding;
    private String mNoSelectionText;
    private int mEditTextTextColor;

    public BaseSpinnerAdapter(Context context, String noSelectionText, int leftPadding) {
        super(context, android.R.layout.simple_spinner_item);

        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // -1 means use the default left padding of a freshly built BaseEditText, so spinner text
        // starts at the same inset as edit text.
        if (leftPadding == -1) {
            mLeftPadding = (new BaseEditText(context)).getPaddingLeft();
        } else {
            mLeftPadding = leftPadding;
        }
        mEditTextTextColor = context.getColor(AppResources.color.colorPrimary);

        mNoSelectionText = noSelectionText;
        mSelectionNotMade = true;
    }

    @Override
    public Object getItem(int position) {
        // The position is ignored: every position yields the no-selection text before a selection
        // and null after it.
        if (mSelectionNotMade) {
            return mNoSelectionText;
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);

        if (view instanceof TextView) {
            // Add extra padding so the spinner's text field is aligned with EditTexts'/Spinners' text fields.
            final TextView textView = (TextView) view;
            // Only the left padding is replaced; top, right and bottom keep what the layout
            // resource set. This runs on every call, including for recycled convertViews.
            textView.setPadding(mLeftPadding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            textView.setTextColor(mEditTextTextColor);

            // If no selection was made yet, but the spinner is displaying the "no selection" text string, then a selection has been made.
            if (mSelectionNotMade && textView.getText().toString().equals(mNoSelectionText)) {
                mSelectionNotMade = false;
            }
        }

        return view;
    }

    public boolean isSelectionNotMade() {
        return mSelectionNotMade;
    }

    public void setSelectionNotMade(boolean selectionNotMade) {
        mSelectionNotMade = selectionNotMade;
    }

    public int getLeftPadding() {
        return mLeftPadding;
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    public String getNoSelectionText() {
        return mNoSelectionText;
    }

    public void setNoSelectionText(String noSelectionText) {
        mNoSelectionText = noSelectionText;
    }

    public int getEditTextTextColor() {
        return mEditTextTextColor;
    }

    public void setEditTextTextColor(int editTextTextColor) {
        mEditTextTextColor = editTextTextColor;
    }
}
