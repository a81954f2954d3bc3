package com.peldaria.qummute.controller;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.GraphicUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.imageview.ShapeableImageView;

public class MeFragment extends BaseFragment
{
	private int mDashboardColorInt;
	private int mDashboardColorResource;
	private ProgressBar mProgressBar;

	private class DashboardWelcomeViewHolder extends MeHolder
	{
		private final ShapeableImageView mImageView = itemView.findViewById(R.id.photo);
		private final ProgressBar mProgressBar = itemView.findViewById(R.id.progress_bar);

		private DashboardWelcomeViewHolder(LayoutInflater inflater, ViewGroup parent)
		{
			super(inflater, parent, R.layout.list_item_dashboard_welcome);
			TextView welcomeTextView = itemView.findViewById(R.id.welcome_text);
			TextView ridesTextView = itemView.findViewById(R.id.rides_text_view);
			TextView tripsTextView = itemView.findViewById(R.id.trips_text_view);
			TextView rewardsTextView = itemView.findViewById(R.id.rewards_text_view);
			ImageView ridesIcon = itemView.findViewById(R.id.rides_icon);
			ImageView tripsIcon = itemView.findViewById(R.id.trips_icon);
			ImageView rewardsIcon = itemView.findViewById(R.id.rewards_icon);
			LinearLayout ridesLayout = itemView.findViewById(R.id.rides_layout);
			LinearLayout tripsLayout = itemView.findViewById(R.id.trips_layout);
			LinearLayout rewardsLayout = itemView.findViewById(R.id.rewards_layout);

			// Corners are set to a fixed 30 scaled units, not half the view size, so the photo
			// reads as a circle only while the view stays near 60 scaled units square.
			mImageView.setShapeAppearanceModel(mImageView.getShapeAppearanceModel().toBuilder().setAllCornerSizes((int) Device.scaledDimension(30f)).build());
			mImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showPhoto();
				}
			});

			// Without an attached activity the labels and icons keep their layout colours; the
			// click listeners and welcome text are still set either way.
			if (getActivity() != null)
			{
				welcomeTextView.setTextColor(mDashboardColorInt);
				ridesTextView.setTextColor(mDashboardColorInt);
				tripsTextView.setTextColor(mDashboardColorInt);
				rewardsTextView.setTextColor(mDashboardColorInt);
				GraphicUtilities.colorImageView(getActivity(), ridesIcon, mDashboardColorResource);
				GraphicUtilities.colorImageView(getActivity(), tripsIcon, mDashboardColorResource);
				GraphicUtilities.colorImageView(getActivity(), rewardsIcon, mDashboardColorResource);
			}

			welcomeTextView.setText(getString(R.string.dashboard_textview_welcome));

			ridesLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showRides();
				}
			});

			tripsLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showTrips();
				}
			});

			rewardsLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showRewards();
				}
			});
		}

		/**
		 * Refreshes the photo on every bind, so a photo URL changed since the last bind shows up
		 * when this row is rebound.
		 */
		private void bind(int position)
		{
			super.bind(position);
			updatePhoto();
		}

		public void updatePhoto()
		{
			// The holder can outlive its fragment's attachment; with no activity nothing changes,
			// and the previous image stays.
			if (getActivity() != null)
			{
				// A null or empty photo URL both count as having no photo and fall through to the
				// placeholder below.
				if (User.get(getActivity()).getPhotoURL() != null && !User.get(getActivity()).getPhotoURL().isEmpty())
				{
					mImageView.setContentDescription(getString(R.string.photo_imageview_member_photo_your_photo));
					// The listener only hides the spinner; both callbacks return false, so Glide
					// still delivers the loaded image or its own error handling to the view.
					Glide.with(MeFragment.this).load(User.get(getActivity()).getPhotoURL()).listener(new RequestListener<Drawable>()
					{
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
						{
							// A load can finish after the fragment detaches; the fallback image is
							// then skipped, but the spinner is still hidden.
							if (getActivity() != null)
								mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo));
							// This is the holder's own progress bar, found in the welcome row, not
							// the fragment's field of the same name.
							mProgressBar.setVisibility(View.INVISIBLE);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
						{
							mProgressBar.setVisibility(View.INVISIBLE);
							return false;
						}
					}).into(mImageView);
				}
				else if (getActivity() != null)
					// Without a photo, a placeholder matching the user's gender code is shown
					switch (User.get(getActivity()).getGender())
					{
						// Any gender code other than 2 or 3 gets the neutral placeholder.
						case 2:
						{
							mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo_male));
							break;
						}

						case 3:
						{
							mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo_female));
							break;
						}

						default:
						{
							mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_photo));
						}
					}
			}
		}
	}

	/**
	 * Holds the status row's chart, its four filter menus and the header icons; every view is
	 * looked up once when the holder is built.
	 */
	private class DashboardStatusViewHolder extends MeHolder
	{
		private final ConstraintLayout mChartLayout = itemView.findViewById(R.id.chart_container);
		private final PieChart mChart = itemView.findViewById(R.id.pie_chart);
		private final BaseSpinner mMetricSpinner = itemView.findViewById(R.id.menu_1);
		private final BaseSpinner mCompetitorSpinner = itemView.findViewById(R.id.menu_2);
		private final BaseSpinner mCompetitorOrgLocationSpinner = itemView.findViewById(R.id.menu_3);
		private final BaseSpinner mTimePeriodSpinner = itemView.findViewById(R.id.menu_4);
		private final ImageView mMetricIcon = itemView.findViewById(R.id.header_mode_icon);
		private final ImageView mPinIcon = itemView.findViewById(R.id.pin_icon);
		private final ImageView mShareIcon = itemView.findViewById(R.id.share_icon);
		private final ImageView mMenuIcon = itemView.findViewById(R.id.menu_icon);
		private final ProgressBar mProgressBar = itemView.findViewById(R.id.progress_bar);
		private final TextView mStatusErrorTextView = itemView.findViewById(R.id.error_text);
		private final ConstraintLayout mMenusLayout = itemView.findViewById(R.id.menus_container);
		private final TextView mSummaryTextView = itemView.findViewById(R.id.summary_text_view);
		/**
		 * The pin and chevron drawables are declared here but not assigned anywhere in this class,
		 * so they stay null until something sets them.
		 */
		private Drawable mPinUnselected;
		private Drawable mPinSelected;
		private Drawable mDownChevron;
		private Drawable mUpChevron;
	}
}
