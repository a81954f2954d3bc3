/*
 * Shows one reward as an HTML coupon in a WebView. newInstance puts the Reward in the argument
 * bundle as a Serializable, onCreate reads it back, and onCreateView renders the markup from
 * HTML.wrapMobileCoupon. On each resume it shows the action bar, empties the options menu captured
 * by its MenuProvider and sets the coupon title.
 */
package com.peldaria.qummute.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.view.HTML;

/**
 * Reward coupon controller class
 */
public class RewardCouponFragment extends BaseFragment {
    public static final String TAG = "QM_RewardCouponFragment";

    private static final String ARGUMENT_REWARD = "reward";

    private Reward mReward;

    private Menu mOptionsMenu;

    /**
     * Creates a new reward coupon fragment with reward in argument
     * @param r a reward
     * @return a new instance of reward fragment
     */
    public static RewardCouponFragment newInstance(Reward r) {

        Bundle args = new Bundle();

        // A null reward is simply left out, so onCreate leaves mReward null and the WebView stays
        // blank.
        if (r != null) {
            args.putSerializable(ARGUMENT_REWARD, r);
        }

        RewardCouponFragment fragment = new RewardCouponFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey(ARGUMENT_REWARD)) {
            mReward = (Reward) args.getSerializable(ARGUMENT_REWARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(AppResources.layout.fragment_webview, container, false);

        WebView webView = v.findViewById(AppResources.id.webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        if (mReward != null) {

            // The HTML is loaded from a string with an empty base URL and no history URL, as UTF-8
            // text/html.
            webView.loadDataWithBaseURL("",
                                        HTML.get(getActivity()).wrapMobileCoupon(mReward),
                                        "text/html",
                                        "UTF-8",
                                        null);
        }

        // Tied to the view lifecycle; the captured menu is emptied so this screen shows no option
        // items, and no selection is handled.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {

                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {

                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    private void updateOptionsMenu() {

        if (getActivity() != null) {
            if (mOptionsMenu != null) {

                mOptionsMenu.clear();

            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        showActionBar();
        updateOptionsMenu();

        setTitle();
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.reward_coupon_title));
        }
    }

    /**
     * Exposes this class's TAG through the BaseFragment method.
     */
    @Override
    public String getTAG() {
        return TAG;
    }

}
