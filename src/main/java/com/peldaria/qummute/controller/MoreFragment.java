/*
 * Builds and runs the More tab. The tab is a RecyclerView list of section headers and entries, and
 * its contents depend on login state, branding flags, cobrand ids, fetched social network links
 * and special events. On each resume it first shows any blocking account alert or deep-link
 * target, then rebuilds the list, then starts a chain of fetches that advances through EventBus
 * result events: cobranding, messages, social networks, then special events, after which the list
 * is rebuilt again. The rows are a shared list of int codes; getItemViewType maps each code to a
 * holder layout, and the same code becomes the row view's tag so MoreHolder.onClick can route taps
 * to the show methods.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Cobranding;
import com.peldaria.qummute.model.CommuteMileageRate;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.model.SocialNetworks;
import com.peldaria.qummute.model.SpecialEvent;
import com.peldaria.qummute.model.SpecialEvents;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.CommuteCalculator;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The row model mListItems is created in onCreate and outlives each view. The RecyclerView
 * binding, the menu provider and the EventBus registration follow the view lifecycle instead.
 */
public class MoreFragment extends BaseFragment {

    /**
     * Returned from getTAG and used as the log tag in updateOptionsMenu.
     */
    public static final String TAG = "QM_MoreFragment";
    /**
     * Value reported by getFragmentContainerType.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 1;

    // Fragment Arguments
    private static final String ARGUMENT_GOTO_CONTACT_US = "goto_contact_us";
    /**
     * Bundle keys written by newInstance and read back in onCreate. The goto keys become one-shot
     * navigation flags, and the preselected keys carry the id or type handed to the screen that
     * opens.
     */
    private static final String ARGUMENT_GOTO_CONTACT_US_FORM = "goto_contact_us_form";
    private static final String ARGUMENT_GOTO_FAQS = "goto_faqs";
    private static final String ARGUMENT_GOTO_HELP = "goto_help";
    private static final String ARGUMENT_GOTO_LEGAL_DOCUMENTS = "goto_legal_documents";
    private static final String ARGUMENT_GOTO_MESSAGES = "goto_message";
    private static final String ARGUMENT_GOTO_MEMBER_DETAILS = "goto_member_details";
    private static final String ARGUMENT_GOTO_PARTNER = "goto_partner";
    private static final String ARGUMENT_GOTO_SOCIAL_MEDIA = "goto_social_media";
    private static final String ARGUMENT_GOTO_SPECIAL_EVENT = "goto_special_event";
    private static final String ARGUMENT_GOTO_SPECIAL_EVENT_LEADERBOARD = "goto_special_leaderboard";
    private static final String ARGUMENT_GOTO_SPECIAL_EVENT_RULES_PRIZES = "goto_special_event_rules_prizes";
    private static final String ARGUMENT_GOTO_CALCULATOR = "goto_calculator";
    private static final String ARGUMENT_DONT_SHOW_POLL = "dont_show_poll";
    private static final String ARGUMENT_PRESELECTED_HELP_TOPIC_ID = "preselected_help_topic_id";
    private static final String ARGUMENT_PRESELECTED_MESSAGE_ID = "preselected_message_id";
    private static final String ARGUMENT_PRESELECTED_MEMBER_ID = "preselected_member_id";
    private static final String ARGUMENT_PRESELECTED_PARTNER_ID = "preselected_partner_id";
    private static final String ARGUMENT_PRESELECTED_SPECIAL_EVENT_ID = "preselected_special_event_id";
    private static final String ARGUMENT_PRESELECTED_LEGAL_DOC_TYPE = "preselected_legal_doc_type";

    // List Headers
    private static final int HEADER_SPECIAL_EVENTS = 23;
    /**
     * Header codes run from 23 to 26 and do not overlap the item codes below. That lets the single
     * int list mix headers and items, and lets every switch tell them apart.
     */
    private static final int HEADER_CONNECT = 24;
    private static final int HEADER_RESOURCES = 25;
    private static final int HEADER_OTHER = 26;

    // List Items
    private static final int LIST_ITEM_SPECIAL_EVENT = 1;
    /**
     * Row codes stored in mListItems. onBindViewHolder passes each code to the holder's bind as
     * its position argument, so the code ends up as the row view's tag and drives
     * MoreHolder.onClick.
     */
    private static final int LIST_ITEM_MESSAGES = 2;
    private static final int LIST_ITEM_ABOUT = 3;
    private static final int LIST_ITEM_COBRAND1 = 4;
    private static final int LIST_ITEM_COBRAND2 = 5;
    private static final int LIST_ITEM_FACEBOOK = 6;
    private static final int LIST_ITEM_TWITTER = 7;
    private static final int LIST_ITEM_INSTAGRAM = 8;
    private static final int LIST_ITEM_LINKEDIN = 9;
    private static final int LIST_ITEM_YOUTUBE = 10;
    private static final int LIST_ITEM_TIKTOK = 11;
    private static final int LIST_ITEM_ERH_GRH = 12;
    private static final int LIST_ITEM_COMMUTE_CALCULATOR = 14;
    private static final int LIST_ITEM_FAQS = 16;
    private static final int LIST_ITEM_HELP = 17;
    private static final int LIST_ITEM_LEGAL = 18;
    private static final int LIST_ITEM_CONTACT_US = 19;
    private static final int LIST_ITEM_PREFERENCES = 20;
    private static final int LIST_ITEM_RATE_APP = 21;
    private static final int LIST_ITEM_VERSION = 22;
    /**
     * Always the last code added by updateSectionsAndTitle, after the version row.
     */
    private static final int FOOTER = 27;

    // View Types
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    /**
     * Returned by getItemViewType and consumed by onCreateViewHolder. Codes with no mapping, such
     * as preferences and rate app, get RECYCLER_VIEW_TYPE_TITLE.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE_DETAIL = 2;
    private static final int RECYCLER_VIEW_TYPE_TITLE_ICON = 3;
    private static final int RECYCLER_VIEW_TYPE_TITLE_ICON_DETAIL = 4;
    private static final int RECYCLER_VIEW_TYPE_SPECIAL_EVENT = 5;
    private static final int RECYCLER_VIEW_TYPE_HEADER = 6;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 7;

    // Fragment Arguments
    private boolean mGoToContactUs;
    /**
     * Copied from the arguments in onCreate. Each flag is cleared by the show method it triggers,
     * so a later onResume does not open the same screen again.
     */
    private boolean mGoToContactUsForm;
    private boolean mGoToFAQs;
    private boolean mGoToHelp;
    private boolean mGoToLegalDocuments;
    private boolean mGoToMessages;
    private boolean mGoToMemberDetails;
    private boolean mGoToPartner;
    private boolean mGoToSpecialEvent;
    private boolean mGoToSpecialEventLeaderboard;
    private boolean mGoToSpecialEventRulesPrizes;
    private boolean mGotoCalculator;
    /**
     * Handed to the opened screen and then reset: showHelp sets the topic to -1,
     * showLegalDocuments sets the type to 0, and showMessages and showMemberDetails set both
     * member and message ids to -1.
     */
    private int mPreselectedHelpTopicId;
    private int mPreselectedMessageId;
    private int mPreselectedMemberId;
    private int mPreselectedPartnerId;
    private int mPreselectedSpecialEventId;
    private int mPreselectedLegalDocType;

    private RecyclerView mRecyclerView;
    /**
     * Row codes in display order. This same list object is given to MoreAdapter, so
     * updateSectionsAndTitle refills it in place rather than replacing it.
     */
    private List<Integer> mListItems;
    private MoreAdapter mAdapter;
    private Menu mOptionsMenu;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when updateAdapter had to skip its work during a transition animation; onAnimationEnd
     * checks it and runs the skipped update.
     */
    private boolean mRefreshAdapter;
    /**
     * True when the last rebuild changed the row count. updateAdapter then re-attaches the adapter
     * instead of only notifying it.
     */
    private boolean mUpdatedListItems;
    /**
     * True from a swipe until doneFetchingSpecialEvents. While set, the fetch chain uses the
     * refresh variants and skips the loading dialog, and any further swipe is ignored.
     */
    private boolean mRefreshing;
    /**
     * Cobrand id read by showCobrand. It is set from a cobrand row tap or from the preselected
     * partner id in onResume.
     */
    private int mCobrandId;
    /**
     * Guards checkToShowPoll so the poll fragment is pushed at most once. Only a swipe refresh or
     * onDestroyView clears it.
     */
    private boolean mShowingPoll;
    /**
     * True between onAnimationStart and onAnimationEnd of the fragment transition.
     */
    private boolean mFragmentAnimating;
    /**
     * Shown by fetchCobranding and fetchSocialNetworks when not refreshing. It is hidden at the
     * end of the chain, by every show method, and on pause.
     */
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Created lazily by showCommuteCalculator and then reused for later opens.
     */
    private CommuteCalculator mCommuteCalculator;

    /**
     * Writes every parameter into the arguments Bundle under its own key. Values are matched by
     * key, not position, so the partner and member ids land under the right keys even though the
     * parameter order and the key order differ.
     */
    public static MoreFragment newInstance(boolean gotoContactUs, boolean gotoContactUsForm, boolean gotoFAQs, boolean gotoHelp, boolean gotoLegalDocuments, boolean gotoMessages, boolean gotoMemberDetails, boolean gotoPartner, boolean gotoSocialMedia, boolean gotoSpecialEvent, boolean gotoSpecialEventLeaderboard, boolean gotoSpecialEventRulesPrizes, boolean gotoCalculator, boolean dontShowPoll, int preferredHelpTopicId, int preferredMessageId, int preferredPartnerId, int preferredMemberId, int preferredSpecialEventId, int preferredLegalDocType) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_GOTO_CONTACT_US, gotoContactUs);
        args.putBoolean(ARGUMENT_GOTO_CONTACT_US_FORM, gotoContactUsForm);
        args.putBoolean(ARGUMENT_GOTO_FAQS, gotoFAQs);
        args.putBoolean(ARGUMENT_GOTO_HELP, gotoHelp);
        args.putBoolean(ARGUMENT_GOTO_LEGAL_DOCUMENTS, gotoLegalDocuments);
        args.putBoolean(ARGUMENT_GOTO_MESSAGES, gotoMessages);
        args.putBoolean(ARGUMENT_GOTO_MEMBER_DETAILS, gotoMemberDetails);
        args.putBoolean(ARGUMENT_GOTO_PARTNER, gotoPartner);
        args.putBoolean(ARGUMENT_GOTO_SOCIAL_MEDIA, gotoSocialMedia);
        args.putBoolean(ARGUMENT_GOTO_SPECIAL_EVENT, gotoSpecialEvent);
        args.putBoolean(ARGUMENT_GOTO_SPECIAL_EVENT_LEADERBOARD, gotoSpecialEventLeaderboard);
        args.putBoolean(ARGUMENT_GOTO_SPECIAL_EVENT_RULES_PRIZES, gotoSpecialEventRulesPrizes);
        args.putBoolean(ARGUMENT_GOTO_CALCULATOR, gotoCalculator);
        args.putBoolean(ARGUMENT_DONT_SHOW_POLL, dontShowPoll);
        args.putInt(ARGUMENT_PRESELECTED_HELP_TOPIC_ID, preferredHelpTopicId);
        args.putInt(ARGUMENT_PRESELECTED_MESSAGE_ID, preferredMessageId);
        args.putInt(ARGUMENT_PRESELECTED_MEMBER_ID, preferredMemberId);
        args.putInt(ARGUMENT_PRESELECTED_PARTNER_ID, preferredPartnerId);
        args.putInt(ARGUMENT_PRESELECTED_SPECIAL_EVENT_ID, preferredSpecialEventId);
        args.putInt(ARGUMENT_PRESELECTED_LEGAL_DOC_TYPE, preferredLegalDocType);

        MoreFragment fragment = new MoreFragment();
        // The framework keeps fragment arguments across recreation, so onCreate restores the flags
        // from them each time.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys fall back to false or 0 from the Bundle getters, which leaves every flag
        // off. The deep-link branches in onResume that need an id also require it to be above 0,
        // so an id of 0 never opens a target.
        Bundle args = getArguments();
        if (args != null) {
            mGoToContactUs = args.getBoolean(ARGUMENT_GOTO_CONTACT_US);
            mGoToContactUsForm = args.getBoolean(ARGUMENT_GOTO_CONTACT_US_FORM);
            mGoToFAQs = args.getBoolean(ARGUMENT_GOTO_FAQS);
            mGoToHelp = args.getBoolean(ARGUMENT_GOTO_HELP);
            mGoToLegalDocuments = args.getBoolean(ARGUMENT_GOTO_LEGAL_DOCUMENTS);
            mGoToMessages = args.getBoolean(ARGUMENT_GOTO_MESSAGES);
            mGoToMemberDetails = args.getBoolean(ARGUMENT_GOTO_MEMBER_DETAILS);
            mGoToPartner = args.getBoolean(ARGUMENT_GOTO_PARTNER);
            mGoToSpecialEvent = args.getBoolean(ARGUMENT_GOTO_SPECIAL_EVENT);
            mGoToSpecialEventLeaderboard = args.getBoolean(ARGUMENT_GOTO_SPECIAL_EVENT_LEADERBOARD);
            mGoToSpecialEventRulesPrizes = args.getBoolean(ARGUMENT_GOTO_SPECIAL_EVENT_RULES_PRIZES);
            mGotoCalculator = args.getBoolean(ARGUMENT_GOTO_CALCULATOR);
            mPreselectedHelpTopicId = args.getInt(ARGUMENT_PRESELECTED_HELP_TOPIC_ID);
            mPreselectedMessageId = args.getInt(ARGUMENT_PRESELECTED_MESSAGE_ID);
            mPreselectedMemberId = args.getInt(ARGUMENT_PRESELECTED_MEMBER_ID);
            mPreselectedPartnerId = args.getInt(ARGUMENT_PRESELECTED_PARTNER_ID);
            mPreselectedSpecialEventId = args.getInt(ARGUMENT_PRESELECTED_SPECIAL_EVENT_ID);
            mPreselectedLegalDocType = args.getInt(ARGUMENT_PRESELECTED_LEGAL_DOC_TYPE);
        }

        // Created once per instance, before any view exists. The adapter is later given this same
        // list, and the list survives view recreation.
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. Registering the same subscriber twice
        // without unregistering would make EventBus throw.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a swipe while a chain is still running, because mRefreshing is only
                // cleared in doneFetchingSpecialEvents at the end of the chain.
                if (!mRefreshing) {
                    mRefreshing = true;
                    // Lets the poll be offered again when this refresh chain ends.
                    mShowingPoll = false;

                    // Logged-in users start the chain at cobranding, whose results lead on to
                    // messages. Logged-out users start at social networks.
                    if (User.get(getActivity()).isLoggedIn()) {
                        fetchCobranding();
                    } else {
                        fetchSocialNetworks();
                    }
                }
            }
        });

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is bound to the view lifecycle owner, so it goes away with the view.
        // onCreateMenu stores the menu and clears it, leaving no option items on this screen, and
        // onMenuItemSelected returns false so nothing is handled here.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                if (updateMoreFragment()) {
                    mOptionsMenu = menu;
                    updateOptionsMenu();
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);
        return view;
    }

    /**
     * Empties the stored options menu. It does nothing before onCreateMenu has stored one, or
     * while the fragment has no activity.
     */
    private void updateOptionsMenu() {
        Log.d(TAG, "updateOptionsMenu: ");
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A positive nextAnim is an animation resource id. With 0 the superclass result is
        // returned with no listener, so mFragmentAnimating stays false and updates are never
        // deferred.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                List<Integer> listItems;

                @Override
                public void onAnimationStart(Animation animation) {
                    // While this is true, updateAdapter does not touch the RecyclerView and only
                    // sets mRefreshAdapter, deferring any rebuild that arrives during the
                    // transition.
                    mFragmentAnimating = true;
                    listItems = new ArrayList<>(mListItems);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;
                    // Runs the adapter update that was deferred while the transition played.
                    if (mRefreshAdapter){
                        updateAdapter();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every step of this resume, including the fetch chain, runs only when updateMoreFragment
        // returns true.
        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();

            // Account alerts are checked in this order: expired password, expired profile, email
            // verification. They cannot be cancelled; their only button opens the Me screen. When
            // one is shown, no deep-link target or poll opens on this resume.
            if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isPasswordExpired()) {
                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(getActivity());
                AlertBuilder.setCancelable(false);
                AlertBuilder.setTitle(getString(R.string.global_alert_title_password_expired));
                AlertBuilder.setMessage(getString(R.string.global_alert_message_password_expired));
                AlertBuilder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showPassword();
                            }
                        });
                AlertBuilder.show();
            } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isProfileExpired()) {
                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(getActivity());
                AlertBuilder.setCancelable(false);
                AlertBuilder.setTitle(getString(R.string.global_alert_title_profile_expired));
                AlertBuilder.setMessage(getString(R.string.global_alert_message_profile_expired));
                AlertBuilder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showProfile();
                            }
                        });
                AlertBuilder.show();
            } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isVerifyEmail()) {
                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(getActivity());
                AlertBuilder.setCancelable(false);
                AlertBuilder.setTitle(getString(R.string.global_alert_title_verify_account));
                AlertBuilder.setMessage(getString(R.string.global_alert_message_verify_account));
                AlertBuilder.setPositiveButton(R.string.global_button_label_go_to_profile,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showProfile();
                            }
                        });
                AlertBuilder.show();
            } else if (mGoToContactUs || mGoToContactUsForm) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (mGoToContactUs) {
                            showContactUs();
                        } else if (mGoToContactUsForm) {
                            showContactUsForm();
                        }
                    }
                }, 200L);
            } else if (mGoToFAQs) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showFAQs();
                    }
                }, 200L);
            } else if (mGoToHelp) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showHelp();
                    }
                }, 200L);
            } else if (mGoToLegalDocuments) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showLegalDocuments();
                    }
                }, 200L);
            } else if (mGoToMessages && User.get(getActivity()).isLoggedIn()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showMessages();
                    }
                }, 200L);
            } else if (mGoToMemberDetails && User.get(getActivity()).isLoggedIn() && mPreselectedMemberId > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showMemberDetails();
                    }
                }, 200L);
            } else if (mGoToPartner && User.get(getActivity()).isLoggedIn() && mPreselectedPartnerId > 0) {
                // Copied before the post so that the delayed showCobrand opens the preselected
                // partner.
                mCobrandId = mPreselectedPartnerId;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showCobrand();
                    }
                }, 200L);
            } else {
                // With no deep link pending, the poll check runs after the same delay.
                // doneFetchingSpecialEvents checks again later, and mShowingPoll stops the second
                // check from pushing a second poll.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        checkToShowPoll();
                    }
                }, 200L);
            }

            // Builds rows from cached model data right away, so the list has content before any
            // fetch returns. doneFetchingSpecialEvents rebuilds it with the fetched data.
            updateSectionsAndTitle();

            updateUI();

            // The rate result arrives in onGotCommuteMileageRateMessage, which opens the
            // calculator if the calculator flag is set.
            CommuteMileageRate.get().fetchRate(getActivity());

            // Starts the same chain as a swipe, but with mRefreshing false, so the plain fetch
            // variants and the loading dialog are used.
            if (User.get(getActivity()).isLoggedIn()) {
                fetchCobranding();
            } else {
                fetchSocialNetworks();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden rather than dismissed, so the same dialog object can show again after resume.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissed here because the dialog was built for this view's activity. mShowingPoll is
        // reset so the next view can offer the poll again.
        mSystemActivityDialog.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        mShowingPoll = false;

        // Stops result events reaching this fragment after its views are gone; handlers such as
        // doneFetchingSpecialEvents touch mSwipeRefreshLayout.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the rows in four sections and replaces mListItems in place. Special events come
     * first, with one row per event. Connect appears only if it has rows; Resources and Other
     * always appear. Example: a logged-out user with no events or links gets 9 rows (Resources
     * header, calculator, FAQs, legal, contact, Other header, preferences, version, footer). A
     * logged-in user with two events and only messages under Connect gets 16 rows.
     */
    private void updateSectionsAndTitle() {
        boolean updatedListItems = false;
        List<Integer> listItems = new ArrayList<>();

        List<SpecialEvent> events = SpecialEvents.get().getEvents();
        if (events != null && !SpecialEvents.get().getEvents().isEmpty()) {
            List<Integer> specialEventItems = new ArrayList<>();
            // The events must stay at the top, with this header at index 0, because
            // onBindViewHolder maps an event row at position p to event p - 1.
            specialEventItems.add(HEADER_SPECIAL_EVENTS);

            // Adds identical codes, one per event. Which event a row shows comes from its
            // position, not from its code.
            for (int i = 0; i < SpecialEvents.get().getEvents().size(); i++) {
                specialEventItems.add(LIST_ITEM_SPECIAL_EVENT);
            }

            if (!specialEventItems.isEmpty()) {
                listItems.addAll(specialEventItems);
            }
        }

        List<Integer> connectItems = new ArrayList<>();
        // Messages, about and cobrand rows are for logged-in users only; the social rows below are
        // added for everyone.
        if (User.get(getActivity()).isLoggedIn()) {
            connectItems.add(LIST_ITEM_MESSAGES);

            // The about row needs branding, the show-about flag and a non-null getAppStoreWebsite.
            // Tapping the row opens getWebsite.
            if (Branding.get(getActivity()).isBranded() && Branding.get(getActivity()).isShowAboutUs() && Branding.get(getActivity()).getAppStoreWebsite() != null) {
                connectItems.add(LIST_ITEM_ABOUT);
            }

            // A cobrand row needs both the branding permission and a positive id. The id is read
            // again from Cobranding at tap time.
            if (Branding.get(getActivity()).isAllowCobrand1() && Cobranding.get().getCobrandId1() > 0) {
                connectItems.add(LIST_ITEM_COBRAND1);
            }

            if (Branding.get(getActivity()).isAllowCobrand2() && Cobranding.get().getCobrandId2() > 0) {
                connectItems.add(LIST_ITEM_COBRAND2);
            }
        }

        // Each social row appears when its list is non-null and non-empty. Tapping it opens a link
        // only when the list has exactly one entry.
        if (SocialNetworks.get().getFacebook() != null && !SocialNetworks.get().getFacebook().isEmpty()) {
            connectItems.add(LIST_ITEM_FACEBOOK);
        }

        if (SocialNetworks.get().getTwitter() != null && !SocialNetworks.get().getTwitter().isEmpty()) {
            connectItems.add(LIST_ITEM_TWITTER);
        }

        if (SocialNetworks.get().getInstagram() != null && !SocialNetworks.get().getInstagram().isEmpty()) {
            connectItems.add(LIST_ITEM_INSTAGRAM);
        }

        if (SocialNetworks.get().getLinkedIn() != null && !SocialNetworks.get().getLinkedIn().isEmpty()) {
            connectItems.add(LIST_ITEM_LINKEDIN);
        }

        if (SocialNetworks.get().getYouTube() != null && !SocialNetworks.get().getYouTube().isEmpty()) {
            connectItems.add(LIST_ITEM_YOUTUBE);
        }

        if (SocialNetworks.get().getTikTok() != null && !SocialNetworks.get().getTikTok().isEmpty()) {
            connectItems.add(LIST_ITEM_TIKTOK);
        }

        // The Connect header is added only when rows go under it. A logged-out user with no social
        // links therefore gets no Connect section at all.
        if (!connectItems.isEmpty()) {
            listItems.add(HEADER_CONNECT);
            listItems.addAll(connectItems);
        }

        listItems.add(HEADER_RESOURCES);

        // Needs login, the ERH/GRH access flag and a non-empty ERH/GRH name from branding.
        // showERHGRH checks the name again before opening.
        if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isERHGRHAccess() && Branding.get(getActivity()).getERHGRHName() != null && !Branding.get(getActivity()).getERHGRHName().isEmpty()) {
            listItems.add(LIST_ITEM_ERH_GRH);
        }

        listItems.add(LIST_ITEM_COMMUTE_CALCULATOR);

        listItems.add(LIST_ITEM_FAQS);

        if (User.get(getActivity()).isLoggedIn()) {
            listItems.add(LIST_ITEM_HELP);
        }

        listItems.add(LIST_ITEM_LEGAL);

        listItems.add(LIST_ITEM_CONTACT_US);

        listItems.add(HEADER_OTHER);

        listItems.add(LIST_ITEM_PREFERENCES);

        if (User.get(getActivity()).isLoggedIn()) {
            listItems.add(LIST_ITEM_RATE_APP);
        }

        listItems.add(LIST_ITEM_VERSION);

        listItems.add(FOOTER);

        // Only a change in row count marks the list as updated. A different mix of codes at the
        // same size goes through notifyDataSetChanged, which still rebinds every row. Example:
        // going from 9 rows to 16 after login sets the flag, but swapping one social row for
        // another keeps 9 rows and does not.
        if (listItems.size() != mListItems.size()) {
            updatedListItems = true;
        }

        // Refilled in place because MoreAdapter holds this same list object.
        mListItems.clear();
        mListItems.addAll(listItems);
        mUpdatedListItems = updatedListItems;
    }

    /**
     * Sets the activity title only when updateMoreFragment returns true and the fragment is
     * attached.
     */
    private void setTitle() {
        if (updateMoreFragment() && getActivity() != null) {
            getActivity().setTitle(getString(R.string.more_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * Does nothing when detached. During a transition, or before the RecyclerView exists, it only
     * sets mRefreshAdapter for a later retry. The first real call creates the adapter on
     * mListItems. Later calls re-attach the adapter when the row count changed or the RecyclerView
     * has none, which makes RecyclerView drop its old holders; otherwise they call
     * notifyDataSetChanged.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating && mRecyclerView != null) {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new MoreAdapter(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    // A view recreated after onDestroyView has a RecyclerView with no adapter
                    // while mAdapter survives, so this branch attaches the existing adapter to the
                    // new view.
                    if (mUpdatedListItems || mRecyclerView.getAdapter() == null) {
                        mUpdatedListItems = false;
                        mAdapter.setListItems(mListItems);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * During a swipe it calls refreshCobranding, with the swipe spinner as the only feedback.
     * Otherwise it shows the loading dialog and calls fetchCobranding. When detached it makes no
     * call, so no result event continues the chain.
     */
    private void fetchCobranding() {
        if (getActivity() != null) {
            if (mRefreshing) {
                Cobranding.get().refreshCobranding(getActivity());
            } else {
                mSystemActivityDialog.showLoading(false);
                Cobranding.get().fetchCobranding(getActivity());
            }
        }
    }

    /**
     * Success and failure both move on to messages, so one failed source does not stop the later
     * fetches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotCobrandingMessage(Cobranding.GotCobrandingMessage message) {
        fetchMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetCobrandingMessage(Cobranding.FailedToGetCobrandingMessage message) {
        fetchMessages();
    }

    /**
     * Calls refreshMessages during a swipe and fetchMessages otherwise; its result events lead to
     * fetchSocialNetworks.
     */
    private void fetchMessages() {
        if (mRefreshing) {
            Messages.get().refreshMessages(getActivity());
        } else {
            Messages.get().fetchMessages(getActivity());
        }
    }

    /**
     * After a successful messages fetch, the chain continues only when the host BottomNavActivity
     * reports the More tab as selected. A failed fetch continues regardless.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMessagesMessage(Messages.GotMessagesMessage message) {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null && bottomNavActivity.moreTabSelected()) {

            fetchSocialNetworks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetMessagesMessage(Messages.FailedToGetMessagesMessage message) {
        fetchSocialNetworks();
    }

    /**
     * Makes the same refresh-or-fetch choice as fetchCobranding. For logged-out users this is the
     * first step of the chain, which is why it also shows the loading dialog.
     */
    private void fetchSocialNetworks() {
        if (getActivity() != null) {
            if (mRefreshing) {
                SocialNetworks.get().refreshSocialNetworks(getActivity());
            } else {
                mSystemActivityDialog.showLoading(false);
                SocialNetworks.get().fetchSocialNetworks(getActivity());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotSocialNetworksMessage(SocialNetworks.GotSocialNetworksMessage message) {
        fetchSpecialEvents();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetSocialNetworksMessage(SocialNetworks.FailedToGetSocialNetworksMessage message) {
        fetchSpecialEvents();
    }

    /**
     * Last fetch of the chain. It shows no dialog, because the social networks step already did
     * when not refreshing.
     */
    private void fetchSpecialEvents() {
        if (getActivity() != null) {
            if (mRefreshing) {
                SpecialEvents.get().refreshEvents(getActivity());
            } else {
                SpecialEvents.get().fetchEvents(getActivity());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotSpecialEventsMessage(SpecialEvents.GotSpecialEventsMessage message) {
        doneFetchingSpecialEvents();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetSpecialEventsMessage(SpecialEvents.FailedToGetSpecialEventsMessage message) {
        doneFetchingSpecialEvents();
    }

    /**
     * Ends the chain. It clears mRefreshing so a new swipe is accepted, stops the spinner, hides
     * the dialog, rebuilds the rows from fetched data and updates the adapter, then opens the
     * preselected event or checks for a poll.
     */
    private void doneFetchingSpecialEvents() {
        mRefreshing = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mSystemActivityDialog.hide();

        updateSectionsAndTitle();

        updateUI();

        // A special-event deep link needs a positive id, and the event is matched by id among the
        // fetched events. With no match nothing opens and the poll is skipped. Once a match opens,
        // showSpecialEvent clears the flags, so later chain ends reach the poll check.
        if ((mGoToSpecialEvent || mGoToSpecialEventLeaderboard || mGoToSpecialEventRulesPrizes) && mPreselectedSpecialEventId > 0) {
            if (SpecialEvents.get().getEvents() != null) {
                for (SpecialEvent event : SpecialEvents.get().getEvents()) {
                    if (event.getEventId() == mPreselectedSpecialEventId) {
                        showSpecialEvent(event);
                        break;
                    }
                }
            }
        } else {
            checkToShowPoll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotCommuteMileageRateMessage(CommuteMileageRate.GotCommuteMileageRateMessage message) {
        // showCommuteCalculator clears the flag, so later rate events do not reopen the
        // calculator.
        if (mGotoCalculator) {
            showCommuteCalculator();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetCommuteMileageRateMessage(CommuteMileageRate.FailedToGetCommuteMileageRateMessage message) {
        // Do Nothing
    }

    /**
     * Pushes the poll only when one exists, it has not been answered, and none has been pushed
     * since mShowingPoll was last cleared. The flag is set before the fragment change, so an
     * immediate second call does nothing.
     */
    private void checkToShowPoll() {
        if (!mShowingPoll && Messages.get().getPoll() != null && !Messages.get().getPoll().isResponded()) {
            mShowingPoll = true;
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null) {
                bottomNavActivity.changeFragment(PollFragment.newInstance());
            }
        }
    }

    /**
     * mCobrandId must be set before this call; the row taps and the partner deep link both set it
     * first.
     */
    private void showCobrand() {
        mGoToPartner = false;
        showFragment(CobrandFragment.newInstance(mCobrandId), false);
    }

    /**
     * Logged-in users go to the help topics screen; logged-out users go straight to the form.
     */
    public void showContactUs() {
        mGoToContactUs = false;
        mSystemActivityDialog.hide();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            if (User.get(getActivity()).isLoggedIn()) {
                bottomNavActivity.changeFragment(ContactUsTopHelpTopicsFragment.newInstance());
            } else {
                bottomNavActivity.changeFragment(ContactUsFormFragment.newInstance());
            }
        }
    }

    public void showContactUsForm() {
        mGoToContactUsForm = false;
        mSystemActivityDialog.hide();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(ContactUsFormFragment.newInstance());
        }
    }

    /**
     * Like the other show methods, it hides the loading dialog first so the dialog does not stay
     * over the new screen.
     */
    private void showFAQs() {
        mGoToFAQs = false;
        mSystemActivityDialog.hide();
        showFragment(FAQsFragment.newInstance(), false);
    }

    /**
     * The preselected topic is used once. Later taps on the help row pass -1.
     */
    private void showHelp() {
        mGoToHelp = false;
        mSystemActivityDialog.hide();
        showFragment(HelpTopicsFragment.newInstance(mPreselectedHelpTopicId), false);
        mPreselectedHelpTopicId = -1;
    }

    private void showLegalDocuments() {
        mGoToLegalDocuments = false;
        mSystemActivityDialog.hide();
        showFragment(LegalDocumentsFragment.newInstance(mPreselectedLegalDocType), false);
        // Reset to 0 so later taps on the legal row open with no preselected type.
        mPreselectedLegalDocType = 0;
    }

    private void showMessages() {
        mGoToMessages = false;
        mSystemActivityDialog.hide();
        // Passes -1 as the member id so the messages screen opens without a member. The message id
        // is used once and then reset.
        showFragment(MessagesFragment.newInstance(-1, mPreselectedMessageId), false);
        mPreselectedMemberId = -1;
        mPreselectedMessageId = -1;
    }

    private void showMemberDetails() {
        mGoToMemberDetails = false;
        mSystemActivityDialog.hide();
        // Opens the same screen keyed by member instead, passing -1 for the message.
        showFragment(MessagesFragment.newInstance(mPreselectedMemberId, -1), false);
        mPreselectedMemberId = -1;
        mPreselectedMessageId = -1;
    }

    private void showSpecialEvent(SpecialEvent event) {
        mSystemActivityDialog.hide();

        // The fragment is built before the flags are cleared because it reads the leaderboard and
        // rules/prizes flags.
        SpecialEventFragment fragment = SpecialEventFragment.newInstance(event, mGoToSpecialEventLeaderboard, mGoToSpecialEventRulesPrizes);
        mGoToSpecialEvent = false;
        mGoToSpecialEventLeaderboard = false;
        mGoToSpecialEventRulesPrizes = false;
        showFragment(fragment, false);
    }

    private void showERHGRH() {
        mSystemActivityDialog.hide();

        if (Branding.get(getActivity()).getERHGRHName() != null && !Branding.get(getActivity()).getERHGRHName().isEmpty()) {
            RewardsFragment fragment;
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();

            // A positive getERHGHRId opens RewardsFragment with true and that id; otherwise it is
            // created with false, 0 and 200.
            fragment = Branding.get(getActivity()).getERHGHRId() > 0 ? RewardsFragment.newInstance(true, Branding.get(getActivity()).getERHGHRId(), 0) : RewardsFragment.newInstance(false, 0, 200);

            if (bottomNavActivity != null) {
                // Replaces the bottom-navigation fragment rather than pushing a screen onto this
                // tab.
                bottomNavActivity.changeBottomNavFragment(fragment);
            }
        }
    }

    private void showFacebook() {
        mSystemActivityDialog.hide();

        // Only a single configured entry opens; with two or more entries the tap does nothing. The
        // list is non-empty here because the row exists only for a non-empty list.
        if (SocialNetworks.get().getFacebook().size() == 1 && getActivity() != null) {
            showSocialNetwork(SocialNetworks.get().getFacebook().get(0).getUrl(getActivity()));
        }
    }

    private void showTwitter() {
        mSystemActivityDialog.hide();

        if (SocialNetworks.get().getTwitter().size() == 1 && getActivity() != null) {
            showSocialNetwork(SocialNetworks.get().getTwitter().get(0).getUrl(getActivity()));
        }
    }

    private void showInstagram() {
        mSystemActivityDialog.hide();

        if (SocialNetworks.get().getInstagram().size() == 1 && getActivity() != null) {
            showSocialNetwork(SocialNetworks.get().getInstagram().get(0).getUrl(getActivity()));
        }
    }

    private void showLinkedIn() {
        mSystemActivityDialog.hide();

        if (SocialNetworks.get().getLinkedIn().size() == 1 && getActivity() != null) {
            showSocialNetwork(SocialNetworks.get().getLinkedIn().get(0).getUrl(getActivity()));
        }
    }

    private void showYouTube() {
        mSystemActivityDialog.hide();

        if (SocialNetworks.get().getYouTube().size() == 1 && getActivity() != null) {
            showSocialNetwork(SocialNetworks.get().getYouTube().get(0).getUrl(getActivity()));
        }
    }

    private void showTikTok() {
        mSystemActivityDialog.hide();

        if (SocialNetworks.get().getTikTok().size() == 1 && getActivity() != null) {
            showSocialNetwork(SocialNetworks.get().getTikTok().get(0).getUrl(getActivity()));
        }
    }

    /**
     * Empty strings are ignored. A browsable VIEW intent is started when some app resolves it;
     * otherwise a chooser with an empty title is started for a plain VIEW intent. NEW_TASK starts
     * the target in its own task.
     */
    private void showSocialNetwork(String socialNetworkUrlString) {
        if (!socialNetworkUrlString.isEmpty() && getActivity() != null) {
            Uri socialNetworkUrl = Uri.parse(socialNetworkUrlString);
            if (socialNetworkUrl != null) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, socialNetworkUrl);
                webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (webIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(webIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, socialNetworkUrl);
                    Intent chooserIntent = Intent.createChooser(intent, "");
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooserIntent);
                }
            }
        }
    }

    private void showPreferences() {
        mSystemActivityDialog.hide();

        showFragment(new PreferencesFragment(), false);
    }

    private void showRateApp() {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            // The market scheme goes to the store app. If no app handles it, the
            // ActivityNotFoundException falls back to the web page, and if that also fails the tap
            // does nothing.
            Uri marketUrl = Uri.parse("market://details?id=com.example.transitapp");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUrl);
            // These flags open the store page as a separate document task that is not kept in
            // history.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                Uri webUrl = Uri.parse("http://play.google.com/store/apps/details?id=com.example.transitapp");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webUrl);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(webIntent);
                } catch (ActivityNotFoundException webException) {
                    // No app can open this link, so the tap does nothing.
                }
            }
        }
    }

    /**
     * Public so the host can open the calculator directly. Clearing mGotoCalculator stops the rate
     * handler from reopening it.
     */
    public void showCommuteCalculator() {
        mGotoCalculator = false;
        mSystemActivityDialog.hide();

        // Built once with the current activity and reused for every later open.
        if (mCommuteCalculator == null) {
            mCommuteCalculator = new CommuteCalculator(getActivity());
        }

        mCommuteCalculator.show();
    }

    private void showPassword() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        // showPassword and showProfile pass identical MeFragment arguments except for which single
        // boolean is true: the ninth boolean here, the eleventh in showProfile.
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                true, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(fragment);
        }
    }

    private void showProfile() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        MeFragment fragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false,
                false, false, true, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
        if (bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(fragment);
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * Base holder for every row. The constructor attaches the holder as the click listener, which
     * also makes the row clickable, so holders that must not react call setClickable(false)
     * afterward. bind stores the row's code as the view tag.
     */
    private abstract class MoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MoreHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId) {
            super(inflater.inflate(layoutResId, parent, false));
            itemView.setOnClickListener(this);
        }

        private void bind(int position) {
            itemView.setTag(position);
        }

        @Override
        public void onClick(View v) {
            // The tag is the list item code passed through bind, not the adapter position.
            // Headers, the footer, the version row and any code without a case do nothing here.
            switch ((int) v.getTag()) {
                case LIST_ITEM_MESSAGES:
                    showMessages();
                    break;
                case LIST_ITEM_ABOUT:
                    if (getActivity() != null) {
                        String aboutUsURL = Branding.get(getActivity()).getWebsite();
                        if (aboutUsURL != null && !aboutUsURL.isEmpty()) {
                            // The URL goes through checkUrlStringForHTTP before parsing. An
                            // ActivityNotFoundException when no app can open it is caught, so the
                            // tap just does nothing.
                            Uri uri = Uri.parse(FormCheck.checkUrlStringForHTTP(aboutUsURL));
                            if (uri != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // No app can open this link, so the tap does nothing.
                                }
                            }
                        }
                    }
                    break;
                case LIST_ITEM_COBRAND1:
                    // Reads the id at tap time, not the one present when the row was bound.
                    mCobrandId = Cobranding.get().getCobrandId1();
                    showCobrand();
                    break;
                case LIST_ITEM_COBRAND2:
                    mCobrandId = Cobranding.get().getCobrandId2();
                    showCobrand();
                    break;
                case LIST_ITEM_FACEBOOK:
                    showFacebook();
                    break;
                case LIST_ITEM_TWITTER:
                    showTwitter();
                    break;
                case LIST_ITEM_INSTAGRAM:
                    showInstagram();
                    break;
                case LIST_ITEM_LINKEDIN:
                    showLinkedIn();
                    break;
                case LIST_ITEM_YOUTUBE:
                    showYouTube();
                    break;
                case LIST_ITEM_TIKTOK:
                    showTikTok();
                    break;
                case LIST_ITEM_ERH_GRH:
                    showERHGRH();
                    break;
                case LIST_ITEM_COMMUTE_CALCULATOR:
                    showCommuteCalculator();
                    break;
                case LIST_ITEM_FAQS:
                    showFAQs();
                    break;
                case LIST_ITEM_HELP:
                    showHelp();
                    break;
                case LIST_ITEM_LEGAL:
                    showLegalDocuments();
                    break;
                case LIST_ITEM_CONTACT_US:
                    showContactUs();
                    break;
                case LIST_ITEM_PREFERENCES:
                    showPreferences();
                    break;
                case LIST_ITEM_RATE_APP:
                    showRateApp();
                    break;
            }
        }
    }

    private class HeaderViewHolder extends MoreHolder {
        private final TextView mTitleTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_header);

            // Turns off the clickability the MoreHolder constructor turned on, so header rows
            // ignore taps.
            itemView.setClickable(false);
            mTitleTextView = itemView.findViewById(R.id.list_header_textview);
            mTitleTextView.setClickable(false);
        }

        private void bind(String title, int position) {
            super.bind(position);

            mTitleTextView.setText(title);
        }
    }

    private class SpecialEventViewHolder extends MoreHolder {

        /**
         * The most recently bound event. The click and Glide's failure callback read it when they
         * run, so a recycled holder uses its newest event.
         */
        private SpecialEvent mSpecialEvent;
        private final ImageView mIconImageView;
        private final TextView mTitleTextView;

        private SpecialEventViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title_icon);

            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.list_item_title_icon_textview);
            mIconImageView = itemView.findViewById(R.id.mode_image_view);
        }

        private void bind(SpecialEvent specialEvent) {
            mSpecialEvent = specialEvent;
            if (mSpecialEvent != null) {
                if (mSpecialEvent.getIconURLString() != null && !mSpecialEvent.getIconURLString().isEmpty()) {
                    // Glide.with(this fragment) ties the load to the fragment's lifecycle. On
                    // failure the event's default icon is set directly. Both callbacks return
                    // false, so Glide still does its normal handling afterward.
                    Glide.with(MoreFragment.this).load(mSpecialEvent.getIconURLString()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            mIconImageView.setImageResource(mSpecialEvent.getDefaultIcon());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(mIconImageView);
                } else {
                    // With no icon URL, the default icon is shown without any network load.
                    mIconImageView.setImageResource(mSpecialEvent.getDefaultIcon());
                }

                mTitleTextView.setText(mSpecialEvent.getName());
            }
        }

        @Override
        public void onClick(View view) {
            // Overrides MoreHolder.onClick, so event rows open their event directly instead of
            // going through the code switch. A null event is ignored.
            if (mSpecialEvent != null) {
                showSpecialEvent(mSpecialEvent);
            }
        }
    }

    private class FooterViewHolder extends MoreHolder {

        /**
         * Footer rows are made non-clickable after the base constructor, and their bind only sets
         * the tag.
         */
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind(int position) {
            super.bind(position);
        }
    }

    private class TitleViewHolder extends MoreHolder {
        private final TextView mTitleTextView;

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title);

            // Used for preferences, rate app and any unmapped code; taps go through
            // MoreHolder.onClick.
            mTitleTextView = itemView.findViewById(R.id.list_item_title_textview);
        }

        private void bind(String title, int position) {
            super.bind(position);

            mTitleTextView.setText(title);
        }
    }

    private class TitleDetailViewHolder extends MoreHolder {
        private final TextView mTitleTextView;
        private final TextView mDetailTextView;

        private TitleDetailViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title_detail);

            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mDetailTextView = itemView.findViewById(R.id.detail_textview);
        }

        private void bind(String detail, int position) {
            super.bind(position);

            // The title is fixed to the version label, so this holder only fits the version row;
            // the detail text is the version name.
            mTitleTextView.setText(getString(R.string.more_textview_label_version));
            mDetailTextView.setText(detail);

            // Here position holds the row code. The version row becomes non-clickable, undoing the
            // constructor's click setup.
            switch (position) {
                case LIST_ITEM_VERSION:
                    itemView.setClickable(false);
                    break;
            }
        }
    }

    private class TitleIconViewHolder extends MoreHolder {
        private final TextView mTitleTextView;
        private final ImageView mIconImageView;

        private TitleIconViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title_icon);

            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.list_item_title_icon_textview);
            mIconImageView = itemView.findViewById(R.id.mode_image_view);
        }

        private void bind(int iconResourceId, int colorId, String title, int position) {
            super.bind(position);

            mIconImageView.setImageResource(iconResourceId);
            // -1 means no tint and also clears any filter left from a recycled row; real colors
            // tint with SRC_IN. Because -1 is also opaque white as an ARGB int, white cannot be
            // requested as a tint this way.
            if (colorId != -1) {
                mIconImageView.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
            } else {
                mIconImageView.clearColorFilter();
            }
            mTitleTextView.setText(title);
        }
    }

    private class TitleIconDetailViewHolder extends MoreHolder {
        private final TextView mTitleTextView;
        private final TextView mDetailTextView;
        private final ImageView mIconImageView;

        private TitleIconDetailViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_messages);

            itemView.setOnClickListener(this);
            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mDetailTextView = itemView.findViewById(R.id.detail_textview);
            mIconImageView = itemView.findViewById(R.id.icon_imageview);
        }

        /**
         * Used for the messages row. The title is fixed to the messages label and the badge comes
         * from message counts.
         */
        private void bind(int iconResourceId, int colorId, int position) {
            super.bind(position);

            mIconImageView.setImageResource(iconResourceId);
            if (colorId != -1) {
                mIconImageView.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
            } else {
                mIconImageView.clearColorFilter();
            }
            mTitleTextView.setText(getString(R.string.more_textview_label_messages));

            switch (position) {
                case LIST_ITEM_MESSAGES:
                    // Three cases. No messages clears the badge. Unread messages show the unread
                    // count in white, on a circle below 100 and on a stretchable bubble from 100
                    // up. Otherwise the total count shows in dark gray with no background.
                    // Example: 7 unread gets the circle, 150 unread gets the bubble, and 0 unread
                    // out of 12 shows 12.
                    if (Messages.get().getMessages().isEmpty()) {
                        mDetailTextView.setText(null);
                        mDetailTextView.setBackground(null);
                    } else if (Messages.get().getUnreadMessages() > 0) {
                        int unreadMessages = Messages.get().getUnreadMessages();
                        mDetailTextView.setText(Format.get().numberWithSignificantDigits(unreadMessages, 0));
                        mDetailTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorWhite, null));
                        if (unreadMessages < 100) {
                            mDetailTextView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_circle, null));
                        } else {
                            // Rebuilds a NinePatchDrawable by hand: the chunk comes from the
                            // decoded bitmap and keeps its stretch regions, and a mutable
                            // ARGB_8888 copy is drawn, so the bubble can widen to fit three or
                            // more digits.
                            Bitmap bubbleMap = BitmapFactory.decodeResource(getResources(), R.drawable.rounded_rect_map_address);
                            Bitmap mutableBitmap = bubbleMap.copy(Bitmap.Config.ARGB_8888, true);
                            byte[] chunk = bubbleMap.getNinePatchChunk();
                            NinePatchDrawable patchy = new NinePatchDrawable(getResources(), mutableBitmap, chunk, new Rect(), null);
                            mDetailTextView.setBackground(patchy);
                        }
                    } else {
                        mDetailTextView.setText(Format.get().numberWithSignificantDigits(Messages.get().getMessages().size(), 0));
                        mDetailTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorGrayDark, null));
                        mDetailTextView.setBackground(null);
                    }
                    break;
            }
        }
    }

    private class MoreAdapter extends RecyclerView.Adapter<MoreHolder> {

        /**
         * The same list object as the fragment's mListItems, since updateAdapter passes that list
         * to the constructor and to setListItems.
         */
        private List<Integer> mListItems;

        private MoreAdapter(List<Integer> listItems) {
            this.mListItems = listItems;
        }

        @Override
        public MoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // default is placed above the TITLE case, so any unknown view type falls through to
            // the plain title holder.
            switch (viewType) {
                default:
                case RECYCLER_VIEW_TYPE_TITLE:
                    return new TitleViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_TITLE_DETAIL:
                    return new TitleDetailViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_TITLE_ICON:
                    return new TitleIconViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_TITLE_ICON_DETAIL:
                    return new TitleIconDetailViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_SPECIAL_EVENT:
                    return new SpecialEventViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_FOOTER:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(MoreHolder holder, int position) {
            // Each case casts the holder to the class that getItemViewType maps this code to. The
            // two switches must stay in step or the cast fails.
            int listItem = mListItems.get(position);
            switch (listItem) {
                case HEADER_SPECIAL_EVENTS:
                    ((HeaderViewHolder) holder).bind(getString(R.string.more_textview_header_special_events), listItem);
                    break;
                case HEADER_CONNECT:
                    ((HeaderViewHolder) holder).bind(getString(R.string.more_textview_header_connect), listItem);
                    break;
                case HEADER_RESOURCES:
                    ((HeaderViewHolder) holder).bind(getString(R.string.more_textview_header_resources), listItem);
                    break;
                case HEADER_OTHER:
                    ((HeaderViewHolder) holder).bind(getString(R.string.more_textview_header_other), listItem);
                    break;
                case FOOTER:
                    ((FooterViewHolder) holder).bind(listItem);
                    break;
                case LIST_ITEM_SPECIAL_EVENT:
                    // Works because the special events header is always at index 0 with the event
                    // rows right after it: position 1 shows event 0 and position 2 shows event 1.
                    // An index past the end of the event list binds null.
                    int eventsPosition = position - 1;
                    SpecialEvent event = null;
                    if (SpecialEvents.get().getEvents() != null && !SpecialEvents.get().getEvents().isEmpty() && eventsPosition < SpecialEvents.get().getEvents().size()) {
                        event = SpecialEvents.get().getEvents().get(eventsPosition);
                    }
                    ((SpecialEventViewHolder) holder).bind(event);
                    break;
                case LIST_ITEM_MESSAGES:
                    ((TitleIconDetailViewHolder) holder).bind(R.drawable.ic_list_messages, ResourcesCompat.getColor(getResources(), R.color.colorYellowIcon, null), listItem);
                    break;
                case LIST_ITEM_ABOUT:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_about_us, ResourcesCompat.getColor(getResources(), R.color.colorYellowIcon, null), getString(R.string.more_textview_label_about_us), listItem);
                    break;
                case LIST_ITEM_COBRAND1:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_cobrand, ResourcesCompat.getColor(getResources(), R.color.colorYellowIcon, null), Cobranding.get().getName1(), listItem);
                    break;
                case LIST_ITEM_COBRAND2:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_cobrand, ResourcesCompat.getColor(getResources(), R.color.colorYellowIcon, null), Cobranding.get().getName2(), listItem);
                    break;
                case LIST_ITEM_FACEBOOK:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_facebook, -1, getString(R.string.global_textview_label_facebook), listItem);
                    break;
                case LIST_ITEM_TWITTER:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_x, -1, getString(R.string.global_textview_label_twitter), listItem);
                    break;
                case LIST_ITEM_INSTAGRAM:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_instagram, -1, getString(R.string.global_textview_label_instagram), listItem);
                    break;
                case LIST_ITEM_LINKEDIN:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_linkedin, -1, getString(R.string.global_textview_label_linkedin), listItem);
                    break;
                case LIST_ITEM_YOUTUBE:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_youtube, -1, getString(R.string.global_textview_label_youtube), listItem);
                    break;
                case LIST_ITEM_TIKTOK:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_tiktok, -1, getString(R.string.global_textview_label_tiktok), listItem);
                    break;
                case LIST_ITEM_ERH_GRH:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_erh_grh, ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), Branding.get(getActivity()).getERHGRHName(), listItem);
                    break;
                case LIST_ITEM_COMMUTE_CALCULATOR:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_commute_calculator, ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), getString(R.string.more_textview_label_commute_calculator), listItem);
                    break;
                case LIST_ITEM_FAQS:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_faqs, ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), getString(R.string.more_textview_label_faqs), listItem);
                    break;
                case LIST_ITEM_HELP:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_help, ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), getString(R.string.more_textview_label_help), listItem);
                    break;
                case LIST_ITEM_LEGAL:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_legal, ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), getString(R.string.more_textview_label_legal), listItem);
                    break;
                case LIST_ITEM_CONTACT_US:
                    ((TitleIconViewHolder) holder).bind(R.drawable.ic_list_contact_us, ResourcesCompat.getColor(getResources(), R.color.colorGreenIcon, null), getString(R.string.more_textview_label_contact_us), listItem);
                    break;
                case LIST_ITEM_PREFERENCES:
                    ((TitleViewHolder) holder).bind(getString(R.string.more_textview_label_preferences), listItem);
                    break;
                case LIST_ITEM_RATE_APP:
                    ((TitleViewHolder) holder).bind(getString(R.string.more_textview_label_rate_our_app), listItem);
                    break;
                case LIST_ITEM_VERSION:
                    // Stays empty when the fragment is detached or the package lookup fails;
                    // otherwise it is the package's versionName.
                    String versionState = "";
                    try {
                        if (getActivity() != null) {
                            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            versionState = pInfo.versionName;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // Do Nothing
                    }
                    ((TitleDetailViewHolder) holder).bind(versionState, listItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts headers and the footer as well as item rows.
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Starts as TITLE, so codes without a case, such as rate app, and preferences, whose
            // case is empty, use the plain title layout.
            int viewType = RECYCLER_VIEW_TYPE_TITLE;
            switch (mListItems.get(position)) {
                case LIST_ITEM_SPECIAL_EVENT:
                    viewType = RECYCLER_VIEW_TYPE_SPECIAL_EVENT;
                    break;
                case LIST_ITEM_MESSAGES:
                    viewType = RECYCLER_VIEW_TYPE_TITLE_ICON_DETAIL;
                    break;
                case LIST_ITEM_ABOUT:
                case LIST_ITEM_COBRAND1:
                case LIST_ITEM_COBRAND2:
                case LIST_ITEM_FACEBOOK:
                case LIST_ITEM_TWITTER:
                case LIST_ITEM_INSTAGRAM:
                case LIST_ITEM_LINKEDIN:
                case LIST_ITEM_YOUTUBE:
                case LIST_ITEM_TIKTOK:
                case LIST_ITEM_ERH_GRH:
                case LIST_ITEM_COMMUTE_CALCULATOR:
                case LIST_ITEM_FAQS:
                case LIST_ITEM_HELP:
                case LIST_ITEM_LEGAL:
                case LIST_ITEM_CONTACT_US:
                    viewType = RECYCLER_VIEW_TYPE_TITLE_ICON;
                    break;
                case HEADER_SPECIAL_EVENTS:
                case HEADER_CONNECT:
                case HEADER_RESOURCES:
                case HEADER_OTHER:
                    viewType = RECYCLER_VIEW_TYPE_HEADER;
                    break;
                case LIST_ITEM_PREFERENCES:
                    break;
                case LIST_ITEM_VERSION:
                    viewType = RECYCLER_VIEW_TYPE_TITLE_DETAIL;
                    break;
                case FOOTER:
                    viewType = RECYCLER_VIEW_TYPE_FOOTER;
                    break;
            }

            return viewType;
        }

        public List<Integer> getListItems() {
            return mListItems;
        }

        /**
         * Replaces the backing list. updateAdapter passes the fragment's own list back in, so both
         * keep pointing at the same object.
         */
        public void setListItems(List<Integer> listItems) {
            this.mListItems = listItems;
        }
    }
}
