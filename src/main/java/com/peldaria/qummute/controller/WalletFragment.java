/*
 * Wallet screen that reuses the shared recycler layout without any adapter, showing only an
 * empty-wallet message. The progress bar is shown when the view is created. On resume, and only
 * when the inherited updateMeFragment check passes, it shows the action bar, clears the menu, sets
 * the title, hides the progress bar and fills in the empty-list text.
 */
package com.peldaria.qummute.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;

public class WalletFragment extends BaseFragment {

	private static final String TAG = "QM_WalletFragment";

	private Menu mOptionsMenu;

    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;

	public static WalletFragment newInstance() {
		Bundle args = new Bundle();

		WalletFragment fragment = new WalletFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

		matchActivityBackgroundColor(v);

		RecyclerView recyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) v.findViewById(AppResources.id.swipe_container);
        refreshLayout.setEnabled( false );

        mEmptyListTextView = (TextView) v.findViewById(AppResources.id.empty_text_view);

        mRecyclerProgressBar = (ProgressBar) v.findViewById(AppResources.id.progress_bar);
        // Stays visible until updateProgressBar hides it on resume.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

		// Tied to the view lifecycle; it only stores and clears the menu, and returns false so
		// that no item is handled here.
		requireActivity().addMenuProvider(new MenuProvider() {
			@Override
			public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
				mOptionsMenu = menu;

				updateOptionsMenu();
			}

			@Override
			public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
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

		// None of the screen updates run unless updateMeFragment returns true, so in that case the
		// progress bar stays visible and the empty text is not set.
		if (updateMeFragment()) {
			showActionBar();
			updateOptionsMenu();
			setTitle();
			updateUI();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	private void setTitle() {
		// Repeats the updateMeFragment check, so the title is set only when that check passes.
		if (updateMeFragment() && getActivity() != null) {
			getActivity().setTitle(getString(AppResources.string.wallet_title));
		}
	}

	private void updateUI() {
		updateProgressBar();
	}

	/**
	 * Swaps the spinner for the empty-wallet text; it relies on onCreateView having set both
	 * views, which holds when it is called from onResume.
	 */
	private void updateProgressBar() {
		mRecyclerProgressBar.setVisibility(View.INVISIBLE);
		mEmptyListTextView.setText(getString(AppResources.string.wallet_textview_empty_wallet));

	}
}
