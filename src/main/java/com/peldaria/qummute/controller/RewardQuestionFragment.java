/*
 * Shows one survey question of a reward as a list and moves the user on when they tap an answer.
 * The fragment reads the reward and a zero-based question index from its arguments, then builds a
 * QuestionAdapter whose rows are a header with the question text, one row per answer, and a
 * footer. A tap records the selection on the shared Reward object, waits briefly, then opens
 * either a profile screen for a marker answer, the next question's fragment, or a mail or email
 * fulfillment screen after the last question. Adapter setup is deferred while a fragment
 * transition animation runs, using flags that the animation listener checks when it ends.
 */
package com.peldaria.qummute.controller;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.model.SurveyAnswer;
import com.peldaria.qummute.model.SurveyQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * One screen per question; the same Reward instance is passed forward through newInstance so that
 * earlier selections travel with it.
 */
public class RewardQuestionFragment extends BaseFragment {

    public static final String TAG = "QM_RewardQuestionFrag";


    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; only their
     * distinctness matters.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER          = 1;
    private static final int RECYCLER_VIEW_TYPE_TITLE           = 2;
    private static final int RECYCLER_VIEW_TYPE_FOOTER          = 3;

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARGUMENT_REWARD                 = "reward";
    private static final String ARGUMENT_QUESTION_NUMBER        = "question_number";


    /**
     * Questions are looked up as mReward.getSurveyQuestions().get(mQuestionNumber) throughout, so
     * mQuestionNumber must be a valid index into that list.
     */
    private Reward mReward;
    private int mQuestionNumber;

    private RecyclerView mRecyclerView;
    private QuestionAdapter mAdapter;

    /**
     * Display labels shown in place of the marker answer texts held in the static fields below.
     */
    private String mSurveyAddLocationString;
    private String mSurveyChangePhoneNumberString;
    /**
     * Marker answer texts set in onCreate and compared case-insensitively against answer text,
     * both to relabel rows and to pick the action screen after a tap.
     */
    private static String _SURVEY_ACTION_STRING_ADD_LOCATION;
    private static String _SURVEY_ACTION_STRING_CHANGE_PHONE;

    /**
     * mFragmentAnimating is true while a transition animation runs; mRefreshAdapter records that
     * an adapter update was skipped meanwhile; mAnswerPending blocks repeat taps until the delayed
     * step runs.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;
    private boolean mAnswerPending;


    /**
     * Menu captured from the MenuProvider so that updateOptionsMenu can be called again from
     * onResume.
     */
    private Menu mOptionsMenu;


    /**
     * A null reward or a negative question number is left out of the bundle, so onCreate keeps its
     * defaults: a null mReward and question 0.
     */
    public static RewardQuestionFragment newInstance(final Reward reward, final int questionNumber) {
        final Bundle args = new Bundle();
        if (reward != null)
            args.putSerializable(ARGUMENT_REWARD, reward);
        if (questionNumber >= 0)
            args.putInt(ARGUMENT_QUESTION_NUMBER, questionNumber);
        final RewardQuestionFragment fragment = new RewardQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    //-----------------------------------------------------------------------
    // LIFECYCLE
    //-----------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set arguments which were provided on instance creating.
        final Bundle args = getArguments();
        // Reading the int as a Serializable works because the bundle holds it boxed as an Integer;
        // when the key is missing, mQuestionNumber stays 0.
        if (args != null) {
            if (args.containsKey(ARGUMENT_REWARD))
                mReward = (Reward) args.getSerializable(ARGUMENT_REWARD);
            if (args.containsKey(ARGUMENT_QUESTION_NUMBER)) {
                final Serializable temp = args.getSerializable(ARGUMENT_QUESTION_NUMBER);
                if (temp != null)
                    mQuestionNumber = (Integer) temp;
            }
        }

        // Get resources used more than once.
        mSurveyAddLocationString = getString(AppResources.string.reward_question_textview_action_add_location);
        mSurveyChangePhoneNumberString = getString(AppResources.string.reward_question_textview_action_change_phone_number);
        // These literals must match the answer text sent with the survey, ignoring case, for the
        // action rows to be recognised.
        _SURVEY_ACTION_STRING_ADD_LOCATION = "{add a location}";
        _SURVEY_ACTION_STRING_CHANGE_PHONE = "{change my phone number}";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate layout.
        final View layout = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        // Match the layout background to the activity.
        matchActivityBackgroundColor(layout);

        // Assign views.
        mRecyclerView = layout.findViewById(AppResources.id.recycler_view);
        // The shared recycler layout also carries a swipe-to-refresh container and a spinner; this
        // screen loads nothing, so both are switched off.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final SwipeRefreshLayout swipeRefreshLayout = layout.findViewById(AppResources.id.swipe_container);
        swipeRefreshLayout.setEnabled(false);

        final ProgressBar spinner = layout.findViewById(AppResources.id.progress_bar);
        spinner.setVisibility(View.INVISIBLE);

        // The provider is tied to the view lifecycle, so it is removed when the view is destroyed
        // and is not added again on each onCreateView.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull final Menu menu, @NonNull final MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }
            @Override
            public boolean onMenuItemSelected(@NonNull final MenuItem menuItem) {
                // Returning false leaves menu item handling to other providers or the activity.
                return false;
            }
        }, getViewLifecycleOwner(),
                Lifecycle.State.CREATED);


        return layout;
    }

    /**
     * Called from both onCreateMenu and onResume; it does nothing until the activity is attached
     * and a menu has been captured.
     */
    private void updateOptionsMenu() {
        // Make sure we have all the data before updating menu.
        if (getActivity() == null || mOptionsMenu == null)
            return;

        // Removes every item from the activity's options menu, so no options are shown while this
        // screen is active.
        mOptionsMenu.clear();

    }


    //-----------------------------------------------------------------------
    // FRAGMENT TRANSITION ANIMATION
    //-----------------------------------------------------------------------
    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        // A nextAnim of 0 means no custom animation, so the default is used and mFragmentAnimating
        // is never set.
        if (nextAnim > 0) {
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    // Setting this makes updateAdapter defer its work until the animation ends, so
                    // the list is not rebuilt mid-transition.
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    mFragmentAnimating = false;
                    // Performs the update that updateAdapter skipped while the animation was
                    // running.
                    if (mRefreshAdapter)
                        updateAdapter();
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();

        updateOptionsMenu();

        // The title is built from the question number and the question count, so mReward must be
        // non-null by this point.
        setTitle();

        updateUI();
    }

    /**
     * The index is shown one-based: index 0 of a four-question survey passes "1" and "4" to the
     * title string.
     */
    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(
                    getString(
                            AppResources.string.reward_question_title,
                            String.valueOf((mQuestionNumber + 1)),
                            String.valueOf(mReward.getSurveyQuestions().size())));
        }
    }


    //-----------------------------------------------------------------------
    // UI FUNCTIONS
    //-----------------------------------------------------------------------
    private void updateUI() {
        updateAdapter();
    }

    /**
     * Runs only while the fragment is attached; otherwise it does nothing and sets no flag.
     */
    private void updateAdapter() {
        if (isAdded()) {

            // If UI is animating, wait until complete to update RecyclerView adapter.
            if (mFragmentAnimating) {
                // The animation listener checks this flag when the animation ends and calls this
                // method again.
                mRefreshAdapter = true;
                return;
            }

            // Adapter has been updated, set refresh flag to false.
            mRefreshAdapter = false;

            // The adapter is built once for this question's answer list and reused on later
            // resumes; only setAdapter is repeated.
            if (mAdapter == null) {
                mAdapter = new QuestionAdapter(mReward.getSurveyQuestions().get(mQuestionNumber).getAnswers());
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Invoked from the delayed tap handler. The marker answer checks come first, so a marker
     * answer on the last question opens the profile screen instead of fulfillment.
     */
    private void answeredQuestion() {
        // If they answered the question with a survey action,
        // then launch the corresponding action fragment.
        if (mReward.getSurveyQuestions().get(mQuestionNumber).getSelectedAnswer().getAnswerText()
                .equalsIgnoreCase(_SURVEY_ACTION_STRING_ADD_LOCATION)) {
            showLocations();
        } else if (mReward.getSurveyQuestions().get(mQuestionNumber).getSelectedAnswer().getAnswerText()
                .equalsIgnoreCase(_SURVEY_ACTION_STRING_CHANGE_PHONE)) {
            showContactInfo();
        }

        // If this is the last question, show the fulfillment page for the reward's mode.
        else if ((mQuestionNumber + 1) == mReward.getSurveyQuestions().size()) {
            // Fulfillment mode 0 opens the mail screen; any other mode opens the email screen.
            if (mReward.getFulfillment().getMode() == 0) {
                showFragment(RewardMailFragment.newInstance(mReward), true);
            } else {
                showFragment(RewardEmailFragment.newInstance(mReward), true);
            }
        }

        // Otherwise, move to the next question.
        else {
            // Opens a new instance for index + 1 carrying the same Reward, so answers already
            // chosen stay on it.
            showFragment(RewardQuestionFragment.newInstance(mReward, mQuestionNumber + 1), true);
        }
    }


    //-----------------------------------------------------------------------
    // NAVIGATION FUNCTIONS
    //-----------------------------------------------------------------------
    private void showLocations() {
        // The cast assumes the host is a BottomNavActivity; the null check below covers only a
        // detached fragment.
        final BottomNavActivity parentActivity = (BottomNavActivity) getActivity();

        // The back stack is cleared before the profile screen is shown in the bottom navigation.
        clearBackStack();

        // Passes the same arguments as showContactInfo except for which single flag is set to
        // true.
        final MeFragment meFragment = MeFragment.newInstance(null,
                0, 0, false, false,
                false, false, false, false, false,
                true, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false, false, false);
        if (parentActivity != null) {
            parentActivity.changeBottomNavFragment(meFragment);
        }
    }

    private void showContactInfo() {
        final BottomNavActivity parentActivity = (BottomNavActivity) getActivity();

        clearBackStack();

        final MeFragment meFragment = MeFragment.newInstance(null,
                0, 0, true, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false, false, false);
        if (parentActivity != null) {
            parentActivity.changeBottomNavFragment(meFragment);
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }


    //-----------------------------------------------------------------------
    // RECYCLERVIEW FUNCTIONS / CLASSES
    //-----------------------------------------------------------------------
    private abstract static class QuestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Each holder inflates its own row layout and makes the whole row its click listener;
         * subclasses override onClick as needed.
         */
        private QuestionHolder(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final int layout) {
            super(inflater.inflate(layout, parent, false));
            itemView.setOnClickListener(this);
        }

        /**
         * The default does nothing, so header and footer taps are ignored.
         */
        @Override
        public void onClick(final View view) {
            // Override onClick on each viewholder class.
        }
    }

    private class HeaderViewHolder extends QuestionHolder {
        private HeaderViewHolder(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent) {
            // The header text comes from the current question at construction, and bind has
            // nothing left to update.
            super(inflater, parent, AppResources.layout.list_item_header);

            final TextView headerTextView = itemView.findViewById(AppResources.id.list_header_textview);
            headerTextView.setText(
                    mReward.getSurveyQuestions().get(mQuestionNumber).getQuestion());
            // Turning clickability off stops the header from giving tap feedback, even though its
            // listener was set in the base constructor.
            itemView.setClickable(false);
            headerTextView.setClickable(false);
        }

        private void bind() {

        }

    }

    /**
     * An empty trailing row; bind does nothing.
     */
    private class FooterViewHolder extends QuestionHolder {
        private FooterViewHolder(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind() {

        }
    }

    private class TitleImageViewHolder extends QuestionHolder {
        /**
         * The answer last bound to this row; onClick reads its id, so a row must be bound before
         * it is tapped.
         */
        private SurveyAnswer mAnswer;
        private final TextView mTitleTextView;
        private final ImageView mCheckImageView;


        private TitleImageViewHolder(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_title_image);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);

            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            // SRC_IN recolors the checkmark with the primary color while keeping the icon's shape.
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorPrimary, null),
                    PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);

            mTitleTextView.setSingleLine(false);
            // The text may wrap and shrinks in 1 dip steps from 16 down to 10 dip to fit long
            // answers.
            mTitleTextView.setAutoSizeTextTypeUniformWithConfiguration(10, 16, 1, TypedValue.COMPLEX_UNIT_DIP);
        }

        /**
         * A null answer leaves the row showing whatever it was last bound to.
         */
        private void bind(final SurveyAnswer answer) {
            if (answer != null) {
                mAnswer = answer;
                // Marker answers get the localized labels; every other answer shows its own text.
                if (mAnswer.getAnswerText().equalsIgnoreCase(_SURVEY_ACTION_STRING_ADD_LOCATION)) {
                    mTitleTextView.setText(mSurveyAddLocationString);
                } else if (mAnswer.getAnswerText().equalsIgnoreCase(_SURVEY_ACTION_STRING_CHANGE_PHONE)) {
                    mTitleTextView.setText(mSurveyChangePhoneNumberString);
                } else {
                    mTitleTextView.setText(mAnswer.getAnswerText());
                }

                // The check shows only on the answer equal to the question's current selection, so
                // recycled rows are reset to hidden.
                if (mReward.getSurveyQuestions().get(mQuestionNumber).getSelectedAnswer() != null
                        && mAnswer.isEqualToSurveyAnswer(mReward.getSurveyQuestions().get(mQuestionNumber).getSelectedAnswer())) {
                    mCheckImageView.setVisibility(View.VISIBLE);
                } else {
                    mCheckImageView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(final View view) {
            // Ignore further taps while a move to the next step is already scheduled.
            if (mAnswerPending)
                return;
            // The flag is shared by every row, so a tap on any other answer is also ignored until
            // the delayed step has run.
            mAnswerPending = true;
            mCheckImageView.setVisibility(View.VISIBLE);
            // Records the choice on the shared Reward; notifyDataSetChanged then rebinds every row
            // so that only this row keeps its check.
            mReward.getSurveyQuestions().get(mQuestionNumber).selectAnswerWithId(mAnswer.getAnswerId());
            mAdapter.notifyDataSetChanged();

            // Wait for .3 seconds, then proceed to next question.
            final Handler handler = new Handler();
            // A Handler built with no Looper posts to the thread that created it, here the main
            // thread, and runs after 300 ms so the check stays visible briefly.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAnswerPending = false;
                    // The flag is cleared first, and navigation is skipped if the fragment was
                    // removed during the delay.
                    if (isAdded())
                        answeredQuestion();
                }
            }, 300);
        }
    }

    /**
     * Rows are the header at position 0, then one per answer, then the footer.
     */
    private class QuestionAdapter extends RecyclerView.Adapter<QuestionHolder> {

        private List<SurveyAnswer> mAnswers;

        private QuestionAdapter(@NonNull final List<SurveyAnswer> answers) {
            super();
            this.mAnswers = answers;
        }

        @Override
        public QuestionHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // The inflater comes from the activity rather than the parent view's context.
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_TITLE:
                    return new TitleImageViewHolder(inflater, parent);
                case RECYCLER_VIEW_TYPE_FOOTER:
                // Any unknown view type falls through to a footer row.
                default:
                    return new FooterViewHolder(inflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(final QuestionHolder holder, final int position) {
            if (position == 0) {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bind();
            } else {
                // For example, with three answers, positions 1 to 3 map to answer indexes 0 to 2,
                // and position 4 gets an index of 3, which makes it the footer.
                final int index = position - 1;
                if (index < mAnswers.size()) {
                    final TitleImageViewHolder listAdViewHolder = (TitleImageViewHolder) holder;
                    listAdViewHolder.bind(mAnswers.get(index));
                } else {
                    final FooterViewHolder settingViewHolder = (FooterViewHolder) holder;
                    settingViewHolder.bind();
                }

            }

        }

        @Override
        public int getItemCount() {
                // Two more than the answer count, for the header and footer; an empty answer list
                // still gives two rows.
                return mAnswers.size() + 2;
        }

        @Override
        public int getItemViewType(final int position) {
            // Uses the same position mapping as onBindViewHolder, so each cast there matches the
            // holder created for that position.
            if (position == 0) {
                return RECYCLER_VIEW_TYPE_HEADER;
            } else {
                final int index = position - 1;
                if (index < mAnswers.size()) {
                    return RECYCLER_VIEW_TYPE_TITLE;
                } else {
                    return RECYCLER_VIEW_TYPE_FOOTER;
                }
            }
        }

        /**
         * Only replaces the list; the caller must notify the adapter for rows to change.
         */
        void setAnswers(@NonNull final List<SurveyAnswer> answers) {
            this.mAnswers = answers;
        }
    }

}
