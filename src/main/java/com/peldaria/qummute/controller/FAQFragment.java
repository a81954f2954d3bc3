/*
 * Shows one FAQ's answer as HTML in the inherited web view and lets the user step to the previous
 * or next FAQ or share the current one. The starting FAQ arrives through the fragment arguments.
 * onCreate records the ids of the first and last entries in the FAQs list, and
 * updateOptionMenuItems compares the current id with them to enable or disable the previous and
 * next items. A menu selection moves mFAQ by one index in that list, redraws it with showFAQ and
 * refreshes those items.
 */
package com.peldaria.qummute.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.FAQ;
import com.peldaria.qummute.model.FAQs;
import com.peldaria.qummute.view.HTML;

public class FAQFragment extends BaseWebViewFragment {
    public static final String TAG = "QM_FAQFragment";
    private static final String ARGUMENT_FAQ = "faq";

    private int mFirstFAQId;
    private int mLastFAQId;

    private FAQ mFAQ;

    /**
     * The FAQ is stored in the arguments bundle as a Serializable, so onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static FAQFragment newInstance(FAQ faq) {

        Bundle args = new Bundle();

        args.putSerializable(ARGUMENT_FAQ, faq);

        FAQFragment fragment = new FAQFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(ARGUMENT_FAQ)) {
                mFAQ = (FAQ) bundle.getSerializable(ARGUMENT_FAQ);
            }
        }

        // With an empty list, both bounds stay at their default of 0.
        if (!FAQs.get().getFAQS().isEmpty()) {
            mFirstFAQId = FAQs.get().getFAQS().get(0).getFaqId();
            mLastFAQId = FAQs.get().getFAQS().get(FAQs.get().getFAQS().size() - 1).getFaqId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup root, Bundle savedInstanceState) {

        View view = super.onCreateView(layoutInflater, root, savedInstanceState);

        // Provide options menu
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {updateOptionsMenu();}

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem == getPreviousMenuItem()) {
                    if (mFAQ.getFaqId() != mFirstFAQId) {
                        // The shifted index is checked against the list size before use. For
                        // example, a FAQ at index 3 moves to index 2, while an out-of-range result
                        // leaves the current FAQ and the buttons unchanged.
                        int position = FAQs.get().indexForFAQ(mFAQ.getFaqId()) - 1; // go back one record.
                        if (position >= 0 && position < FAQs.get().getFAQS().size()) {
                            mFAQ = FAQs.get().getFAQS().get(position);
                            showFAQ();
                            updateOptionMenuItems();
                        }
                    }

                    return true;
                }
                if (menuItem == getNextMenuItem()) {
                    if (mFAQ.getFaqId() != mLastFAQId) {
                        int position = FAQs.get().indexForFAQ(mFAQ.getFaqId()) + 1; // go forward one record.
                        if (position >= 0 && position < FAQs.get().getFAQS().size()) {
                            mFAQ = FAQs.get().getFAQS().get(position);
                            showFAQ();
                            updateOptionMenuItems();
                        }
                    }
                    return true;
                }
                if (menuItem == getShareMenuItem()) {

                    // Builds a plain-text share: the subject is formatted with the app name, the
                    // title is the question and the body comes from getShareableContent. A chooser
                    // lets the user pick the target app.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("text/plain");

                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(AppResources.string.faq_share_title, Branding.get(getActivity()).getAppName()));
                    intent.putExtra(Intent.EXTRA_TITLE, mFAQ.getQuestion());
                    intent.putExtra(Intent.EXTRA_TEXT, getShareableContent());

                    startActivity(Intent.createChooser(intent, getString(AppResources.string.global_button_label_share)));
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    @Override
    public void updateOptionsMenu() {
        super.updateOptionsMenu();
        // Hides the delete item supplied by the base menu, so it never shows on this screen.
        if (getDeleteMenuItem() != null) {getDeleteMenuItem().setVisible(false);}
        updateOptionMenuItems();
    }


    private void updateOptionMenuItems() {
        // determines next and previous enable status
        if (mFAQ.getFaqId() == mFirstFAQId) {
            disablePreviousMenuItem();
        } else {
            enablePreviousMenuItem();
        }
        if (mFAQ.getFaqId() == mLastFAQId) {
            disableNextMenuItem();
        } else {
            enableNextMenuItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All screen setup is skipped when updateMoreFragment() returns false.
        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();
            showFAQ();
        }
    }

    private void setTitle() {
        if (updateMoreFragment()) {
            if (getActivity() != null) {getActivity().setTitle("");}
        }
    }

    private void showFAQ() {
        // A FAQ with a null or empty answer leaves the web view showing whatever it held before.
        if (mFAQ != null && mFAQ.getAnswer() != null && !mFAQ.getAnswer().isEmpty()) {
            String faqBody = HTML.get(getActivity()).wrapFAQ(mFAQ);
            updateWebView(faqBody);
        }
    }

}
