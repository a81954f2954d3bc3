/*
 * Shows an HTML string in a WebView with JavaScript and DOM storage enabled. A bridge object lets
 * page scripts hand text back, which is kept as the shareable content. An options menu with
 * previous, next, share and delete items is inflated through a MenuProvider tied to the view
 * lifecycle. The enable and disable methods toggle each item and swap its icon, and items hidden
 * in the menu resource are nulled so these calls skip them.
 */
package com.peldaria.qummute.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.BaseWebViewClient;
import com.peldaria.qummute.model.WebViewRequest;

public class BaseWebViewFragment extends BaseFragment {
    private WebViewRequest mWebViewRequest;
    private WebView mWebView;
    private String mShareableContent;
    private MenuItem mPreviousMenuItem;
    private MenuItem mNextMenuItem;
    private MenuItem mShareMenuItem;
    private MenuItem mDeleteMenuItem;
    private Menu mOptionsMenu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        mWebView = view.findViewById(R.id.webView);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Exposes JavaScriptInterfaceObject to page scripts under the global name HTMLOUT, so a
        // page can call HTMLOUT.javaScriptCallback(text); this depends on JavaScript being enabled
        // above.
        mWebView.addJavascriptInterface(new JavaScriptInterfaceObject(), "HTMLOUT");
        // The cast assumes the host is a BottomNavActivity.
        mWebView.setWebViewClient(new BaseWebViewClient(getActivity(), (BottomNavActivity)getActivity(), mWebView));

        // The provider is bound to the view lifecycle at CREATED, so it is removed when the view
        // is destroyed and added again with each new view, which keeps menus from doubling when
        // the view is recreated.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Returning false leaves item clicks unconsumed, so other handlers such as the
                // activity deal with them.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clearing first means repeated calls rebuild the menu instead of appending duplicate items;
     * nothing happens until onCreateMenu has supplied the menu.
     */
    public void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(R.menu.webview_options, mOptionsMenu);
            mPreviousMenuItem = mOptionsMenu.findItem(R.id.prev_item);
            mNextMenuItem = mOptionsMenu.findItem(R.id.next_item);
            mShareMenuItem = mOptionsMenu.findItem(R.id.share_item);
            mDeleteMenuItem = mOptionsMenu.findItem(R.id.delete_item);

            // Items hidden in the menu resource are set to null so the enable and disable methods
            // and the getters treat them as absent.
            if (mPreviousMenuItem != null && !mPreviousMenuItem.isVisible()) {
                mPreviousMenuItem = null;
            }

            if (mNextMenuItem != null && !mNextMenuItem.isVisible()) {
                mNextMenuItem = null;
            }

            if (mShareMenuItem != null && !mShareMenuItem.isVisible()) {
                mShareMenuItem = null;
            }

            if (mDeleteMenuItem != null && !mDeleteMenuItem.isVisible()) {
                mDeleteMenuItem = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes sure the action bar is visible each time this fragment resumes.
        showActionBar();
    }

    public void updateWebView(String html) {
        // Null or empty HTML is ignored and the previous page stays. mWebView exists only after
        // onCreateView, so this must be called once the view has been created.
        if (html != null && !html.isEmpty()) {
            // Loads the string with an empty base URL, UTF-8 encoding and no history URL.
            mWebView.loadDataWithBaseURL("", html,"text/html", "UTF-8", null);
        }
    }

    /**
     * Each enable/disable pair sets the enabled flag and switches to the matching normal or
     * _disabled icon, skipping items that are null.
     */
    public void enableOptionsMenuItems() {
        enablePreviousMenuItem();
        enableNextMenuItem();
        enableShareMenuItem();
        enableDeleteMenuItem();
    }

    public void disableOptionsMenuItems() {
        disablePreviousMenuItem();
        disableNextMenuItem();
        disableShareMenuItem();
        disableDeleteMenuItem();
    }

    public void enablePreviousMenuItem() {
        if (mPreviousMenuItem != null) {
            mPreviousMenuItem.setEnabled(true);
            mPreviousMenuItem.setIcon(R.drawable.ic_action_arrow_up);
        }
    }

    public void disablePreviousMenuItem() {
        if (mPreviousMenuItem != null) {
            mPreviousMenuItem.setEnabled(false);
            mPreviousMenuItem.setIcon(R.drawable.ic_action_arrow_up_disabled);
        }
    }

    public void enableNextMenuItem() {
        if (mNextMenuItem != null) {
            mNextMenuItem.setEnabled(true);
            mNextMenuItem.setIcon(R.drawable.ic_action_arrow_down);
        }
    }

    public void disableNextMenuItem() {
        if (mNextMenuItem != null) {
            mNextMenuItem.setEnabled(false);
            mNextMenuItem.setIcon(R.drawable.ic_action_arrow_down_disabled);
        }
    }

    public void enableShareMenuItem() {
        if (mShareMenuItem != null) {
            mShareMenuItem.setEnabled(true);
            mShareMenuItem.setIcon(R.drawable.ic_action_share);
        }
    }

    public void disableShareMenuItem() {
        if (mShareMenuItem != null) {
            mShareMenuItem.setEnabled(false);
            mShareMenuItem.setIcon(R.drawable.ic_action_share_disabled);
        }
    }

    public void enableDeleteMenuItem() {
        if (mDeleteMenuItem != null) {
            mDeleteMenuItem.setEnabled(true);
            mDeleteMenuItem.setIcon(R.drawable.ic_action_delete);
        }
    }

    public void disableDeleteMenuItem() {
        if (mDeleteMenuItem != null) {
            mDeleteMenuItem.setEnabled(false);
            mDeleteMenuItem.setIcon(R.drawable.ic_action_delete_disabled);
        }
    }

    /**
     * Null until the page calls javaScriptCallback.
     */
    public String getShareableContent() {
        return mShareableContent;
    }

    public MenuItem getPreviousMenuItem() {
        return mPreviousMenuItem;
    }

    public MenuItem getNextMenuItem() {
        return mNextMenuItem;
    }

    public MenuItem getShareMenuItem() {
        return mShareMenuItem;
    }

    public MenuItem getDeleteMenuItem() {
        return mDeleteMenuItem;
    }

    public Menu getOptionsMenu() {
        return mOptionsMenu;
    }

    private class JavaScriptInterfaceObject {
        @JavascriptInterface
        public void javaScriptCallback(String content) {
            mShareableContent = content;
        }
    }
}
