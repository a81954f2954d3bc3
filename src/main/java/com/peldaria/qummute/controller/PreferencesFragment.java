/*
 * Shows a settings list whose only row is a switch that stores, in the default SharedPreferences,
 * whether to skip the launch screen. mListItems holds one id per row. The adapter builds a
 * TitleInfoSwitchViewHolder for each id, and binding uses the id to choose the row's title. The
 * switch reads the stored value when its holder is built and saves every change at once; an info
 * button opens an explanatory dialog. On resume, the action bar, menu and title are set only when
 * updateMoreFragment() returns true.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;

import java.util.ArrayList;
import java.util.List;

public class PreferencesFragment extends BaseFragment {
    public static final String TAG = "QM_PreferencesFragment";

    /**
     * The only view type; getItemViewType returns it for every row.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE_INFO_SWITCH = 2;

    /**
     * Row id kept in mListItems and as the row view's tag. onBindViewHolder and bind both switch
     * on it.
     */
    private static final int LIST_ITEM_SKIP_LAUNCH_SCREEN = 1;

    private List<Integer> mListItems;
    private Menu mOptionsMenu;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public PreferencesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, not onCreateView, so there is one list per fragment instance, and
        // every adapter created for a new view shares it.
        mListItems = new ArrayList<>();
        mListItems.add(LIST_ITEM_SKIP_LAUNCH_SCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        RecyclerView mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new PreferencesAdapter(mListItems));

        SwipeRefreshLayout mSwipeContainer = view.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh from the shared layout is turned off.
        mSwipeContainer.setEnabled(false);

        // The provider is tied to the view lifecycle; it adds no items and handles no selections.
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

        return view;
    }

    /**
     * Clears the activity's menu items. The guard covers a detached fragment or a menu not yet
     * created.
     */
    private void updateOptionsMenu() {
        if (getActivity() == null || mOptionsMenu == null) {
            return;
        }

        mOptionsMenu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The rest depends on updateMoreFragment() returning true. When it returns false, the
        // action bar, menu and title are left as they are.
        if (updateMoreFragment()) {
            showActionBar();
            updateOptionsMenu();

            if (getActivity() != null) {
                getActivity().setTitle(getString(AppResources.string.preferences_title));
            }
        }
    }

    /**
     * Base holder. Unlike in the poll list, click wiring is left to the subclass.
     */
    private static abstract class PreferenceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PreferenceHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
        }

        /**
         * The row id is kept as the view's tag.
         */
        private void bind(int id) {
            itemView.setTag(id);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class TitleInfoSwitchViewHolder extends PreferenceHolder {
        private final TextView mTitleTextView;

        private TitleInfoSwitchViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_info_switch);

            // setOnClickListener makes the row clickable, so setClickable(false) must come after
            // it to keep taps on the row itself inert. Only the info button and the switch
            // respond.
            itemView.setOnClickListener(this);
            itemView.setClickable(false);

            mTitleTextView = itemView.findViewById(AppResources.id.list_item_title_info_switch_textview);

            ImageButton infoImageButton = itemView.findViewById(AppResources.id.list_item_title_info_switch_imageButton);
            infoImageButton.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            infoImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog's only button has an empty handler, so pressing it just closes
                    // the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.preferences_alert_title_launch_screen));
                    builder.setMessage(getString(AppResources.string.preferences_alert_message_launch_screen));
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    builder.show();
                }
            });

            infoImageButton.setClickable(true);

            SwitchCompat switchCompat = itemView.findViewById(AppResources.id.list_item_title_info_switch_switch);
            switchCompat.setClickable(true);

            // Reads the stored flag, default false, once when the holder is built rather than in
            // bind. setChecked runs before the listener is attached, so this initial value is not
            // written back.
            if (getActivity() != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                switchCompat.setChecked(sharedPreferences.getBoolean("User Default Key Preference Skip Launch Screen", false));
            }

            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every toggle is saved immediately with apply(), which commits to memory at
                    // once and writes to disk in the background.
                    if (getActivity() != null) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        sharedPreferences.edit().putBoolean("User Default Key Preference Skip Launch Screen", isChecked).apply();
                    }
                }
            });
        }

        /**
         * Calls super.bind first to tag the view. Only the skip-launch id sets a title; any other
         * id leaves the title unchanged.
         */
        private void bind(int id) {
            super.bind(id);

            if (id == LIST_ITEM_SKIP_LAUNCH_SCREEN) {
                mTitleTextView.setText(getString(AppResources.string.preferences_textview_skip_launch_screen));
            }
        }
    }

    private class PreferencesAdapter extends RecyclerView.Adapter<PreferenceHolder> {
        private final List<Integer> mListItems;

        private PreferencesAdapter(List<Integer> myListItems) {
            mListItems = myListItems;
        }

        @NonNull
        @Override
        public PreferenceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // Always builds a TitleInfoSwitchViewHolder, whatever viewType is.
            return new TitleInfoSwitchViewHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(PreferenceHolder holder, int position) {
            int item = mListItems.get(position);

            // Ids without a case are left unbound.
            switch (item) {
                case LIST_ITEM_SKIP_LAUNCH_SCREEN:
                    ((TitleInfoSwitchViewHolder) holder).bind(item);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return RECYCLER_VIEW_TYPE_TITLE_INFO_SWITCH;
        }
    }
}
