/*
 * Draws a seven-column week strip as a ConstraintLayout whose inflated children supply a date
 * label, a holiday or day-off icon and a trip container for each day, while onDraw paints column
 * dividers, weekend shading and a highlight for the current day. onFinishInflate must run first:
 * it places the six guidelines and collects the per-day child views that updateWeek later fills
 * from a list of CalendarDay objects. updateWeek draws on a growing pool of trip icon and title
 * views that it moves between day containers. onDraw turns the guideline fractions into pixel
 * boundaries, and the click handler combines those with the last touch x to report the tapped day.
 * Taps on holiday, day-off and trip views reach the WeekdayViewListener through view tags.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.CalendarDay;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.TripListing;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekdayView extends ConstraintLayout {
    private Context mContext;
    private WeekdayViewListener mListener;

    /**
     * Fractions of the width for the six guidelines, filled in onFinishInflate; onDraw multiplies
     * them by the current width.
     */
    private List<Float> mGuidelinePercentages;
    /**
     * Pixel x of each column's right edge, rebuilt in every onDraw: six guideline positions plus
     * the full width, so seven entries. It stays empty until the first draw, and until then a
     * click maps to no day.
     */
    private List<Integer> mGuidelineValues;

    /**
     * Per-day child views indexed 0 to 6 in the order onFinishInflate collects them (Sunday view
     * first); updateWeek indexes them by position in its day list.
     */
    private List<TextView> mDateTextViews;
    private List<ImageView> mHolidayDayOffImageViews;
    /**
     * Pool of trip views shared by all seven day containers; a trip's icon and title share one
     * index, and updateWeek only ever grows the pool.
     */
    private List<ImageView> mModeIconImageViews;
    private List<TextView> mModeTitleTextViews;
    private List<ConstraintLayout> mTripLayouts;

    /**
     * Last list passed to updateWeek; the click handler looks up the tapped column here.
     */
    private List<CalendarDay> mCalendarDays;
    /**
     * Index in mCalendarDays of the day matching today's date, or -1 when none matches; onDraw
     * uses it to choose the highlighted column.
     */
    private int mToday;

    private Paint mStrokePaint;
    private Path mPath;
    
    private Paint mFillPaintWeekend;
    private Path mSundayFillPath;
    private Path mSaturdayFillPath;

    private Paint mFillPaintToday;
    private Path mTodayFillPath;

    /**
     * Last x seen by the touch listener, read later by the click listener, which only fires once
     * the touch sequence completes.
     */
    private float mTouchX;

    private int mIconWidthHeight, mDefaultMargin;
    /**
     * Chooses between icon-plus-title trip rows and icon-only rows, and between INVISIBLE and GONE
     * for empty holiday slots.
     */
    private boolean mLargeScreen;

    public WeekdayView(Context c) {
        super(c);

        // In the layout editor init is skipped, so paints, paths and lists stay null there.
        if(isInEditMode()){ return; }

        init(c);
    }

    public WeekdayView(Context c, AttributeSet a) {
        super(c, a);

        if(isInEditMode()){ return; }

        init(c);
    }

    public WeekdayView(Context c, AttributeSet a, int d) {
        super(c, a, d);

        if(isInEditMode()){ return; }

        init(c);
    }

    private void init(Context c){
        // ViewGroups skip onDraw by default; without this the dividers and fills would never be
        // painted.
        this.setWillNotDraw(false);

        mContext = c;

        mLargeScreen = Device.deviceWidth() > 500;

        mPath = new Path();

        mSundayFillPath = new Path();
        mSaturdayFillPath = new Path();

        mTodayFillPath = new Path();

        mDateTextViews = new ArrayList<>();
        mHolidayDayOffImageViews = new ArrayList<>();

        mModeIconImageViews = new ArrayList<>();
        mModeTitleTextViews = new ArrayList<>();

        mTripLayouts = new ArrayList<>();

        mGuidelinePercentages = new ArrayList<>();
        mGuidelineValues = new ArrayList<>();

        mCalendarDays = new ArrayList<>();

        mIconWidthHeight = (int) Device.scaledDimension(20);
        mDefaultMargin = (int) Device.scaledDimension(8);

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setColor(mContext.getColor(AppResources.color.colorGrayLight));
        mStrokePaint.setStrokeWidth(Device.scaledDimension(1));
        mStrokePaint.setAntiAlias(false);

        mFillPaintWeekend = new Paint();
        mFillPaintWeekend.setStyle(Paint.Style.FILL);
        mFillPaintWeekend.setColor(mContext.getColor(AppResources.color.colorBlueLight));

        mFillPaintToday = new Paint();
        mFillPaintToday.setStyle(Paint.Style.FILL);
        mFillPaintToday.setColor(mContext.getColor(AppResources.color.colorYellowLight));

        // No column is highlighted until updateWeek finds a day matching today's date.
        mToday = -1;

        // Remember where the touch happened so the click can be mapped to a day column
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mTouchX = motionEvent.getX();

                // Returning false leaves the event unconsumed, so normal click handling still runs
                // and the click listener below fires.
                return false;
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener == null || mGuidelineValues == null || mCalendarDays == null){ return; }

                // Takes the first column whose right edge lies past the touch. With width 700 the
                // edges are 100, 200, 300, 400, 500, 600 and 700, so a touch at x 250 gives index
                // 2. If the day list is shorter than that index, no callback is made.
                for(int i = 0; i < mGuidelineValues.size(); i++){
                    if(mTouchX < mGuidelineValues.get(i)){
                        if(i < mCalendarDays.size()){
                            CalendarDay day = mCalendarDays.get(i);

                            mListener.selectedDay(i, day);

                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The guideline's position lives in its layout params; setLayoutParams reapplies them so the
     * new percentage is laid out.
     */
    private void setGuidelinePercent(Guideline g, float percent){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) g.getLayoutParams();
        layoutParams.guidePercent = percent;

        g.setLayoutParams(layoutParams);
    }

    /**
     * Shared by every pooled trip icon and title; updateWeek tags each one with its TripListing,
     * which is what selectedTrip receives.
     */
    private final OnClickListener mTripOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mListener != null &&
               view.getTag() != null &&
               view.getTag() instanceof TripListing){
                    mListener.selectedTrip((TripListing) view.getTag());
            }
        }
    };

    /**
     * updateWeek tags these views with their CalendarDay. Holiday is tested first, so any day
     * whose getHoliday() is non-null goes to selectedHoliday, whichever branch set the icon.
     */
    private final OnClickListener mHolidayDayOffOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mListener != null &&
               view.getTag() != null &&
               view.getTag() instanceof CalendarDay){
                CalendarDay day = (CalendarDay) view.getTag();

                if(day.getHoliday() != null){
                    mListener.selectedHoliday(day);
                } else if(day.getDayOff() != null){
                    mListener.selectedDayOff(day);
                }
            }
        }
    };

    /**
     * Width 0 lets the constraints set in updateWeek decide the width, and the height leaves room
     * for the icon plus the bottom padding that spaces stacked rows. The start padding applies
     * only on large screens, where a title follows. A generated id is needed because ConstraintSet
     * connects views by id.
     */
    private ImageView modeImageView(){
        ImageView iconIV = new ImageView(mContext);
        iconIV.setPadding(mLargeScreen ? mDefaultMargin : 0, 0, 0, mDefaultMargin);
        iconIV.setId(View.generateViewId());
        LayoutParams mParams = new LayoutParams(0, mIconWidthHeight + mDefaultMargin);
        iconIV.setLayoutParams(mParams);
        iconIV.setOnClickListener(mTripOnClickListener);

        return iconIV;
    }

    /**
     * Builds the title view paired with each pooled icon, with the same row height so icon and
     * title line up. Its text is kept to one line at 11sp, and it uses the same trip click
     * listener as the icon.
     */
    private TextView modeTextView(){
        TextView titleTV = new TextView(mContext);
        titleTV.setPadding(mDefaultMargin / 2, 0, mDefaultMargin, mDefaultMargin);
        titleTV.setId(View.generateViewId());
        LayoutParams mParams = new LayoutParams(0, mIconWidthHeight + mDefaultMargin);
        titleTV.setLayoutParams(mParams);
        titleTV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleTV.setLines(1);
        titleTV.setMaxLines(1);
        titleTV.setSingleLine();
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleTV.setTextColor(mContext.getColor(AppResources.color.colorGray));
        titleTV.setOnClickListener(mTripOnClickListener);

        return titleTV;
    }

    /**
     * Expects onFinishInflate to have run and calendarDays to hold at most seven days, with index
     * 0 as the first column; an eighth day would run past the seven collected views. Each listed
     * day's date, holiday icon and trip rows are rebuilt on every call.
     */
    public void updateWeek(Date today, List<CalendarDay> calendarDays){
        mCalendarDays = calendarDays;

        mToday = -1;

        // The total across the week sizes the pool because every trip takes its own view pair. For
        // example, two trips on Monday and one on Wednesday need three pairs, and a later week
        // with two trips adds none.
        int tripCount = 0;
        for(CalendarDay c : calendarDays){
            if(c.getTrips() != null){
                tripCount += c.getTrips().size();
            }
        }

        if(tripCount > mModeIconImageViews.size()){
            for(int i = mModeIconImageViews.size(); i < tripCount; i++){
                mModeIconImageViews.add(i, modeImageView());
                mModeTitleTextViews.add(i, modeTextView());
            }
        }

        ImageView mIV;
        TextView mTV;
        ConstraintLayout tripsLayout;
        int ivIndex = 0;

        // Id and side of the anchor for the next trip row's top: the container's top for the first
        // row, then the previous icon's bottom.
        int topv,topS;

        for(int i = 0; i < calendarDays.size(); i++){
            CalendarDay day = calendarDays.get(i);

            // If several days match, the last one wins.
            if(Calendar.get().dateSameAsDate(today, day.getDate())){
                mToday = i;
            }

            mDateTextViews.get(i).setText(Format.get().dateDDMM(calendarDays.get(i).getDate()));

            // Only observed holidays are shown; an unobserved holiday falls through to the day-off
            // check.
            if(day.getHoliday() != null && day.getHoliday().isObserved()){
                if(day.getHoliday().getIcon() != null){
                    mHolidayDayOffImageViews.get(i).setImageDrawable(day.getHoliday().getIcon());
                } else {
                    // Clearing first keeps a previous week's drawable from showing while Glide
                    // loads the icon URL into this view.
                    mHolidayDayOffImageViews.get(i).setImageDrawable(null);

                    Glide.with(this).load(day.getHoliday().getIconUrl()).into(mHolidayDayOffImageViews.get(i));
                }

                mHolidayDayOffImageViews.get(i).setContentDescription(day.getHoliday().getName());
                mHolidayDayOffImageViews.get(i).setVisibility(View.VISIBLE);
                mHolidayDayOffImageViews.get(i).setTag(day);
            } else if(day.getDayOff() != null){
                mHolidayDayOffImageViews.get(i).setImageDrawable(
                        day.getDayOff().getIcon());
                mHolidayDayOffImageViews.get(i).setContentDescription(
                        day.getDayOff().getName());
                mHolidayDayOffImageViews.get(i).setVisibility(View.VISIBLE);
                mHolidayDayOffImageViews.get(i).setTag(day);
            } else {
                // An empty slot on large screens stays INVISIBLE so it keeps its space and rows
                // stay aligned; on small screens GONE frees the space.
                if(mLargeScreen){
                    mHolidayDayOffImageViews.get(i).setVisibility(View.INVISIBLE);
                } else {
                    mHolidayDayOffImageViews.get(i).setVisibility(View.GONE);
                }
            }

            tripsLayout = mTripLayouts.get(i);
            // Clears the rows from the previous call so the day is rebuilt from its current trips
            // only.
            tripsLayout.removeAllViews();

            ConstraintSet tripsLayoutSet = new ConstraintSet();
            // An empty ConstraintSet is applied to the now childless container before any trip
            // rows are added.
            tripsLayoutSet.applyTo(tripsLayout);

            if(day.getTrips() != null){
                topv = tripsLayout.getId();
                topS = ConstraintSet.TOP;

                for(TripListing t : day.getTrips()){
                    if(mLargeScreen){
                        // ivIndex runs across the whole week, not per day, so each trip gets its
                        // own pooled pair.
                        mIV = mModeIconImageViews.get(ivIndex);
                        mTV = mModeTitleTextViews.get(ivIndex);

                        ivIndex++;

                        // A pooled view may still sit in a later day's container that this loop
                        // has not cleared yet. A view can have only one parent, and addView throws
                        // otherwise.
                        if(mIV.getParent() != null) {
                            ((ViewGroup) mIV.getParent()).removeView(mIV);
                        }

                        if(mTV.getParent() != null) {
                            ((ViewGroup) mTV.getParent()).removeView(mTV);
                        }

                        mIV.setImageDrawable(t.getIcon(mContext));
                        mIV.setContentDescription(t.getTypeDescription(mContext));
                        mIV.setTag(t);

                        // Starts from the generic trip label; each mode code listed below swaps in
                        // its own label, and any other code keeps the generic one. Codes 4, 5 and
                        // 18 share a label.
                        String title = mContext.getString(AppResources.string.weekday_view_textview_label_trip);
                        switch (t.getMode()){
                            case 6: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_bike);
                                break;
                            }

                            case 15: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_brown_bag);
                                break;
                            }

                            case 12: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_comp_week);
                                break;
                            }

                            case 16: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_drive_alone);
                                break;
                            }

                            case 4:
                            case 5:
                            case 18: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_rideshare);
                                break;
                            }

                            case 14: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_multimode);
                                break;
                            }

                            case 17: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_scooter);
                                break;
                            }

                            case 8: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_telecommute);
                                break;
                            }

                            case 13: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_transit);
                                break;
                            }

                            case 7: {
                                title = mContext.getString(AppResources.string.weekday_view_textview_label_walk);
                                break;
                            }
                        }

                        mTV.setText(title);
                        mTV.setTag(t);


                        tripsLayout.addView(mIV);
                        tripsLayout.addView(mTV);

                        // The set is cloned after the views are added so it includes them. The
                        // icon is pinned to the container's start and to the current anchor, and
                        // the title runs from the icon's end to the container's end with its top
                        // aligned to the icon.
                        ConstraintSet set = new ConstraintSet();
                        set.clone(tripsLayout);
                        set.connect(mIV.getId(), ConstraintSet.START, tripsLayout.getId(), ConstraintSet.START, 0);
                        set.connect(mIV.getId(), ConstraintSet.TOP, topv, topS, 0);
                        set.connect(mTV.getId(), ConstraintSet.START, mIV.getId(),ConstraintSet.END, 0);
                        set.connect(mTV.getId(), ConstraintSet.END, tripsLayout.getId(), ConstraintSet.END, 0);
                        set.connect(mTV.getId(), ConstraintSet.TOP, mIV.getId(), ConstraintSet.TOP, 0);
                        set.applyTo(tripsLayout);

                        // The next trip stacks below this icon.
                        topv = mIV.getId();
                        topS = ConstraintSet.BOTTOM;
                    } else {
                        mIV = mModeIconImageViews.get(ivIndex);

                        ivIndex++;

                        if(mIV.getParent() != null) {
                            ((ViewGroup) mIV.getParent()).removeView(mIV);
                        }

                        mIV.setImageDrawable(t.getIcon(mContext));
                        mIV.setContentDescription(t.getTypeDescription(mContext));
                        mIV.setTag(t);

                        tripsLayout.addView(mIV);

                        ConstraintSet set = new ConstraintSet();
                        set.clone(tripsLayout);
                        // With no title, start and end constraints to the container center the
                        // icon horizontally.
                        set.connect(mIV.getId(), ConstraintSet.START, tripsLayout.getId(), ConstraintSet.START, 0);
                        set.connect(mIV.getId(), ConstraintSet.END, tripsLayout.getId(), ConstraintSet.END, 0);
                        set.connect(mIV.getId(), ConstraintSet.TOP, topv, topS, 0);
                        set.applyTo(tripsLayout);

                        topv = mIV.getId();
                        topS = ConstraintSet.BOTTOM;
                    }

                    // This is only reached for a day with at least one trip; a day without trips
                    // keeps whatever alpha its container already had.
                    tripsLayout.setAlpha(1.0f);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 0.1428 is roughly one seventh, and these six multiples split the width into seven
        // columns. The last column is slightly wider, from 0.8568 to 1.0.
        mGuidelinePercentages.add(Float.valueOf(0.1428f));
        mGuidelinePercentages.add(Float.valueOf(0.2856f));
        mGuidelinePercentages.add(Float.valueOf(0.4284f));
        mGuidelinePercentages.add(Float.valueOf(0.5712f));
        mGuidelinePercentages.add(Float.valueOf(0.714f));
        mGuidelinePercentages.add(Float.valueOf(0.8568f));

        setGuidelinePercent((Guideline) findViewById(AppResources.id.guideline1), mGuidelinePercentages.get(0).floatValue());
        setGuidelinePercent((Guideline) findViewById(AppResources.id.guideline2), mGuidelinePercentages.get(1).floatValue());
        setGuidelinePercent((Guideline) findViewById(AppResources.id.guideline3), mGuidelinePercentages.get(2).floatValue());
        setGuidelinePercent((Guideline) findViewById(AppResources.id.guideline4), mGuidelinePercentages.get(3).floatValue());
        setGuidelinePercent((Guideline) findViewById(AppResources.id.guideline5), mGuidelinePercentages.get(4).floatValue());
        setGuidelinePercent((Guideline) findViewById(AppResources.id.guideline6), mGuidelinePercentages.get(5).floatValue());

        // The order of these adds fixes the index meaning, Sunday at 0 through Saturday at 6;
        // updateWeek, the click handler and onDraw's weekend columns all rely on it.
        mDateTextViews.add((TextView) findViewById(AppResources.id.sun_textview));
        mDateTextViews.add((TextView) findViewById(AppResources.id.mon_textview));
        mDateTextViews.add((TextView) findViewById(AppResources.id.tue_textview));
        mDateTextViews.add((TextView) findViewById(AppResources.id.wed_textview));
        mDateTextViews.add((TextView) findViewById(AppResources.id.thu_textview));
        mDateTextViews.add((TextView) findViewById(AppResources.id.fri_textview));
        mDateTextViews.add((TextView) findViewById(AppResources.id.sat_textview));

        mHolidayDayOffImageViews.add((ImageView) findViewById(AppResources.id.sun_imageview));
        mHolidayDayOffImageViews.add((ImageView) findViewById(AppResources.id.mon_imageview));
        mHolidayDayOffImageViews.add((ImageView) findViewById(AppResources.id.tue_imageview));
        mHolidayDayOffImageViews.add((ImageView) findViewById(AppResources.id.wed_imageview));
        mHolidayDayOffImageViews.add((ImageView) findViewById(AppResources.id.thu_imageview));
        mHolidayDayOffImageViews.add((ImageView) findViewById(AppResources.id.fri_imageview));
        mHolidayDayOffImageViews.add((ImageView) findViewById(AppResources.id.sat_imageview));

        mTripLayouts.add((ConstraintLayout) findViewById(AppResources.id.sun_trips_layout));
        mTripLayouts.add((ConstraintLayout) findViewById(AppResources.id.mon_trips_layout));
        mTripLayouts.add((ConstraintLayout) findViewById(AppResources.id.tue_trips_layout));
        mTripLayouts.add((ConstraintLayout) findViewById(AppResources.id.wed_trips_layout));
        mTripLayouts.add((ConstraintLayout) findViewById(AppResources.id.thu_trips_layout));
        mTripLayouts.add((ConstraintLayout) findViewById(AppResources.id.fri_trips_layout));
        mTripLayouts.add((ConstraintLayout) findViewById(AppResources.id.sat_trips_layout));

        // Each day's holiday or day-off icon reports through the shared listener, using the day
        // tagged on it by updateWeek.
        for(ImageView i : mHolidayDayOffImageViews){
            i.setOnClickListener(mHolidayDayOffOnClickListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw so the boundaries follow the current width; the click handler
        // reads whatever was computed last.
        mGuidelineValues.clear();

        for(Float f : mGuidelinePercentages){
            mGuidelineValues.add(Integer.valueOf(Math.round(getWidth() * f.floatValue())));
        }

        // The full width closes the last column, so the list has one right edge per day.
        mGuidelineValues.add(getWidth());

        mPath.reset();

        // The bottom line is raised by the stroke width so it stays inside the view's bounds.
        mPath.moveTo(0, getHeight() - mStrokePaint.getStrokeWidth());
        mPath.lineTo(getWidth(), getHeight() - mStrokePaint.getStrokeWidth());

        // Vertical dividers run the full height at the six guideline positions.
        mPath.moveTo(mGuidelineValues.get(0), 0);
        mPath.lineTo(mGuidelineValues.get(0), getHeight());

        mPath.moveTo(mGuidelineValues.get(1), 0);
        mPath.lineTo(mGuidelineValues.get(1), getHeight());

        mPath.moveTo(mGuidelineValues.get(2), 0);
        mPath.lineTo(mGuidelineValues.get(2), getHeight());

        mPath.moveTo(mGuidelineValues.get(3), 0);
        mPath.lineTo(mGuidelineValues.get(3), getHeight());

        mPath.moveTo(mGuidelineValues.get(4), 0);
        mPath.lineTo(mGuidelineValues.get(4), getHeight());

        mPath.moveTo(mGuidelineValues.get(5), 0);
        mPath.lineTo(mGuidelineValues.get(5), getHeight());

        // Weekend shading covers column 0, from x 0 to the first boundary, and column 6, from the
        // last guideline to the width.
        mSundayFillPath.reset();

        mSundayFillPath.moveTo(0, 0);
        mSundayFillPath.lineTo(mGuidelineValues.get(0), 0);
        mSundayFillPath.lineTo(mGuidelineValues.get(0), getHeight());
        mSundayFillPath.lineTo(0, getHeight());
        mSundayFillPath.close();

        mSaturdayFillPath.reset();

        mSaturdayFillPath.moveTo(mGuidelineValues.get(5), 0);
        mSaturdayFillPath.lineTo(getWidth(), 0);
        mSaturdayFillPath.lineTo(getWidth(), getHeight());
        mSaturdayFillPath.lineTo(mGuidelineValues.get(5), getHeight());
        mSaturdayFillPath.close();

        float startX = 0, endX = 0;

        // Column n spans from the boundary before it to its own right edge: column 0 starts at 0
        // and column 6 ends at the width. With width 700 and mToday 3, the highlight spans 300 to
        // 400.
        if(mToday > -1){
            switch (mToday){
                case 0:
                    startX = 0;
                    endX = mGuidelineValues.get(0);
                    break;
                case 1:
                    startX = mGuidelineValues.get(0);
                    endX = mGuidelineValues.get(1);
                    break;
                case 2:
                    startX = mGuidelineValues.get(1);
                    endX = mGuidelineValues.get(2);
                    break;
                case 3:
                    startX = mGuidelineValues.get(2);
                    endX = mGuidelineValues.get(3);
                    break;
                case 4:
                    startX = mGuidelineValues.get(3);
                    endX = mGuidelineValues.get(4);
                    break;
                case 5:
                    startX = mGuidelineValues.get(4);
                    endX = mGuidelineValues.get(5);
                    break;
                case 6:
                    startX = mGuidelineValues.get(5);
                    endX = getWidth();
                    break;
            }

            mTodayFillPath.reset();
            mTodayFillPath.moveTo(startX, 0);
            mTodayFillPath.lineTo(endX, 0);
            mTodayFillPath.lineTo(endX, getHeight());
            mTodayFillPath.lineTo(startX, getHeight());
            mTodayFillPath.close();
        }

        // If today is column 0 or 6, that column gets only the today fill and the weekend color is
        // skipped there. Otherwise both weekend fills are drawn, plus today's fill for columns 1
        // to 5. mToday of -1 draws no highlight.
        switch (mToday){
            case 0: {
                canvas.drawPath(mTodayFillPath, mFillPaintToday);
                canvas.drawPath(mSaturdayFillPath, mFillPaintWeekend);

                break;
            }

            case 6: {
                canvas.drawPath(mSundayFillPath, mFillPaintWeekend);
                canvas.drawPath(mTodayFillPath, mFillPaintToday);

                break;
            }

            default: {
                canvas.drawPath(mSundayFillPath, mFillPaintWeekend);
                canvas.drawPath(mSaturdayFillPath, mFillPaintWeekend);

                if(mToday > 0 && mToday < 6){
                    canvas.drawPath(mTodayFillPath, mFillPaintToday);
                }

                break;
            }
        }

        // Dividers are drawn last so they stay visible over the fills.
        canvas.drawPath(mPath, mStrokePaint);
    }

    public WeekdayViewListener getListener() {
        return mListener;
    }

    public void setListener(WeekdayViewListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks from the view's click handlers: selectedDay receives the column index and its day,
     * the holiday and day-off callbacks receive the tagged day, and selectedTrip receives the
     * tagged trip.
     */
    public interface WeekdayViewListener {
        public void selectedDay(int day, CalendarDay calendarDay);
        public void selectedHoliday(CalendarDay calendarDay);
        public void selectedDayOff(CalendarDay calendarDay);
        public void selectedTrip(TripListing tripListing);

    }
}
