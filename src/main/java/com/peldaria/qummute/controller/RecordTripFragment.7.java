package com.peldaria.qummute.controller;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import java.util.Date;
import java.util.List;

public class RecordTripFragment extends BaseFragment {
  private List<Integer> mListItems;
  private String mSelectedTripProfileName;
  private List<String> mTravelers;
  private Date mSelectedDepartDate;
  private TripProfile mTripProfile;
  private RecyclerView mRecyclerView;
  private boolean mCanEdit;

  private RecordTripFragment.TitleTextInputViewHolder mTripNameView;
  private RecordTripFragment.TitleSpinnerViewHolder mDepartTimeView;
  private RecordTripFragment.TitleSpinnerViewHolder mReturnTimeView;
  private DaysDriversViewHolder mDaysDriversView;
  private CalloutView mCalloutError;

  @Override
  public String getTAG() {
    return "QM_RecordTripFragment";
  }

  @Override
  public int getFragmentContainerType() {
    return 2;
  }

  private class TitleTextInputViewHolder extends RecordTripViewHolder {
    private final ConstraintLayout mConstraintLayout;
    private final TextView mStatusTextView;
    private final BaseEditText mEditText;
    private boolean mForceChangeText;

    ConstraintLayout getConstraintLayout() {
      return mConstraintLayout;
    }

    BaseEditText getEditText() {
      return mEditText;
    }

    private TitleTextInputViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
      super(inflater, parent, AppResources.layout.list_item_title_edit_text_status);

      mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
      TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
      mStatusTextView = itemView.findViewById(AppResources.id.status_textview);
      mEditText = itemView.findViewById(AppResources.id.edit_text);

      // Only the edit text accepts clicks, so taps on the row, title or status do not reach the
      // holder's click listener.
      itemView.setClickable(false);
      titleTextView.setClickable(false);
      mStatusTextView.setClickable(false);
      mEditText.setClickable(true);

      mEditText.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // performClick keeps accessibility click handling in step with touch; returning false
          // lets the field still receive the touch for cursor and focus.
          mEditText.performClick();
          mCalloutError.hide();
          return false;
        }
      });

      // Trip
      if (listItem == 31) {
        titleTextView.setText(
            Format.label(getString(AppResources.string.global_textview_label_trip_name)));
        configureDetailsTitle(titleTextView);

        mEditText.setHint(getString(AppResources.string.global_edittext_hint_enter_name));

        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // Trip names are capped at 32 characters at input time.
        mEditText.setMaxLength(32);

        // Runs before the watcher is attached, so filling the field from the stored name does not
        // hide a callout or reach the watcher.
        updateLayout();

        mEditText.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void afterTextChanged(Editable editable) {
            // The fragment field is refreshed on every edit, including programmatic ones, so it
            // always mirrors what the field shows.
            mSelectedTripProfileName = editable.toString();

            // A programmatic update consumes the flag exactly once; every other text change counts
            // as user input and dismisses the error callout.
            if (!mForceChangeText)
              mCalloutError.hide();
            else
              mForceChangeText = false;
          }
        });

        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
            // Done closes the keyboard, drops focus, then attempts the record or save; true is
            // returned for every action so the default editor handling never runs.
            if (actionCode == EditorInfo.IME_ACTION_DONE) {
              closeKeyboard();
              clearFormFocus();
              checkToRecordOrSave();
            }

            return true;
          }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus hides the keyboard and clears focus from the rest of the form, so no
            // other field keeps the keyboard open.
            if (!hasFocus) {
              closeKeyboard();
              clearFormFocus();
            }
          }
        });
      }
    }

    private void bind(int listItem) {
      super.bind(listItem);
    }

    private void updateLayout() {
      // A null or empty name both leave the field and the status label blank.
      if (mSelectedTripProfileName != null && !mSelectedTripProfileName.isEmpty()) {
        mEditText.setText(mSelectedTripProfileName);
        mStatusTextView.setText(mSelectedTripProfileName);
      } else {
        mEditText.setText("");
        mStatusTextView.setText("");
      }

      // Edit mode shows the editable field; otherwise the same name appears as plain status text,
      // and only one of the two is ever visible.
      if (mCanEdit) {
        mEditText.setVisibility(View.VISIBLE);
        mStatusTextView.setVisibility(View.GONE);
      } else {
        mEditText.setVisibility(View.GONE);
        mStatusTextView.setVisibility(View.VISIBLE);
      }
    }

    void updateEditText(String text) {
      // Set before setText so the watcher can tell this change came from code; that change keeps
      // the current callout visible and resets the flag, while the next user edit hides the
      // callout again.
      mForceChangeText = true;
      mEditText.setText(text);
    }

    void focusOnEditText() {
      if (!mEditText.hasFocus()) {
        mEditText.requestFocus();
        showKeyboard();
      }
    }
  }

  private class TravelersSpinnerAdapter extends BaseSpinnerAdapter {

    private TravelersSpinnerAdapter() {
      super(getActivity(), null, 0);
    }

    @Override
    public int getCount() {
      // Count and items come straight from mTravelers, which must be non-null while the adapter is
      // in use.
      return mTravelers.size();
    }

    @Override
    public Object getItem(int position) {
      return mTravelers.get(position);
    }
  }

  private abstract static class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private RecordTripViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutID) {
      super(inflater.inflate(layoutID, parent, false));

      itemView.setOnClickListener(this);
    }

    /**
     * The list item id is stored as the view tag so click handling can tell rows apart without
     * knowing positions.
     */
    private void bind(int listItem) {
      itemView.setTag(listItem);
    }

    @Override
    public void onClick(View view) {
    }
  }


  private class TitleTextViewHolder extends RecordTripViewHolder {
    private final ConstraintLayout mConstraintLayout;

    ConstraintLayout getConstraintLayout() {
      return mConstraintLayout;
    }

    private TitleTextViewHolder(LayoutInflater inflater, ViewGroup parent,
                                int listItem) {
      super(inflater, parent, AppResources.layout.list_item_title_text);

      mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
      TextView titleTextView = itemView.findViewById(AppResources.id.offer_text_view);
      TextView descriptionTextView = itemView.findViewById(AppResources.id.text_text_view);
      itemView.setClickable(false);
      titleTextView.setClickable(false);
      descriptionTextView.setClickable(false);

      // Day off
      if (listItem == 29) {
        titleTextView.setText(
            Format.label(getString(AppResources.string.record_trip_textview_label_day_off)));

        StringBuilder sb = new StringBuilder();

        // A compressed work week day takes priority; the depart date is used only when there is
        // none, and with neither the description stays empty.
        if (mTripProfile != null && mTripProfile.getCompressedWorkWeek() != null) {
          int day = mTripProfile.getCompressedWorkWeek().getDay();

          // Values above 6 index a second week, so 7 is subtracted to reuse the same weekday
          // names: a day of 9 shows weekday 2 with the second-week label, and a day of 4 shows
          // weekday 4 with the first-week label.
          if (day > 6) {
            sb.append(getString(
                AppResources.string.record_trip_textview_label_day_off_second,
                Calendar.get().dayOfWeek(day - 7)));
          } else {
            sb.append(getString(
                AppResources.string.record_trip_textview_label_day_off_first,
                Calendar.get().dayOfWeek(day)));
          }
        } else if (mSelectedDepartDate != null) {
          sb.append(Format.get().dateDDMM(mSelectedDepartDate));
        }

        descriptionTextView.setText(sb.toString());

        configureDetailsTitle(titleTextView);
      }
    }

    private void bind(int listItem) {
      super.bind(listItem);
    }
  }

  private class TitleTextButtonViewHolder extends RecordTripViewHolder {
    private final ConstraintLayout mConstraintLayout;
    private final BaseTextViewButton mTitleTextView;
    private final BaseTextViewButton mTextViewButton;
    private int mListItem;

    public BaseTextViewButton getTitleTextView() {
      return mTitleTextView;
    }

    public BaseTextViewButton getTextViewButton() {
      return mTextViewButton;
    }

    public ConstraintLayout getConstraintLayout() {
      return mConstraintLayout;
    }
  }

  /**
   * Focus and keyboard are cleared before the early return, so they are dismissed even when the
   * callout is already showing.
   */
  private void showDepartTimeError() {
    clearFormFocus();
    closeKeyboard();

    // Each error callout has its own tag (6 to 10); if the same callout is already visible it is
    // left as is rather than rebuilt, while a different visible callout is replaced.
    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 6)
      return;

    mCalloutError
        .setText(getString(AppResources.string.record_trip_callout_message_select_time));
    mCalloutError.setTextAlignment(3);
    mCalloutError.setNotchPosition(5);

    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) mDepartTimeView
            .getTitleTextView()
            .getLayoutParams();
    // The notch is lowered 22 scaled units below the title's top margin so it points at the title
    // row, not at the top edge of the cell.
    int y = layoutParams.topMargin + (int) Device.scaledDimension(22);
    mCalloutError.pointNotchTo(0, y);
    mCalloutError.setCalloutTag(6);
    mCalloutError.constrainView(
        null,
        ConstraintSet.START,
        mDepartTimeView.getConstraintLayout(),
        ConstraintSet.TOP,
        mDepartTimeView.getTitleTextView(),
        ConstraintSet.END,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mDepartTimeView.getConstraintLayout());
  }


  private void showReturnTimeError() {
    clearFormFocus();
    closeKeyboard();

    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 7)
      return;

    mCalloutError
        .setText(getString(AppResources.string.record_trip_callout_message_select_time));
    mCalloutError.setTextAlignment(3);
    mCalloutError.setNotchPosition(5);

    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) mReturnTimeView
            .getTitleTextView()
            .getLayoutParams();
    int y = layoutParams.topMargin + (int) Device.scaledDimension(22);
    mCalloutError.pointNotchTo(0, y);
    mCalloutError.setCalloutTag(7);
    mCalloutError.constrainView(
        null,
        ConstraintSet.START,
        mReturnTimeView.getConstraintLayout(),
        ConstraintSet.TOP,
        mReturnTimeView.getTitleTextView(),
        ConstraintSet.END,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mReturnTimeView.getConstraintLayout());
  }

  /**
   * Shares the return-time anchor and layout with showReturnTimeError but uses its own tag and
   * message, so switching between the two messages rebuilds the callout.
   */
  private void showDepartReturnTimeError() {
    clearFormFocus();
    closeKeyboard();

    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 8)
      return;

    mCalloutError
        .setText(getString(AppResources.string.record_trip_callout_message_after_depart_time));
    mCalloutError.setTextAlignment(3);
    mCalloutError.setNotchPosition(5);

    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) mReturnTimeView
            .getTitleTextView()
            .getLayoutParams();
    int y = layoutParams.topMargin + (int) Device.scaledDimension(22);
    mCalloutError.pointNotchTo(0, y);
    mCalloutError.setCalloutTag(8);
    mCalloutError.constrainView(
        null,
        ConstraintSet.START,
        mReturnTimeView.getConstraintLayout(),
        ConstraintSet.TOP,
        mReturnTimeView.getTitleTextView(),
        ConstraintSet.END,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mReturnTimeView.getConstraintLayout());
  }

  private void showNoRecurringDaysError() {
    ConstraintLayout constraintLayout = mDaysDriversView.getSwitchesConstraintLayout();

    clearFormFocus();
    closeKeyboard();

    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 9)
      return;

    mCalloutError
        .setText(getString(AppResources.string.record_trip_callout_message_select_a_day));
    mCalloutError.setTextAlignment(3);
    mCalloutError.setNotchPosition(5);

    ConstraintLayout.LayoutParams layoutParams =
        (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
    // The notch sits 90 scaled units below the switch container's top margin, a fixed offset into
    // that block.
    int y = layoutParams.topMargin + (int) Device.scaledDimension(90);
    mCalloutError.pointNotchTo(0, y);
    mCalloutError.setCalloutTag(9);
    mCalloutError.constrainView(
        null,
        ConstraintSet.START,
        mDaysDriversView.getConstraintLayout(),
        ConstraintSet.TOP,
        constraintLayout,
        ConstraintSet.START,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mDaysDriversView.getConstraintLayout());
  }

  private void showTripProfileNameBlankError() {
    BaseEditText baseEditText = mTripNameView.getEditText();

    // Focusing the name field also opens the keyboard, which is the one case where the callout
    // keeps the keyboard up, unlike the time and day errors.
    if (!baseEditText.hasFocus())
      mTripNameView.focusOnEditText();

    if (mCalloutError.isVisible()
        && mCalloutError.getCalloutTag() == 10)
      return;

    mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_name));
    mCalloutError.setTextAlignment(2);
    mCalloutError.setNotchPosition(11);

    ConstraintLayout.LayoutParams etCl =
        (ConstraintLayout.LayoutParams) baseEditText.getLayoutParams();
    // Horizontal notch position follows the edit text's left padding plus 4 scaled units, so it
    // lines up with where the text starts.
    int x = baseEditText.getPaddingLeft() + (int) Device.scaledDimension(4);
    int y = etCl.topMargin + (int) Device.scaledDimension(15);
    mCalloutError.pointNotchTo(x, y);
    mCalloutError.setCalloutTag(10);
    mCalloutError.constrainView(
        baseEditText,
        ConstraintSet.START,
        mTripNameView.getConstraintLayout(),
        ConstraintSet.TOP,
        null,
        ConstraintSet.RIGHT,
        null,
        ConstraintSet.BOTTOM);
    mCalloutError.show(mTripNameView.getConstraintLayout());
  }


  /**
   * Returns 0 when the item is not in the list, so a missing item cannot be told apart from the
   * first row.
   */
  private int positionForListItem(int listItem) {
    for (int i = 0; i < mListItems.size(); i++) {
      // The Integer element is unboxed for this comparison, so values compare by number rather
      // than by reference.
      if (mListItems.get(i) == listItem)
        return i;
    }

    return 0;
  }

  private boolean positionCompletelyVisible(int position) {
    LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());

    // A null layout manager counts as not visible; only rows fully on screen count, and partly
    // clipped rows return false.
    return layoutManager != null
        && position >= layoutManager.findFirstCompletelyVisibleItemPosition()
        && position <= layoutManager.findLastCompletelyVisibleItemPosition();
  }
}
