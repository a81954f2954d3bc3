/*
 * Lets the user search organizations by name and pick one, or type a name for a new one, then
 * hands the choice to a ProfileFragment in the overlay container and closes itself. onResume sets
 * up the activity's search bar, which stays disabled until fetchInvalidOrgNames calls back. Each
 * text change clears the results and calls submitSearch, which starts a search in Organizations.
 * GotOrganizationsMessage and FailedToGetOrganizationsMessage arrive over EventBus on the main
 * thread and refresh the progress bar and the list. Tapping a result fetches its details, and the
 * details message completes the choice; tapping the add row opens a lazily built name dialog.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Organization;
import com.peldaria.qummute.model.Organizations;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.DividerItemHorizontalLine;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectOrganizationFragment extends BaseFragment {
    private static final String TAG = "QM_SelectOrganization";

    /**
     * newInstance writes this key and onCreate reads it back.
     */
    private static final String ARGUMENT_ENTERED_ORGANIZATION = "entered_organization";

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them; any type other
     * than RECYCLER_VIEW_TYPE_ORGANIZATION gets a footer holder.
     */
    private static final int RECYCLER_VIEW_TYPE_ORGANIZATION = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;

    public static final int FRAGMENT_CONTAINER_TYPE = 3;

    private RecyclerView mRecyclerView;
    private ProgressBar mRecyclerProgressBar;
    private TextView mEmptyListTextView;
    private SystemActivityDialog mSystemActivityDialog;

    /**
     * Search results, the in-progress flag and the last fetch error, read by updateProgressBar and
     * the adapter; created in onCreate only when an activity is attached.
     */
    private Organizations mOrganizations;
    /**
     * Created on the first updateAdapter call and reused after that.
     */
    private MatchAdapter mAdapter;

    /**
     * Starts as the organization passed to newInstance and is replaced by a tapped row or a newly
     * named organization; doneEnteringOrganization hands it on, and the details-failure alert
     * shows its name.
     */
    private Organization mEnteredOrganization;
    /**
     * Built once, the first time the add row is tapped, and reused on later taps together with
     * mNameOrganizationEditText.
     */
    private AlertDialog mNameOrganizationDialog;
    private BaseEditText mNameOrganizationEditText;
    /**
     * Belongs to the activity's search action bar and is replaced with the field returned by
     * useSearchActionBar on every onResume.
     */
    private EditText mSearchEditText;

    /**
     * Stored by the MenuProvider so updateOptionsMenu can clear it; the fragment shows no menu
     * items of its own.
     */
    private Menu mOptionsMenu;

    /**
     * The organization goes into the arguments Bundle so it comes back with the fragment, and
     * onCreate copies it into mEnteredOrganization.
     */
    public static SelectOrganizationFragment newInstance(Organization organization) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_ENTERED_ORGANIZATION, organization);
        SelectOrganizationFragment fragment = new SelectOrganizationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ---- OVERRIDDEN METHODS ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, for example when the fragment is not made through newInstance,
        // mEnteredOrganization stays null.
        if (args != null) {
            mEnteredOrganization = (Organization) args.getSerializable(
                    ARGUMENT_ENTERED_ORGANIZATION);
        }

        if (getActivity() != null) {
            // Organizations is built from the activity context, so it is made here only when an
            // activity is present.
            mOrganizations = new Organizations(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // greenrobot EventBus throws if the same subscriber registers twice, so this must stay
        // paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = (RecyclerView) v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemHorizontalLine itemDecoration = new DividerItemHorizontalLine(
                mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)
                v.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh is off, so only a search refreshes the list.
        swipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = (TextView) v.findViewById(AppResources.id.empty_text_view);
        mRecyclerProgressBar = (ProgressBar) v.findViewById(AppResources.id.progress_bar);
        // Shows the saving indicator while organization details load; onPause hides it and
        // onDestroyView dismisses it.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is tied to the view lifecycle and is removed when the view is destroyed.
        // Returning false from onMenuItemSelected leaves every item for other handlers.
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

    /**
     * Clears whatever other menu providers added; it runs on menu creation and again in onResume.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        updateOptionsMenu();

        // The host activity must be a BottomNavActivity, otherwise this cast throws.
        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            // The old field's text is read before useSearchActionBar returns a new field, so a
            // query such as "Riv" typed before a pause is still there after resume.
            String searchText = "";
            if (mSearchEditText != null) {
                searchText = mSearchEditText.getText().toString();
            }
            mSearchEditText = activity.useSearchActionBar();
            mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mSearchEditText.setHint(getString(
                    AppResources.string.select_org_edittext_hint_enter_org_name));
            // The text is restored before the TextWatcher below is added, so restoring it does not
            // start a search.
            mSearchEditText.setText(searchText);
            // The field stays disabled until the fetchInvalidOrgNames callback calls
            // enableSearchBar.
            mSearchEditText.setEnabled(false);

            mSearchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Old results are cleared before submitSearch, so no stale rows are shown
                    // while the new search runs or after the field is emptied.
                    mOrganizations.clearOrganizations();
                    submitSearch();
                }
            });

            // Submit the search when the user hits Done.
            mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Returning true for every action consumes it, so TextView's default Done handling,
            // which hides the keyboard, does not run and the keyboard stays open.
            mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submitSearch();
                    }
                    return true;
                }
            });
        }

        // The callback ignores its exception, so the search bar is enabled even when the fetch
        // fails. The work moves onto the UI thread and is skipped once the fragment has no
        // activity.
        Organization.fetchInvalidOrgNames(getActivity(),
                new Organization.InvalidOrgNamesCallbackInterface() {
            @Override
            public void doneFetchingInvalidOrgNames(Exception e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enableSearchBar();
                            updateUI();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden rather than dismissed so the same dialog can be shown again after resume;
        // onDestroyView dismisses it.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();

        BottomNavActivity activity = (BottomNavActivity) getActivity();
        if (activity != null) {
            // Restores the normal action bar that useSearchActionBar replaced in onResume.
            activity.useRegularActionBar();
        }

        EventBus.getDefault().unregister(this);
    }

    private void submitSearch() {
        // Any non-empty text, even "  ", issues a search, while the adapter's add row uses trimmed
        // text. updateUI runs first to rebuild the rows, and updateProgressBar runs again after
        // the request so the spinner follows the loading state.
        if (!mSearchEditText.getText().toString().isEmpty()) {
            updateUI();
            mOrganizations.searchForOrganizationsByName(mSearchEditText.getText().toString());
            updateProgressBar();
        } else {
            // Empty text leaves only the footer row, because getItemCount adds no add row.
            mOrganizations.clearOrganizations();
            updateUI();
        }
    }

    /**
     * The message is not read, which lets the failure handler reuse this method with null. It also
     * hides the saving dialog and re-enables the search bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotOrganizationsMessage(Organizations.GotOrganizationsMessage message) {
        mSystemActivityDialog.hide();
        enableSearchBar();
        updateUI();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onFailedToGetOrganizationsMessage(
            Organizations.FailedToGetOrganizationsMessage message) {
        // Failure takes the same path; updateProgressBar then shows the check-internet text if the
        // list is empty and an error is recorded.
        onGotOrganizationsMessage(null);
    }

    private void enableSearchBar() {
        // The no-argument Handler uses the calling thread's Looper, which is the main thread here
        // because the callers run through runOnUiThread or MAIN-mode subscribers. The 300 ms delay
        // comes before focus is requested and the keyboard is shown.
        mSearchEditText.setEnabled(true);

        // Request focus and show the keyboard after a short delay.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mSearchEditText.requestFocus();
                showKeyboard();
            }
        }, 300);
    }

    /**
     * The dialog is shown first so its window exists when showKeyboard runs 300 ms later.
     */
    private void showNameOrganizationDialog() {
        mNameOrganizationDialog.show();

        // Show the keyboard after a short delay.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                showKeyboard(mNameOrganizationDialog);
            }
        }, 300);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onGotOrgDetailsMessage(Organization.GotOrgDetailsMessage message) {
        // Details are loaded, so the tapped organization becomes the result.
        doneEnteringOrganization();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onFailedToGetOrgDetailsMessage(Organization.FailedToGetOrgDetailsMessage message) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.select_org_alert_message_error_adding_org,
                    mEnteredOrganization.getName()));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    updateAdapter();
                }
            });
            builder.show();
        }
    }

    // ---- PRIVATE METHODS ----

    private void updateUI() {
        // The progress bar and empty-list text are updated first, then the rows.
        updateProgressBar();
        updateAdapter();
    }

    /**
     * Four cases: loading with no rows shows the spinner; loading with rows hides it so the rows
     * stay visible; not loading, no rows and a recorded error shows the check-internet text;
     * anything else shows blank text and no spinner.
     */
    private void updateProgressBar() {
        if (mOrganizations.isGettingOrganizations()) {
            mEmptyListTextView.setText("");
            if (!mOrganizations.getOrganizations().isEmpty()) {
                mRecyclerProgressBar.setVisibility(ProgressBar.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(ProgressBar.VISIBLE);
            }
        } else {
            mRecyclerProgressBar.setVisibility(ProgressBar.INVISIBLE);
            if (!mOrganizations.getOrganizations().isEmpty()) {
                mEmptyListTextView.setText("");
            } else {
                if (mOrganizations.getErrorGettingOrganizations() != null) {
                    mEmptyListTextView.setText(getString(
                            AppResources.string.global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText("");
                }
            }
        }
    }

    private void updateAdapter() {
        // Guards against calls from async callbacks or dialog buttons after the fragment is
        // detached.
        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new MatchAdapter(mOrganizations.getOrganizations());
            } else {
                mAdapter.setOrganizations(mOrganizations.getOrganizations());
            }
            // No notify call is made, so setting the adapter again is what makes RecyclerView
            // rebind every row after a change.
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void addNewOrganization() {
        // A fresh Organization, so the name entered in the dialog never overwrites a previously
        // chosen one.
        mEnteredOrganization = new Organization();
        if (mNameOrganizationEditText.getText() != null) {
            // The name is trimmed: "  River Club " becomes "River Club".
            mEnteredOrganization.setName(mNameOrganizationEditText.getText().toString().trim());
        }
        doneEnteringOrganization();
    }

    private void doneEnteringOrganization() {
        if (getActivity() != null) {
            Fragment f = getActivity().getSupportFragmentManager()
                    .findFragmentById(AppResources.id.overlay_fragment_container);
            // The result goes out only when the overlay container holds a ProfileFragment;
            // otherwise nothing happens and this fragment stays open.
            if (f instanceof ProfileFragment) {
                ((ProfileFragment) f).changedOrganization(mEnteredOrganization);
                dismissFragment();
            }
        }
    }

    private void closeDialog(AlertDialog d) {
        // Focus moves away and the keyboard closes while the dialog window still exists, and only
        // then is the dialog dismissed.
        clearFormFocus();
        closeKeyboard(d);
        d.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed message) {
        // A KeyboardDismissed event from a BaseEditText takes focus off the form fields.
        clearFormFocus();
    }

    private void clearFormFocus() {
        // Takes focus from the edit fields by giving it to the empty-list text view, which depends
        // on that view being focusable.
        mEmptyListTextView.requestFocus();
    }

    // ---- PRIVATE CLASSES ----

    private class MatchAdapter extends RecyclerView.Adapter<MatchHolder> {
        /**
         * Positions 0 to size-1 are organizations; after them come the add row, only when search
         * text is present, and then the footer.
         */
        private List<Organization> mOrganizations;

        private MatchAdapter(List<Organization> organizations) {
            mOrganizations = organizations;
        }

        @NonNull
        @Override
        public MatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            // The default branch also covers RECYCLER_VIEW_TYPE_FOOTER.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_ORGANIZATION:
                    return new TitleSubtitleIconImage(layoutInflater, parent);
                default:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull MatchHolder holder, int position) {
            // The branches must match getItemViewType so the casts are valid. The add row binds
            // null, which shows the add-organization label and leaves the tag null.
            if (position < mOrganizations.size()) {
                Organization organization = mOrganizations.get(position);
                ((TitleSubtitleIconImage) holder).bind(organization);
            } else if (!mSearchEditText.getText().toString().trim().isEmpty() &&
                    position == mOrganizations.size()) {
                ((TitleSubtitleIconImage) holder).bind(null);
            } else {
                ((FooterViewHolder) holder).bind();
            }
        }

        @Override
        public int getItemCount() {
            // With 3 results and search text "riv" the count is 5: positions 0–2 are
            // organizations, 3 is the add row and 4 is the footer. With empty text the count is 4
            // and position 3 is the footer.
            int size = mOrganizations.size();
            // One extra item at the end for the footer.
            size++;

            // One extra item to add an organization when search text is entered.
            if (!mSearchEditText.getText().toString().trim().isEmpty()) {
                size++;
            }

            return size;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mOrganizations.size()) {
                return RECYCLER_VIEW_TYPE_ORGANIZATION;
            } else if (!mSearchEditText.getText().toString().trim().isEmpty() &&
                    position == mOrganizations.size()) {
                return RECYCLER_VIEW_TYPE_ORGANIZATION;
            } else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Only swaps the reference; updateAdapter sets the adapter again so the change is
         * displayed.
         */
        void setOrganizations(List<Organization> organizations) {
            mOrganizations = organizations;
        }
    }

    private class TitleSubtitleIconImage extends MatchHolder {
        private final TextView mTitleTextView;
        private final TextView mTitleCenteredTextView;
        private final TextView mSubtitleTextView;
        private final ImageView mIconImageView;
        private final ImageView mCheckImageView;

        private TitleSubtitleIconImage(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_title_subtitle_icon_image);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mTitleCenteredTextView = itemView.findViewById(AppResources.id.title2_textview);
            mSubtitleTextView = itemView.findViewById(AppResources.id.subtitle_textview);
            mIconImageView = itemView.findViewById(AppResources.id.icon_imageview);
            mCheckImageView = itemView.findViewById(AppResources.id.image_imageview);

            // Only the row takes clicks, so every tap reaches MatchHolder's listener on itemView.
            itemView.setClickable(true);
            mTitleTextView.setClickable(false);
            mTitleCenteredTextView.setClickable(false);
            mSubtitleTextView.setClickable(false);
            mIconImageView.setClickable(false);
            mCheckImageView.setClickable(false);

            // The checkmark is tinted with the primary color and stays hidden until the row is
            // tapped.
            mCheckImageView.setImageResource(AppResources.drawable.ic_checkmark);
            mCheckImageView.setColorFilter(ResourcesCompat.getColor(getResources(),
                    AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
            mCheckImageView.setVisibility(View.INVISIBLE);
        }

        private void bind(Organization organization) {
            // Holders are recycled, so every field and the checkmark are reset before binding.
            // Only the centered title is filled in.
            mTitleTextView.setText("");
            mTitleCenteredTextView.setText("");
            mSubtitleTextView.setText("");
            mCheckImageView.setVisibility(View.INVISIBLE);

            if (organization != null) {
                // An organization without a name shows a placeholder string instead of a blank
                // row.
                mTitleCenteredTextView.setText(organization.getName() != null ? organization.getName() :
                        getString(AppResources.string.select_org_textview_no_name));

                if (getActivity() != null) {
                    mIconImageView.setImageResource(AppResources.drawable.ic_organization);
                }
            } else {
                mTitleCenteredTextView.setText(getString(
                        AppResources.string.select_org_textview_add_org));

                if (getActivity() != null) {
                    mIconImageView.setImageResource(AppResources.drawable.ic_organization_add);
                }
            }
            // onClick reads this tag: an Organization for a result row, null for the add row.
            itemView.setTag(organization);
        }

        @Override
        public void onClick(View v) {
            // The checkmark appears at once. The details-failure path and the dialog's Cancel
            // button hide it again by rebinding the rows.
            mCheckImageView.setVisibility(View.VISIBLE);

            Object tag = v.getTag();
            if (tag != null) {
                closeKeyboard();
                clearFormFocus();

                if (tag instanceof Organization) {
                    mEnteredOrganization = (Organization) tag;
                    // No callback is passed; the details-message subscribers on this fragment
                    // finish the flow.
                    mSystemActivityDialog.showSaving(true);
                    mEnteredOrganization.fetchDetails(getActivity(), null);
                }
            } else {    // No Organization is associated with this view holder.
                // Later taps skip this block and reuse the dialog and its edit text.
                if (mNameOrganizationDialog == null && getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                    View v2 = layoutInflater.inflate(
                            AppResources.layout.dialog_text_entry, mRecyclerView,
                            false /* attach to root? */);

                    mNameOrganizationEditText = v2.findViewById(AppResources.id.edit_text);
                    mNameOrganizationEditText.setHint(getString(
                            AppResources.string.select_org_edittext_hint_enter_new_org_name));

                    // Make the Edit Text span the width of the dialog.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)
                            mNameOrganizationEditText.getLayoutParams();
                    // Negative margins offset the padding. With 16 px padding and zero margins,
                    // both margins become -16, so the text area reaches the dialog's edges.
                    marginParams.leftMargin += -mNameOrganizationEditText.getPaddingLeft();
                    marginParams.rightMargin += -mNameOrganizationEditText.getPaddingRight();
                    v2.setLayoutParams(marginParams);

                    mNameOrganizationEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    // Matches the 100-character cut applied to the prefilled name below.
                    mNameOrganizationEditText.setMaxLength(100);
                    mNameOrganizationEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // getButton returns null until the dialog has been shown, so the
                            // checks are needed. Add is enabled only while the text is a valid
                            // organization name.
                            if (mNameOrganizationDialog != null)
                                if (mNameOrganizationDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null)
                                mNameOrganizationDialog.getButton(
                                        DialogInterface.BUTTON_POSITIVE).setEnabled(
                                        Organization.validOrganizationName(s.toString()));
                        }
                    });
                    // Add Keyboard Action when user hits Enter.
                    mNameOrganizationEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mNameOrganizationEditText.setOnEditorActionListener(
                            new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId,
                                                              KeyEvent event) {
                                    // Returning false after a valid Done lets TextView's default
                                    // Done handling hide the keyboard. Invalid text and other
                                    // actions return true, so the dialog stays open.
                                    boolean handled = true;
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        if (mNameOrganizationEditText != null &&
                                                mNameOrganizationEditText.getText() != null &&
                                                Organization.validOrganizationName(
                                                        mNameOrganizationEditText.getText()
                                                                .toString())) {
                                            // The dialog closes first; addNewOrganization can
                                            // still read the edit text afterwards.
                                            closeDialog(mNameOrganizationDialog);
                                            addNewOrganization();
                                            // Hide keyboard and submit.
                                            handled = false;
                                        }
                                    }
                                    return handled;
                                }
                            });

                    builder.setView(v2);
                    builder.setMessage(getString(
                            AppResources.string.select_org_alert_title_add_org));
                    builder.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    closeDialog(mNameOrganizationDialog);
                                    // Rebinding the rows hides the checkmark the tap showed on the
                                    // add row.
                                    updateUI();
                                }
                    });
                    builder.setPositiveButton(
                            getString(AppResources.string.global_button_label_add),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    closeDialog(mNameOrganizationDialog);
                                    addNewOrganization();
                                }
                            });
                    mNameOrganizationDialog = builder.create();
                }

                // Make sure name is not longer than max characters if name is placed in entry
                // field.
                String name = mSearchEditText.getText().toString().trim();
                if (name.length() > 100) {
                    name = name.substring(0, 100);
                }

                // If name isn't valid, use blank string.
                if (Organization.validOrganizationName(name)) {
                    mNameOrganizationEditText.setText(name);
                } else {
                    mNameOrganizationEditText.setText("");
                }
                showNameOrganizationDialog();
                // This runs after show, so getButton is non-null. Add starts enabled only when the
                // prefilled name is valid.
                mNameOrganizationDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(Organization.validOrganizationName(name));
            }
        }
    }

    private class FooterViewHolder extends MatchHolder {
        /**
         * The footer takes no clicks and uses the activity background color; its bind has nothing
         * to fill in.
         */
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        private void bind() {

        }
    }

    /**
     * Inflates the given layout without attaching it, because RecyclerView attaches row views
     * itself. It also makes the holder its own row click listener. The empty default onClick means
     * footer taps do nothing.
     */
    private abstract static class MatchHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private MatchHolder(LayoutInflater layoutInflater, ViewGroup parent, int layoutResourceId) {
            super(layoutInflater.inflate(layoutResourceId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    // ---- PUBLIC METHODS ----

    @Override
    public String getTAG() {
        // Gives BaseFragment this fragment's tag.
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        // Gives BaseFragment the container type constant defined above.
        return FRAGMENT_CONTAINER_TYPE;
    }
}
