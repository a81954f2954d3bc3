package com.peldaria.qummute.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.Format;
import java.util.ArrayList;
import java.util.List;

public class RecordTripFragment extends BaseFragment
{
    private Trip     mTrip;
    private int      mSelectedTravelers;
    private Member   mSelectedMember;
    private int      mSelectedMemberIndex;
    private List<Member> mSelectedMembers;

    private boolean  mCanEdit;


private class RideshareMembersViewHolder extends RecordTripViewHolder
{
    private final ConstraintLayout    mConstraintLayout;
    private final TextView            mTitleTextView;
    private final ImageView           mImageView;
    private final List<BaseTextViewButton> mNameTextViewButtons;

    public TextView getTitleTextView() { return mTitleTextView; }
    public ConstraintLayout getConstraintLayout()  { return mConstraintLayout; }

    private RideshareMembersViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        super(inflater, parent, AppResources.layout.list_item_rideshare_members);
        mConstraintLayout = this.itemView.findViewById(AppResources.id.constraint_layout);
        mTitleTextView    = this.itemView.findViewById(AppResources.id.title_textview);
        mImageView        = this.itemView.findViewById(AppResources.id.image_view);
        mNameTextViewButtons = new ArrayList<>();
        // Fourteen fixed name slots; the list order matches the tag index given to each button
        // below, so reordering these lines changes which member each button maps to.
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview1));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview2));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview3));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview4));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview5));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview6));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview7));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview8));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview9));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview10));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview11));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview12));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview13));
        mNameTextViewButtons.add((BaseTextViewButton)this.itemView.findViewById(AppResources.id.name_textview14));

        configureDetailsTitle(mTitleTextView);
        mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_members)));
        mImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), android.graphics.PorterDuff.Mode.SRC_IN);
        this.itemView.setClickable(false);
        mImageView.setVisibility(View.GONE);
        mTitleTextView.setClickable(false);

        for(int i=0; i < mNameTextViewButtons.size(); i++) {
            final BaseTextViewButton nameTextViewButton = mNameTextViewButtons.get(i);
            configureButtonPadding(nameTextViewButton);
            nameTextViewButton.setClickable(true);
            // The tag holds the button's slot index, which the click handler reads back to map the
            // tap to a position in mSelectedMembers.
            nameTextViewButton.setTag(i);
            // updateLayout walks every button in the list, so running it here inside the loop
            // repeats the full pass once per button; the list is already filled with all fourteen
            // buttons by this point.
            updateLayout();
            nameTextViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeKeyboard();
                    clearFormFocus();
                    final Object object = v.getTag();
                    if(object instanceof Integer) {
                        final int selectedMemberIndex = (Integer)object;
                        // A tag below the list size points at an existing member, which opens the
                        // options dialog when editing or the details view otherwise; any higher
                        // tag is the empty slot and starts member selection.
                        if(mSelectedMembers != null && !mSelectedMembers.isEmpty() && selectedMemberIndex < mSelectedMembers.size()) {
                            mSelectedMember = mSelectedMembers.get(selectedMemberIndex);
                            if(mCanEdit) {
                                showMemberOptionsDialog();
                            } else {
                                viewMemberDetails();
                            }
                        } else {
                            // The tapped slot index is kept so the chosen member can be placed at
                            // that slot once selection returns.
                            mSelectedMemberIndex = selectedMemberIndex;
                            SelectMemberFragment fragment = SelectMemberFragment.newInstance(false, true, 0, mSelectedMembers);
                            final BottomNavActivity activity = (BottomNavActivity) getActivity();
                            if (activity != null) {
                                activity.changeFragment(fragment);
                            }
                        }
                    }
                }
            });
        }

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                explainMembers();
            }
        });
    }

    private void bind(int position)
    {
        super.bind(position);
    }

    private void explainMembers()
    {
        final String message = getString(AppResources.string.record_trip_alert_message_explanation_members);
        showOKAlert(getString(AppResources.string.global_alert_title_members), message);
    }

    private void updateLayout()
    {
        // The info icon is shown only for a read-only trip whose method value is 3; a null trip
        // always hides it.
        if(mCanEdit || mTrip == null || mTrip.getMethod() != 3) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
        }
        for(int i = 0; i < mNameTextViewButtons.size(); i++) {
            final BaseTextViewButton baseTextViewButton = mNameTextViewButtons.get(i);
            // Empty by default, so slots without a member show the hint text instead of a name.
            String memberName = "";
            if(mSelectedMembers != null) {
                if(i < mSelectedMembers.size()) {
                    memberName = mSelectedMembers.get(i).getFullname();
                }
                // A slot past the end of the list stays visible only when it is exactly the next
                // free slot and editing is allowed, giving one empty "add" button after the listed
                // members.
                if ((i >= mSelectedMembers.size()) && (i != mSelectedMembers.size() || !mCanEdit)) {
                    baseTextViewButton.setVisibility(View.GONE);
                } else if (i < mSelectedTravelers) {
                    baseTextViewButton.setVisibility(View.VISIBLE);
                } else {
                    baseTextViewButton.setVisibility(View.GONE);
                }
            } else {
                // With no member list at all, only the first button is shown, so there is always
                // one entry point to pick a member.
                if(i == 0) {
                    baseTextViewButton.setVisibility(View.VISIBLE);
                } else {
                    baseTextViewButton.setVisibility(View.GONE);
                }
            }

            updateTextViewButton(baseTextViewButton, memberName, getString(AppResources.string.global_edittext_hint_enter_name));
        }
    }
}

/**
 * Base holder that inflates the row layout without attaching it to the parent, since RecyclerView
 * attaches rows itself.
 */
private abstract static class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private RecordTripViewHolder(LayoutInflater inflater, ViewGroup parent, int viewId)
    {
        super(inflater.inflate(viewId, parent, false));
        this.itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v)
    {
    }

    private void bind(int position)
    {
        // The adapter position is stored as the row's tag for later lookup from the row view.
        this.itemView.setTag(position);
    }
}
}
