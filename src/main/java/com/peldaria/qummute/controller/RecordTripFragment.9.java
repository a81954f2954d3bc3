package com.peldaria.qummute.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.Format;
import java.util.List;

/**
 * Trip-recording screen. The list rows depend on the selected mode, the chosen locations and, for
 * a multimode trip, one mode per leg.
 */
public class RecordTripFragment extends BaseFragment
{
    private TripMode mSelectedMode;
    private int mSelectedModes;
    private List<Location> mSelectedLocations;
    private List<TripMode> mSelectedMultimodeModes;

    private abstract static class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private RecordTripViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int resource)
        {
            super(layoutInflater.inflate(resource, viewGroup, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {}

        /**
         * The adapter position is stored as the row's tag, so a click handler can recover which
         * row was tapped.
         */
        private void bind(int position)
        {
            itemView.setTag(position);
        }
    }

    private class TitleSpinnerViewHolder extends RecordTripViewHolder
    {
        private final TextView mTitleTextView;
        private final TextView mStatusTextView;
        private final BaseSpinner mSpinner;
        private final ImageView mImageView;
        private final ConstraintLayout mConstraintLayout;

        private int mListItem;
        private ModesSpinnerAdapter mModesSpinnerAdapter;

        public BaseSpinner getSpinner() { return mSpinner;  }
        public TextView getTitleTextView() { return mTitleTextView; }
        public ConstraintLayout getConstraintLayout() { return mConstraintLayout; }
    }

    private class TitleTextButtonViewHolder extends RecordTripViewHolder
    {
        private void updateAddressButton(int position)
        {
            final Activity activity = RecordTripFragment.this.getActivity();
            boolean clickable = false;
            // Rows at or past the end of the location list, or rows shown while the fragment is
            // detached, are left as they are, with their label, color and clickability untouched.
            if (position < mSelectedLocations.size() && activity != null)
            {
                Location location = mSelectedLocations.get(position);
                final String route = getString(AppResources.string.record_trip_textview_label_route_then),
                        stop = getString(AppResources.string.record_trip_textview_label_route_stop) + "  @:";

                // A null location shows the enter-address hint in place of a description.
                updateTextViewButton(getTextViewButton(),
                        location != null ? mSelectedLocations.get(position).formattedDescription() : null,
                        getString(AppResources.string.global_edittext_hint_enter_address));

                switch (mSelectedMode.getMode())
                {
                    // multimode trip
                    case 14:
                        // For a multimode trip, the position selects a leg. Positions 0 and 1
                        // always get a mode icon, so mSelectedMultimodeModes must hold at least
                        // two entries.
                        switch (position)
                        {
                            case 0:
                                getTitleTextView().setText(
                                        addressModeLabel(getString(AppResources.string.record_trip_textview_label_route_start),
                                                mSelectedMultimodeModes.get(position).getIcon()), TextView.BufferType.SPANNABLE);
                                clickable = true;
                                break;

                            case 1:
                                getTitleTextView().setText(
                                        addressModeLabel(route, mSelectedMultimodeModes.get(position).getIcon()),
                                        TextView.BufferType.SPANNABLE);
                                clickable = true;
                                break;

                            case 2: case 3:
                                // When the mode count equals this position, this row is the final
                                // stop. It gets a plain, non-clickable label, and
                                // mSelectedMultimodeModes is not read for it.
                                if (mSelectedModes == position)
                                {
                                    getTitleTextView().setText(stop);
                                    break;
                                }

                                getTitleTextView().setText(
                                        addressModeLabel(route, mSelectedMultimodeModes.get(position).getIcon()),
                                        TextView.BufferType.SPANNABLE);
                                clickable = true;
                                break;

                            // Position 4 is always the final stop and never reads a mode.
                            case 4:
                                getTitleTextView().setText(stop);
                                break;

                            default:
                                clickable = true;
                                break;
                        }
                        break;

                    default:
                        switch (position)
                        {
                            case 0:
                                getTitleTextView().setText(Format.label(getString(AppResources.string.global_textview_label_origin)));
                                break;

                            case 1:
                                getTitleTextView().setText(Format.label(getString(AppResources.string.global_textview_label_destination)));
                                break;

                            // Single-mode trips label only origin and destination. Any later row
                            // keeps its old text but still becomes non-clickable below.
                            default:
                                break;
                        }
                        break;
                }

                // Clickable titles are drawn in the primary color and the others in black, so the
                // two states can be told apart.
                getTitleTextView().setTextColor(activity.getColor(clickable ? AppResources.color.colorPrimary : AppResources.color.colorBlack));
                getTitleTextView().setClickable(clickable);
            }
        }

        private SpannableStringBuilder addressModeLabel(String routeLabel, Drawable modeIcon)
        {
            // The literal suffix has five spaces, then "@:". With "Then" (length 4), for example,
            // the icon covers character 6, the middle space, leaving two spaces on each side of
            // it.
            final String label = routeLabel + "     @:";
            final int index = routeLabel.length(),
                    dimension = (int) Device.scaledDimension(20);

            // An ImageSpan needs the drawable's bounds set, or the icon would not take up any
            // space.
            modeIcon.setBounds(0, 0, dimension, dimension);

            // the mode icon takes the place of one of the spaces after the label
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(label);
            spannableStringBuilder.setSpan(new ImageSpan(modeIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
                    index + 2, index + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return spannableStringBuilder;
        }
    }
}
