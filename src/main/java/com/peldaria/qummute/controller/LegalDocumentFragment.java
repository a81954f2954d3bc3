/*
 * Shows one LegalDocument in the web view inherited from BaseWebViewFragment and lets the user
 * share it. newInstance serializes the document into the fragment arguments, and onCreate reads it
 * back. onResume wraps the document as HTML through HTML.wrapLegalDocument and loads it, along
 * with the title and menu. A MenuProvider tied to the view lifecycle handles the share item and
 * hides the navigation and delete items the base class offers.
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

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.LegalDocument;
import com.peldaria.qummute.view.HTML;

public class LegalDocumentFragment extends BaseWebViewFragment {
    public static final String TAG = "QM_LegalDocumentFrag";

    private static final String ARGUMENT_LEGAL_DOCUMENT = "legal_document";

    private LegalDocument mLegalDocument;

    /**
     * Keeping the document in the arguments lets the framework restore it when the fragment is
     * recreated; onCreate reads it from there.
     */
    public static LegalDocumentFragment newInstance(LegalDocument document) {
        // Create arguments.
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_LEGAL_DOCUMENT, document);

        // set the arguments on the fragment.
        LegalDocumentFragment fragment = new LegalDocumentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mLegalDocument = (LegalDocument)
                    args.getSerializable(ARGUMENT_LEGAL_DOCUMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The provider is bound to the view lifecycle, so it is removed when the view is
        // destroyed. onCreateMenu then adjusts the base class's items through updateOptionsMenu.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                // Compares against the base class's share item by identity. Any other item returns
                // false, so other handlers can process it.
                if (item == getShareMenuItem()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("text/plain");
                    // For example, app name "AppName" and title "Privacy Policy" give the subject
                    // "AppName Privacy Policy"; the bare title goes into EXTRA_TITLE.
                    intent.putExtra(Intent.EXTRA_SUBJECT, Branding.get(getActivity()).getAppName()
                            + " " + mLegalDocument.getTitle());
                    intent.putExtra(Intent.EXTRA_TITLE, mLegalDocument.getTitle());
                    intent.putExtra(Intent.EXTRA_TEXT, getShareableContent());
                    // Wrapping in a chooser always shows the app picker, titled with a string
                    // formatted from the document title.
                    startActivity(Intent.createChooser(intent, getString(R.string
                            .legal_share_title_, mLegalDocument.getTitle())));

                    return true;
                }

                return false;
            }
        }, this.getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Each item may still be null when the menu has not been created, so each is checked before it
     * is hidden.
     */
    @Override
    public void updateOptionsMenu() {
        super.updateOptionsMenu();
        if (getDeleteMenuItem() != null) {
            getDeleteMenuItem().setVisible(false);
        }

        if (getPreviousMenuItem() != null) {
            getPreviousMenuItem().setVisible(false);
        }

        if (getNextMenuItem() != null) {
            getNextMenuItem().setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bar, menu, title and content are set up only when updateMoreFragment reports true.
        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();

            if (getActivity() != null) {
                getActivity().setTitle(mLegalDocument.getTitle());
            }

            updateWebView(HTML.get(getActivity()).wrapLegalDocument(mLegalDocument));
        }
    }
}
