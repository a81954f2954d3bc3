/*
 * Shows one help topic as HTML in the base web view and offers menu items to step to the previous
 * or next non-heading topic in HelpTopics, and to share the topic. The starting topic arrives as a
 * serializable argument. onCreate records the ids of the first and last non-heading topics so that
 * previous and next can be disabled at the ends. Content is downloaded only when it is missing:
 * fetchTopic shows a loading dialog and asks the topic to fetch, and the result arrives on the
 * main thread as a Got or Failed message. A failure shows an alert whose button closes the
 * fragment.
 */
package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.HelpTopic;
import com.peldaria.qummute.model.HelpTopics;
import com.peldaria.qummute.view.HTML;
import com.peldaria.qummute.view.SystemActivityDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpTopicFragment extends BaseWebViewFragment {

    public static final String TAG = "QM_HelpTopicFrag";

    private static final String ARGUMENT_HELP_TOPIC = "help_topic";

    private HelpTopic mTopic;
    /**
     * Both ids stay 0 when the topic list is empty or holds only headings.
     */
    private int mFirstTopicId;
    private int mLastTopicId;
    /**
     * Created in onCreateView, hidden in onPause and dismissed in onDestroyView.
     */
    private SystemActivityDialog mSystemActivityDialog;


    public HelpTopicFragment() {
    }


    public static HelpTopicFragment newInstance(HelpTopic topic) {
        Bundle arguments = new Bundle();
        // A null topic adds no argument, so mTopic stays null after onCreate.
        if (topic != null) {
            arguments.putSerializable(ARGUMENT_HELP_TOPIC, topic);
        }

        HelpTopicFragment fragment = new HelpTopicFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTopic = (HelpTopic) arguments.getSerializable(ARGUMENT_HELP_TOPIC);
        }

        // The first loop scans forward and the second scans backward, each stopping at the first
        // non-heading. For example, [Heading A, topic 5, Heading B, topic 9] gives mFirstTopicId 5
        // and mLastTopicId 9.
        if (!HelpTopics.get().getTopics().isEmpty()) {
            for (HelpTopic topic : HelpTopics.get().getTopics()) {
                if (!topic.isTopicHeading()) {
                    mFirstTopicId = topic.getTopicId();
                    break;
                }
            }
            for (int i = HelpTopics.get().getTopics().size() - 1; i >= 0; i--) {
                HelpTopic topic = HelpTopics.get().getTopics().get(i);
                if (!topic.isTopicHeading()) {
                    mLastTopicId = topic.getTopicId();
                    break;
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Walks backward from the index just before the current topic and skips headings.
                // In the example above, from topic 9 at index 3 it skips index 2 and lands on
                // topic 5. On the first topic nothing changes, but the click is still consumed.
                if (menuItem == getPreviousMenuItem()) {
                    if (mTopic.getTopicId() != mFirstTopicId) {
                        for (int i = HelpTopics.get().indexForTopic(mTopic.getTopicId()) - 1; i >= 0; i--) {
                            HelpTopic topic = HelpTopics.get().getTopics().get(i);
                            if (!topic.isTopicHeading()) {
                                mTopic = topic;
                                fetchTopic();
                                break;
                            }
                        }
                    }
                    return true;
                }

                else if (menuItem == getNextMenuItem()) {
                    // Mirror of the previous-item case: it walks forward from the next index to
                    // the first non-heading topic, and nothing changes on the last topic.
                    if (mTopic.getTopicId() != mLastTopicId) {
                        for (int i = HelpTopics.get().indexForTopic(mTopic.getTopicId()) + 1;
                             i < HelpTopics.get().getTopics().size(); i++) {
                            HelpTopic topic = HelpTopics.get().getTopics().get(i);
                            if (!topic.isTopicHeading()) {
                                mTopic = topic;
                                fetchTopic();
                                break;
                            }
                        }
                    }
                    return true;
                }

                else if (menuItem == getShareMenuItem()) {
                    // The plain-text share uses a subject built from the app name given by
                    // Branding, the topic title as title and getShareableContent() as body, shown
                    // through a chooser.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_topic_share_title, Branding.get(getActivity()).getAppName()));
                    shareIntent.putExtra(Intent.EXTRA_TITLE, mTopic.getTitle());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getShareableContent());
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.global_button_label_share)));
                    return true;
                }

                return false;
            }

        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }


    @Override
    public void updateOptionsMenu() {
        // Hides the delete item supplied by the base menu, then sets the enabled state of the
        // navigation and share items.
        super.updateOptionsMenu();
        if (getDeleteMenuItem() != null) {
            getDeleteMenuItem().setVisible(false);
        }
        updateOptionMenuItems();
    }


    private void updateOptionMenuItems() {
        // While the topic is downloading, all items are disabled. Otherwise previous is off on the
        // first topic, next is off on the last, and share is on.
        if (mTopic.isGettingTopic()) {
            disableOptionsMenuItems();
        } else {
            if (mTopic.getTopicId() == mFirstTopicId) {
                disablePreviousMenuItem();
            } else {
                enablePreviousMenuItem();
            }

            if (mTopic.getTopicId() == mLastTopicId) {
                disableNextMenuItem();
            } else {
                enableNextMenuItem();
            }

            enableShareMenuItem();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();
            fetchTopic();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        mSystemActivityDialog.hide();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }


    private void fetchTopic() {
        // Null or empty content starts a download behind the loading dialog. Cached content is
        // shown at once, and the dialog and menu update are skipped.
        if ((mTopic.getContent() == null) || mTopic.getContent().isEmpty()) {
            mSystemActivityDialog.showLoading(false);
            updateOptionMenuItems();
            mTopic.fetchTopic(getActivity());
        } else {
            showTopic();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotHelpTopicMessage(HelpTopic.GotHelpTopicMessage message) {
        // Hides the dialog, updates the menu items for the finished fetch and renders the content.
        mSystemActivityDialog.hide();
        updateOptionMenuItems();
        showTopic();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetHelpTopicMessage(HelpTopic.FailedToGetHelpTopicMessage message) {
        mSystemActivityDialog.hide();
        // The positive button dismisses the fragment, so a topic that failed to load is not left
        // on screen.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.help_topic_alert_message_download_error));

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });

            builder.show();
        }
    }


    private void setTitle() {
        if (updateMoreFragment()) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(R.string.help_topic_title));
            }
        }
    }


    private void showTopic() {
        // Renders only non-empty content; wrapHelpTopic builds the HTML page passed to the web
        // view.
        if (mTopic != null) {
            if ((mTopic.getContent() != null) && !mTopic.getContent().isEmpty()) {
                updateWebView(HTML.get(getActivity()).wrapHelpTopic(mTopic));
            }
        }
    }

}
