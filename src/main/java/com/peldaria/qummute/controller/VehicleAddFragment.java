/*
 * Presents a step-by-step form for adding a vehicle in a RecyclerView. The form starts as a year
 * spinner and grows through make, model and options spinners filled from the EPAVehicles
 * singleton, then a color spinner, MPG and description fields, an Add button and a footer link.
 * Each spinner choice clears every later selection and cached EPAVehicles list, then redraws the
 * current step, skips to colors when "other" is chosen, or asks EPAVehicles to fetch the next
 * list. Fetch and save results arrive as EventBus messages on the main thread; these hide the
 * loading dialog and swap the adapter's list of row ids. One holder per row type is cached in
 * fields, and checkToSave validates MPG and description before handing a Vehicle to Vehicles.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.EPAVehicles;
import com.peldaria.qummute.model.Vehicle;
import com.peldaria.qummute.model.Vehicles;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The form state lives in plain string fields: the chosen names, the MPG text and the description.
 * Rows only mirror these fields, so a rebuilt holder can restore its spinner or text from them.
 */
public class VehicleAddFragment extends BaseFragment {
	public static final int FRAGMENT_CONTAINER_TYPE = 2;

	private static final String TAG = "QM_VehicleAddFragment";

	/**
	 * Tags stored on mCalloutError, so that when the same validation fails again a callout already
	 * on screen is not rebuilt.
	 */
	private static final int ERROR_MPG_INVALID = 1;
	private static final int ERROR_DESCRIPTION_BLANK = 2;

	/**
	 * Row ids held in the adapter's list; their order in that list is the on-screen order.
	 */
	private static final int LIST_ITEM_YEAR = 1;
	private static final int LIST_ITEM_MAKE = 2;
	private static final int LIST_ITEM_MODEL = 3;
	private static final int LIST_ITEM_OPTIONS = 4;
	private static final int LIST_ITEM_COLOR = 5;
	private static final int LIST_ITEM_MPG = 6;
	private static final int LIST_ITEM_DESCRIPTION = 7;
	private static final int LIST_ITEM_HEADER = 8;
	private static final int LIST_ITEM_ADD = 9;
	private static final int LIST_ITEM_FOOTER = 10;

	/**
	 * RecyclerView view types, one per row id, so each row kind gets its own holder;
	 * getItemViewType maps row id n to view type n + 19.
	 */
	private static final int RECYCLER_VIEW_TYPE_YEAR = 20;
	private static final int RECYCLER_VIEW_TYPE_MAKE = 21;
	private static final int RECYCLER_VIEW_TYPE_MODEL = 22;
	private static final int RECYCLER_VIEW_TYPE_OPTIONS = 23;
	private static final int RECYCLER_VIEW_TYPE_COLOR = 24;
	private static final int RECYCLER_VIEW_TYPE_MPG = 25;
	private static final int RECYCLER_VIEW_TYPE_DESCRIPTION = 26;
	private static final int RECYCLER_VIEW_TYPE_HEADER = 27;
	private static final int RECYCLER_VIEW_TYPE_ADD = 28;
	private static final int RECYCLER_VIEW_TYPE_FOOTER = 29;

	/**
	 * Inflates the given layout without attaching it and registers itself as the item's click
	 * listener. Its onClick does nothing, and every subclass marks itemView non-clickable so taps
	 * reach the inner controls instead.
	 */
	private abstract static class SpecificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private SpecificationViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutResourceId) {
			super(inflater.inflate(layoutResourceId, parent, false));
			itemView.setOnClickListener(this);
		}

		/**
		 * Stores the row id as the view tag; the subclasses' own bind methods all delegate here.
		 */
		private void bind(int listItem) {
			itemView.setTag(listItem);
		}

		@Override public void onClick(View view) { }
	}

	/**
	 * Title plus text field, used for the MPG and description rows. Its text watcher copies every
	 * edit into mMPG or mDescription, so checkToSave reads those fields rather than the widget.
	 */
	private class TitleTextInputViewHolder extends SpecificationViewHolder {
		private final ConstraintLayout mConstraintLayout;
		private final BaseEditText mEditText;
		/**
		 * Set by updateEditText just before a programmatic setText. The next afterTextChanged then
		 * clears the flag instead of hiding the error callout, while a user edit finds it false
		 * and hides the callout.
		 */
		private boolean mForceChangeText;

		ConstraintLayout getConstraintLayout() {
			return mConstraintLayout;
		}

		BaseEditText getEditText() {
			return mEditText;
		}

		private TitleTextInputViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
			super(inflater, parent, R.layout.list_item_title_edit_text);
			mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
			TextView titleTextView = itemView.findViewById(R.id.title_textview);
			mEditText = itemView.findViewById(R.id.edit_text);
			itemView.setClickable(false);
			titleTextView.setClickable(false);
			mEditText.setClickable(true);
			// Any touch hides the error callout. Returning false leaves the touch to the EditText,
			// so focus and cursor placement still happen.
			mEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					mEditText.performClick();
					mCalloutError.hide();
					return false;
				}
			});

			switch (listItem) {
				case LIST_ITEM_MPG: {
					titleTextView.setText(Format.label(getString(R.string.vehicle_add_textview_label_mpg)));
					mEditText.setHint(getString(R.string.vehicle_add_edittext_hint_mpg));
					mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					// A newly made holder starts from the value kept in mMPG, so a rebuilt row
					// shows what was typed before.
					mEditText.setText(mMPG != null ? mMPG :  "");
					mEditText.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

						@Override
						public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

						@Override
						public void afterTextChanged(Editable editable) {
							mMPG = editable.toString();

							if (!mForceChangeText) {
								mCalloutError.hide();
							}
							else {
								mForceChangeText = false;
							}
						}
					});
				}  break;

				case LIST_ITEM_DESCRIPTION: {
					titleTextView.setText(Format.label(getString(R.string.vehicle_add_textview_label_description)));
					mEditText.setHint(getString(R.string.vehicle_add_edittext_hint_description));
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
					// The same 40-character limit that updateVehicleDescription applies to the
					// text it generates.
					mEditText.setMaxLength(40);
					mEditText.setText(mDescription != null ? mDescription : "");
					mEditText.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

						@Override
						public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

						@Override
						public void afterTextChanged(Editable editable) {
							mDescription = editable.toString();

							if (!mForceChangeText) {
								mCalloutError.hide();
							}
							else {
								mForceChangeText = false;
							}
						}
					});

					mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
					// The keyboard's Done key submits the form through checkToSave. Returning true
					// for every action code consumes all editor actions, so none reaches default
					// handling.
					mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
							if (actionCode == EditorInfo.IME_ACTION_DONE) {
								checkToSave();
							}

							return true;
						}
					});
				} break;
			}
		}

		private void bind(int listItem) {
			super.bind(listItem);
		}

		/**
		 * Programmatic text change: the flag makes the watcher skip hiding the callout, so
		 * checkToSave and the EPA detail handler can rewrite the value without removing a visible
		 * error.
		 */
		void updateEditText(String text) {
			mForceChangeText = true;
			mEditText.setText(text);
		}

		/**
		 * Requests focus and shows the keyboard only when the field does not already have focus.
		 */
		void focusOnEditText() {
			if (!mEditText.hasFocus()) {
				mEditText.requestFocus();
				showKeyboard();
			}
		}
	}

	/**
	 * Add button row; its click goes straight to checkToSave, the same path as the menu item and
	 * the description's Done key.
	 */
	private class ButtonViewHolder extends SpecificationViewHolder {
		private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
			super(inflater, parent, R.layout.list_item_button);
			Button button = itemView.findViewById(R.id.button);
			itemView.setClickable(false);
			button.setClickable(true);

			switch (listItem) {
				case LIST_ITEM_ADD: {
					button.setText(getString(R.string.global_button_label_add));

					// getActivity() is null while the fragment is detached; the button then keeps
					// the background it was inflated with.
					if (getActivity() != null) {
						button.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
					}

					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							checkToSave();
						}
					});
				} break;
			}

		}

		private void bind(int listItem) {
			super.bind(listItem);
		}
	}

	/**
	 * Footer row holding the EPA-data link; bind refreshes the link each time the row is rebound.
	 */
	private class FooterTextViewHolder extends SpecificationViewHolder {
		private final TextView mTextView;

		private FooterTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, R.layout.list_item_footer_text);
			itemView.setClickable(false);
			mTextView = itemView.findViewById(R.id.list_footer_textview);
			mTextView.setClickable(true);
			updateEPALink();
		}

		private void bind(int listItem) {
			super.bind(listItem);
			updateEPALink();
		}

		/**
		 * Clears the old click listener and text first, so when mVehicleId is null the footer ends
		 * up empty and inert. With an id, it shows the EPA-data label and opens the fuel economy
		 * site's page for that id. A device with no app to open the link just ignores the tap.
		 */
		void updateEPALink() {
			mTextView.setOnClickListener(null);
			String text = "";

			if (mVehicleId != null) {
				try {
					text = getString(R.string.vehicle_add_textview_view_epa_data);
					mTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fueleconomy.gov/m/m.do?action=vehicles&id=" + mVehicleId));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// No app can open this link, so the tap does nothing.
							}
						}
					});
				} catch (Exception exception) { }
			}

			mTextView.setText(text);
		}
	}

	/**
	 * Spinner layout: position 0 is the select label, positions 1..n are the EPA options, and
	 * position n + 1 is the lowercased other label, hence the count of size + 2. With 3 options,
	 * getCount is 5 and position 4 returns mOtherLabel.
	 */
	private class OptionSpinnerAdapter extends BaseSpinnerAdapter {
		private OptionSpinnerAdapter() {
			super(getActivity(), getString(R.string.global_spinner_label_select), -1);
		}

		@Override
		public int getCount() {
			return EPAVehicles.get().getOptions().size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// A non-null value from the base adapter wins; the EPA list is consulted only when the
			// base adapter returns null.
			Object object = super.getItem(position);

			if (object != null) {
				return object;
			}

			if (position == 0) {
				return getString(R.string.global_spinner_label_select);
			}

			if (position < EPAVehicles.get().getOptions().size() + 1) {
				return EPAVehicles.get().getOptions().get(position - 1);
			}

			return mOtherLabel;
		}
	}

	/**
	 * Same layout as OptionSpinnerAdapter, built over the EPAVehicles model list.
	 */
	private class ModelSpinnerAdapter extends BaseSpinnerAdapter {
		private ModelSpinnerAdapter() {
			super(getActivity(), getString(R.string.global_spinner_label_select), -1);
		}

		@Override
		public int getCount() {
			return EPAVehicles.get().getModels().size() + 2;
		}

		@Override
		public Object getItem(int position) {
			Object object = super.getItem(position);

			if (object != null) {
				return object;
			}

			if (position == 0) {
				return getString(R.string.global_spinner_label_select);
			}

			if (position < EPAVehicles.get().getModels().size() + 1) {
				return EPAVehicles.get().getModels().get(position - 1);
			}

			return mOtherLabel;
		}
	}

	/**
	 * Same layout as OptionSpinnerAdapter, built over the EPAVehicles make list.
	 */
	private class MakeSpinnerAdapter extends BaseSpinnerAdapter {
		private MakeSpinnerAdapter() {
			super(getActivity(), getString(R.string.global_spinner_label_select), -1);
		}

		@Override
		public int getCount() {
			return EPAVehicles.get().getMakes().size() + 2;
		}

		@Override
		public Object getItem(int position) {
			Object object = super.getItem(position);

			if (object != null) {
				return object;
			}

			if (position == 0) {
				return getString(R.string.global_spinner_label_select);
			}

			if (position < EPAVehicles.get().getMakes().size() + 1) {
				return EPAVehicles.get().getMakes().get(position - 1);
			}

			return mOtherLabel;
		}
	}

	/**
	 * Same layout as OptionSpinnerAdapter, built over the EPAVehicles year list.
	 */
	private class YearSpinnerAdapter extends BaseSpinnerAdapter {
		private YearSpinnerAdapter() {
			super(getActivity(), getString(R.string.global_spinner_label_select), -1);
		}

		@Override
		public int getCount() {
			return EPAVehicles.get().getYears().size() + 2;
		}

		@Override
		public Object getItem(int position) {
			Object object = super.getItem(position);

			if (object != null) {
				return object;
			}

			if (position == 0) {
				return getString(R.string.global_spinner_label_select);
			}

			if (position < EPAVehicles.get().getYears().size() + 1) {
				return EPAVehicles.get().getYears().get(position - 1);
			}

			return mOtherLabel;
		}
	}

	/**
	 * Holds the select label plus the sorted colors, with no other entry, so the count is size +
	 * 1. With 16 colors, positions run 0..16 and any position beyond that returns null.
	 */
	private class ColorSpinnerAdapter extends BaseSpinnerAdapter {
		private ColorSpinnerAdapter() {
			super(getActivity(), getString(R.string.global_spinner_label_select), -1);
		}

		@Override
		public int getCount() {
			return mColors.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			Object object = super.getItem(position);

			if (object != null) {
				return object;
			}

			if (position == 0) {
				return getString(R.string.global_spinner_label_select);
			}

			if (position < mColors.size() + 1) {
				return mColors.get(position - 1);
			}

			return null;
		}
	}

	/**
	 * Spacer row placed before the Add button; its text is set empty.
	 */
	private class HeaderViewHolder extends SpecificationViewHolder {
		private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
			super(inflater, parent, R.layout.list_item_header);
			TextView headerTextView = itemView.findViewById(R.id.list_header_textview);
			itemView.setClickable(false);
			headerTextView.setClickable(false);

			switch (listItem) {
				case LIST_ITEM_HEADER: {
					headerTextView.setText("");
				} break;
			}

		}

		private void bind(int listItem) {
			super.bind(listItem);
		}
	}

	/**
	 * Title plus spinner for year, make, model, options and color. The constructor restores any
	 * stored choice, then installs a listener that writes new choices back to the fragment's
	 * fields and moves the form to its next step.
	 */
	private class TitleSpinnerViewHolder extends SpecificationViewHolder {
		private final ConstraintLayout mConstraintLayout;
		private final BaseSpinner mSpinner;

		public BaseSpinner getSpinner() {
			return mSpinner;
		}

		ConstraintLayout getConstraintLayout() {
			return mConstraintLayout;
		}

		private TitleSpinnerViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
			super(inflater, parent, R.layout.list_item_title_spinner);
			mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
			TextView titleTextView = itemView.findViewById(R.id.title_textview);
			mSpinner = itemView.findViewById(R.id.spinner);
			itemView.setClickable(false);
			titleTextView.setClickable(false);
			mSpinner.setClickable(true);
			mSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					mSpinner.performClick();
					mCalloutError.hide();
					return false;
				}
			});

			switch (listItem) {
				case LIST_ITEM_YEAR: {
					titleTextView.setText(Format.label(getString(R.string.vehicle_add_textview_label_year)));
					YearSpinnerAdapter adapter = new YearSpinnerAdapter();
					mSpinner.setAdapter(adapter);

					// Restores a stored year by its index in the EPAVehicles list, with +1 to skip
					// the select label at position 0. A name missing from the current list (index
					// below 0) leaves the spinner on its default.
					if (mYearName != null) {
						int position = EPAVehicles.get().positionForYear(mYearName);

						if (position >= 0) {
							adapter.setSelectionNotMade(false);
							mSpinner.setSelection(position + 1);
						}
					}

					mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							// Acts only when userMadeSelection() reports true. A new year
							// invalidates the vehicle id, resets every later spinner to the select
							// label, drops the cached makes, models, options and details, and
							// resets the color name.
							if (mSpinner.userMadeSelection()) {
								mYearName = mSpinner.getSelectedItem().toString();
								mVehicleId = null;

								if (mMakeView != null) {
									mMakeView.getSpinner().setSelection(0);
								}

								if (mModelView != null) {
									mModelView.getSpinner().setSelection(0);
								}

								if (mOptionsView != null) {
									mOptionsView.getSpinner().setSelection(0);
								}

								if (mColorView != null) {
									mColorView.getSpinner().setSelection(0);
								}

								EPAVehicles.get().clearMakes();
								EPAVehicles.get().clearModels();
								EPAVehicles.get().clearOptions();
								EPAVehicles.get().clearDetails();
								mColorName = getString(R.string.global_spinner_label_select);

								// Three outcomes. The select label shrinks the form back to the
								// year row. The other label jumps to the color step with no
								// further EPA lookups. A real year fetches its makes.
								if (mYearName.equals(getString(R.string.global_spinner_label_select))) {
									showYears();
								}
								else if (mYearName.equals(mOtherLabel)) {
									showColors();
								}
								else {
									fetchMakes();
								}
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> adapterView) { }
					});
				} break;

				case LIST_ITEM_MAKE: {
					titleTextView.setText(Format.label(getString(R.string.vehicle_add_textview_label_make)));
					MakeSpinnerAdapter adapter = new MakeSpinnerAdapter();
					mSpinner.setAdapter(adapter);

					if (mMakeName != null) {
						int position = EPAVehicles.get().positionForMake(mMakeName);

						if (position >= 0) {
							adapter.setSelectionNotMade(false);
							mSpinner.setSelection(position + 1);
						}
					}

					// The same cascade one level down: the year is kept, model, options and color
					// are reset, and a real make fetches models for that year and make.
					mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							if (mSpinner.userMadeSelection()) {
								mMakeName = mSpinner.getSelectedItem().toString();
								mVehicleId = null;

								if (mModelView != null) {
									mModelView.getSpinner().setSelection(0);
								}

								if (mOptionsView != null) {
									mOptionsView.getSpinner().setSelection(0);
								}

								if (mColorView != null) {
									mColorView.getSpinner().setSelection(0);
								}

								EPAVehicles.get().clearModels();
								EPAVehicles.get().clearOptions();
								EPAVehicles.get().clearDetails();
								mColorName = getString(R.string.global_spinner_label_select);

								if (mMakeName.equals(getString(R.string.global_spinner_label_select))) {
									showMakes();
								}
								else if (mMakeName.equals(mOtherLabel)) {
									showColors();
								}
								else {
									fetchModels();
								}
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> adapterView) { }
					});
				} break;

				case LIST_ITEM_MODEL: {
					titleTextView.setText(Format.label(getString(R.string.vehicle_add_textview_label_model)));
					ModelSpinnerAdapter adapter = new ModelSpinnerAdapter();
					mSpinner.setAdapter(adapter);

					if (mModelName != null) {
						int position = EPAVehicles.get().positionForModel(mModelName);

						if (position >= 0) {
							adapter.setSelectionNotMade(false);
							mSpinner.setSelection(position + 1);
						}
					}

					// The same cascade at the model level: options and color are reset, and a real
					// model fetches options for year, make and model.
					mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							if (mSpinner.userMadeSelection()) {
								mModelName = mSpinner.getSelectedItem().toString();
								mVehicleId = null;

								if (mOptionsView != null) {
									mOptionsView.getSpinner().setSelection(0);
								}

								if (mColorView != null) {
									mColorView.getSpinner().setSelection(0);
								}

								EPAVehicles.get().clearOptions();
								EPAVehicles.get().clearDetails();
								mColorName = getString(R.string.global_spinner_label_select);

								if (mModelName.equals(getString(R.string.global_spinner_label_select))) {
									showModels();
								}
								else if (mModelName.equals(mOtherLabel)) {
									showColors();
								}
								else {
									fetchOptions();
								}
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> adapterView) { }
					});
				} break;

				case LIST_ITEM_OPTIONS: {
					titleTextView.setText(Format.label(getString(R.string.vehicle_add_textview_label_options)));
					OptionSpinnerAdapter adapter = new OptionSpinnerAdapter();
					mSpinner.setAdapter(adapter);

					if (mOptionsName != null) {
						int position = EPAVehicles.get().positionForOptions(mOptionsName);

						if (position >= 0) {
							adapter.setSelectionNotMade(false);
							mSpinner.setSelection(position + 1);
						}
					}

					mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							if (mSpinner.userMadeSelection()) {
								// Unlike the higher levels, a real option fetches nothing at this
								// point; the form moves straight to the color step.
								mOptionsName = mSpinner.getSelectedItem().toString();

								if (mColorView != null) {
									mColorView.getSpinner().setSelection(0);
								}

								mVehicleId = null;
								EPAVehicles.get().clearDetails();
								mColorName = getString(R.string.global_spinner_label_select);

								if (mOptionsName.equals(getString(R.string.global_spinner_label_select))) {
									showOptions();
								}
								else if (mOptionsName.equals(mOtherLabel)) {
									showColors();
								}
								else {
									// Options and vehicle ids are parallel lists in EPAVehicles,
									// so the option's index picks its id; an option at index 2
									// takes getVehicleIds().get(2). The id later enables the
									// detail fetch and the footer link.
									int position = EPAVehicles.get().positionForOptions(mOptionsName);

									if (position >= 0) {
										mVehicleId = EPAVehicles.get().getVehicleIds().get(position);
									}

									showColors();
								}
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> adapterView) { }
					});
				} break;

				case LIST_ITEM_COLOR: {
					titleTextView.setText(Format.label(getString(R.string.vehicle_add_textview_label_color)));
					ColorSpinnerAdapter adapter = new ColorSpinnerAdapter();
					mSpinner.setAdapter(adapter);

					// Colors never come from EPAVehicles; the position is looked up in the
					// fragment's own sorted list.
					if (mColorName != null) {
						int position = positionForColor(mColorName);

						if (position >= 0) {
							adapter.setSelectionNotMade(false);
							mSpinner.setSelection(position + 1);
						}
					}

					mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							if (mSpinner.userMadeSelection()) {
								mColorName = mSpinner.getSelectedItem().toString();

								// The select label hides the MPG and description rows again. A
								// real color with a known vehicle id fetches EPA details so the
								// MPG can be pre-filled. A color without an id goes straight to
								// the MPG and description rows.
								if (mColorName.equals(getString(R.string.global_spinner_label_select))) {
									showColors();
								}
								else if (mVehicleId != null) {
									fetchDetails();
								}
								else {
									showMPGDescription();
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) { }
					});
				} break;
			}
		}

		private void bind(int listItem) {
			super.bind(listItem);
		}
	}

	/**
	 * Shows the rows named by its list. Each show method replaces that list and calls
	 * notifyDataSetChanged, so every step rebinds the whole list.
	 */
	private class SpecificationAdapter extends RecyclerView.Adapter<SpecificationViewHolder> {
		private List<Integer> mListItems;

		public List<Integer> getListItems() {
			return mListItems;
		}

		private SpecificationAdapter(List<Integer> listItems) {
			mListItems = listItems;
		}

		/**
		 * Returns the single cached holder for each view type, creating it on first use, so a
		 * spinner keeps its adapter, listener and selection whenever the list changes. Any
		 * unlisted view type, including -1, gets the footer holder.
		 */
		@Override
		public SpecificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

			switch(viewType) {
				case RECYCLER_VIEW_TYPE_YEAR: {
					if (mYearView == null) {
						mYearView = new TitleSpinnerViewHolder(layoutInflater, parent, LIST_ITEM_YEAR);
					}
					return mYearView;
				} case RECYCLER_VIEW_TYPE_MAKE: {
					if (mMakeView == null) {
						mMakeView = new TitleSpinnerViewHolder(layoutInflater, parent, LIST_ITEM_MAKE);
					}
					return mMakeView;
				} case RECYCLER_VIEW_TYPE_MODEL: {
					if (mModelView == null) {
						mModelView = new TitleSpinnerViewHolder(layoutInflater, parent, LIST_ITEM_MODEL);
					}
					return mModelView;
				} case RECYCLER_VIEW_TYPE_OPTIONS: {
					if (mOptionsView == null) {
						mOptionsView = new TitleSpinnerViewHolder(layoutInflater, parent, LIST_ITEM_OPTIONS);
					}
					return mOptionsView;
				} case RECYCLER_VIEW_TYPE_COLOR: {
					if (mColorView == null) {
						mColorView = new TitleSpinnerViewHolder(layoutInflater, parent, LIST_ITEM_COLOR);
					}
					return mColorView;
				} case RECYCLER_VIEW_TYPE_MPG: {
					if (mMPGView == null) {
						mMPGView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_MPG);
					}
					return mMPGView;
				} case RECYCLER_VIEW_TYPE_DESCRIPTION: {
					if (mDescriptionView == null) {
						mDescriptionView = new TitleTextInputViewHolder(layoutInflater, parent, LIST_ITEM_DESCRIPTION);
					}
					return mDescriptionView;
				} case RECYCLER_VIEW_TYPE_HEADER: {
					if (mHeaderView == null) {
						mHeaderView = new HeaderViewHolder(layoutInflater, parent, LIST_ITEM_HEADER);
					}
					return mHeaderView;
				} case RECYCLER_VIEW_TYPE_ADD: {
					if (mAddView == null) {
						mAddView = new ButtonViewHolder(layoutInflater, parent, LIST_ITEM_ADD);
					}
					return mAddView;
				} default: {
					if (mFooterView == null) {
						mFooterView = new FooterTextViewHolder(layoutInflater, parent);
					}
					return mFooterView;
				}
			}
		}

		/**
		 * Binds through the cached field rather than the holder argument; the two are the same
		 * object because each view type yields only one holder.
		 */
		@Override
		public void onBindViewHolder(SpecificationViewHolder holder, int position) {
			int item = mListItems.get(position);

			switch(item) {
				case LIST_ITEM_YEAR: {
					mYearView.bind(item);
				} break;

				case LIST_ITEM_MAKE: {
					mMakeView.bind(item);
				} break;

				case LIST_ITEM_MODEL: {
					mModelView.bind(item);
				} break;

				case LIST_ITEM_OPTIONS: {
					mOptionsView.bind(item);
				} break;

				case LIST_ITEM_COLOR: {
					mColorView.bind(item);
				} break;

				case LIST_ITEM_MPG: {
					mMPGView.bind(item);
				} break;

				case LIST_ITEM_DESCRIPTION: {
					mDescriptionView.bind(item);
				} break;

				case LIST_ITEM_HEADER: {
					mHeaderView.bind(item);
				} break;

				case LIST_ITEM_ADD: {
					mAddView.bind(item);
				} break;

				case LIST_ITEM_FOOTER: {
					mFooterView.bind(item);
				} break;
			}
		}

		@Override
		public int getItemCount() {
			return mListItems.size();
		}

		/**
		 * Unknown row ids map to -1, which onCreateViewHolder serves with the footer.
		 */
		@Override
		public int getItemViewType(int position) {
			switch(mListItems.get(position)) {
				case LIST_ITEM_YEAR: {
					return RECYCLER_VIEW_TYPE_YEAR;
				} case LIST_ITEM_MAKE: {
					return RECYCLER_VIEW_TYPE_MAKE;
				} case LIST_ITEM_MODEL: {
					return RECYCLER_VIEW_TYPE_MODEL;
				} case LIST_ITEM_OPTIONS: {
					return RECYCLER_VIEW_TYPE_OPTIONS;
				} case LIST_ITEM_COLOR: {
					return RECYCLER_VIEW_TYPE_COLOR;
				} case LIST_ITEM_MPG: {
					return RECYCLER_VIEW_TYPE_MPG;
				} case LIST_ITEM_DESCRIPTION: {
					return RECYCLER_VIEW_TYPE_DESCRIPTION;
				} case LIST_ITEM_HEADER: {
					return RECYCLER_VIEW_TYPE_HEADER;
				} case LIST_ITEM_ADD: {
					return RECYCLER_VIEW_TYPE_ADD;
				} case LIST_ITEM_FOOTER: {
					return RECYCLER_VIEW_TYPE_FOOTER;
				} default: {
					return -1;
				}
			}
		}

		public void setListItems(List<Integer> listItems) {
			mListItems = listItems;
		}

		/**
		 * Linear search for a row id. It returns 0, not -1, when the row is not shown, so a caller
		 * would then scroll to the top row.
		 */
		public int positionForListItem(int listItemToFind) {
			for (int i = 0; i < mListItems.size(); i++) {
				if (mListItems.get(i) == listItemToFind) {
					return i;
				}
			}

			return 0;
		}
	}

	public static VehicleAddFragment newInstance() {
		return new VehicleAddFragment();
	}

	private SpecificationAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private TextView mEmptyListTextView;
	private Menu mOptionsMenu;
	private Dialog mErrorDownloadingEPAVehiclesDialog;
	private Dialog mErrorAddingVehicleDialog;
	private SystemActivityDialog mSystemActivityDialog;
	private MenuItem mAddMenuItem;
	/**
	 * Empty list handed to the adapter when it is first built; later steps give the adapter new
	 * lists and leave this one unchanged.
	 */
	private List<Integer> mListItems;
	private CalloutView mCalloutError;
	/**
	 * Lowercased text of the other button label. It is both the last entry in the EPA spinners and
	 * the marker compared against chosen names.
	 */
	private String mOtherLabel;
	/**
	 * Chosen spinner texts, null until a choice is made. They may also hold the select label or
	 * mOtherLabel, which the code checks for before treating them as data.
	 */
	private String mYearName;
	private String mMakeName;
	private String mModelName;
	private String mOptionsName;
	/**
	 * EPA id for the chosen options entry. It is reset to null whenever year, make, model or
	 * options is chosen again, and stays null on the other path.
	 */
	private String mVehicleId;
	private String mColorName;
	/**
	 * Live text of the MPG and description fields, kept in sync by the text watchers. Both start
	 * empty so checkToSave can trim them without a null check.
	 */
	private String mMPG = "";
	private String mDescription = "";
	/**
	 * Color names, sorted once in onCreate; the color spinner shows them at an offset of one.
	 */
	private List<String> mColors;
	/**
	 * One holder per row, created lazily by the adapter and cleared in onDestroyView because they
	 * belong to the destroyed view.
	 */
	private TitleSpinnerViewHolder mYearView;
	private TitleSpinnerViewHolder mMakeView;
	private TitleSpinnerViewHolder mModelView;
	private TitleSpinnerViewHolder mOptionsView;
	private TitleSpinnerViewHolder mColorView;
	private TitleTextInputViewHolder mMPGView;
	private TitleTextInputViewHolder mDescriptionView;
	private HeaderViewHolder mHeaderView;
	private ButtonViewHolder mAddView;
	private FooterTextViewHolder mFooterView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListItems = new ArrayList<>();
		// Lowercased with the default locale; the same string is offered in the spinners and
		// compared against selections.
		mOtherLabel = getString(R.string.global_button_label_other).toLowerCase(Locale.getDefault());
		mColors = Arrays.asList(
				getString(R.string.vehicle_add_color_beige),
				getString(R.string.vehicle_add_color_black),
				getString(R.string.vehicle_add_color_black_blue),
				getString(R.string.vehicle_add_color_black_gray),
				getString(R.string.vehicle_add_color_blue),
				getString(R.string.vehicle_add_color_brown),
				getString(R.string.vehicle_add_color_burgundy),
				getString(R.string.vehicle_add_color_gold),
				getString(R.string.vehicle_add_color_green),
				getString(R.string.vehicle_add_color_gray),
				getString(R.string.vehicle_add_color_orange),
				getString(R.string.vehicle_add_color_purple),
				getString(R.string.vehicle_add_color_red),
				getString(R.string.vehicle_add_color_silver),
				getString(R.string.vehicle_add_color_white),
				getString(R.string.vehicle_add_color_yellow));
		// Sorting in place works on the fixed-size list from Arrays.asList. It fixes the order
		// that both positionForColor and ColorSpinnerAdapter index into.
		Collections.sort(mColors);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so EventBus messages only reach the
		// fragment while it has a view.
		EventBus.getDefault().register(this);

		View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		matchActivityBackgroundColor(view);
		mRecyclerView = view.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setEnabled(false);
		mEmptyListTextView = view.findViewById(R.id.empty_text_view);
		mSystemActivityDialog = new SystemActivityDialog(getActivity());
		mCalloutError = new CalloutView(getActivity(), 1);
		
		// The provider is tied to the view lifecycle and goes away with the view; the Add item
		// runs the same checkToSave as the button row.
		requireActivity().addMenuProvider(new MenuProvider() {
			@Override
			public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
				mOptionsMenu = menu;
				updateOptionsMenu();
			}

			@Override
			public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem == mAddMenuItem) {
	                checkToSave();
	                return true;
                }

				return false;
			}
		}, getViewLifecycleOwner(), Lifecycle.State.CREATED);
		
		return view;
	}

	/**
	 * Rebuilds the menu from the single_option resource, relabels its item as Add and then sets
	 * its enabled state. It does nothing until onCreateMenu has supplied mOptionsMenu.
	 */
	private void updateOptionsMenu() {
		if (getActivity() != null && mOptionsMenu != null) {
			mOptionsMenu.clear();
			getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);
			mAddMenuItem = mOptionsMenu.findItem(R.id.menu_item1);

			if (mAddMenuItem != null) {
				mAddMenuItem.setTitle(getString(R.string.global_button_label_add));
			}

			updateOptionMenuItems();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showActionBar();
		updateOptionsMenu();
		setTitle();
		// Years are fetched only while the form has no rows yet, so a resume keeps the user's rows.
		if (mAdapter == null || mAdapter.getItemCount() == 0) {
			fetchYears();
		}
		updateOptionMenuItems();
		// updateUI builds and attaches the adapter that showYears and the other show methods later
		// fill.
		updateUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the callout and the loading dialog so neither stays over another screen.
		mCalloutError.hide();
		mSystemActivityDialog.hide();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The holders belong to the destroyed view. The retained adapter builds new ones, restored
		// from the name fields, when a new view attaches it.
		mYearView = null;
		mMakeView = null;
		mModelView = null;
		mOptionsView = null;
		mColorView = null;
		mMPGView = null;
		mDescriptionView = null;
		mHeaderView = null;
		mAddView = null;
		mFooterView = null;
		// Dismissed rather than hidden, because the next onCreateView creates a fresh dialog.
		mSystemActivityDialog.dismiss();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shows the loading dialog, then asks EPAVehicles for years. The answer comes back through one
	 * of the two subscribers below, and both take the dialog down.
	 */
	private void fetchYears() {
		mSystemActivityDialog.showLoading(false);
		EPAVehicles.get().fetchYears();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotEPAVehicleYearsMessage(EPAVehicles.GotEPAVehicleYearsMessage message) {
		mSystemActivityDialog.hide();
		showYears();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToGetEPAVehicleYearsMessage(EPAVehicles.FailedToGetEPAVehicleYearsMessage message) {
		showEPADownloadError();
	}

	/**
	 * Each fetch passes every choice above its level. The matching Got message shows the next row,
	 * and the Failed message ends in the download-error dialog.
	 */
	private void fetchMakes() {
		mSystemActivityDialog.showLoading(false);
		EPAVehicles.get().fetchMakes(mYearName);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotEPAVehicleMakesMessage(EPAVehicles.GotEPAVehicleMakesMessage message) {
		mSystemActivityDialog.hide();
		showMakes();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToGetEPAVehicleMakesMessage(EPAVehicles.FailedToGetEPAVehicleMakesMessage message) {
		showEPADownloadError();
	}

	private void fetchModels() {
		mSystemActivityDialog.showLoading(false);
		EPAVehicles.get().fetchModels(mYearName, mMakeName);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotEPAVehicleModelsMessage(EPAVehicles.GotEPAVehicleModelsMessage message) {
		mSystemActivityDialog.hide();
		showModels();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToGetEPAVehicleModelsMessage(EPAVehicles.FailedToGetEPAVehicleModelsMessage message) {
		showEPADownloadError();
	}

	private void fetchOptions() {
		mSystemActivityDialog.showLoading(false);
		EPAVehicles.get().fetchOptions(mYearName, mMakeName, mModelName);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotEPAVehicleOptionsMessage(EPAVehicles.GotEPAVehicleOptionsMessage message) {
		mSystemActivityDialog.hide();
		showOptions();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToGetEPAVehicleOptionsMessage(EPAVehicles.FailedToGetEPAVehicleOptionsMessage message) {
		showEPADownloadError();
	}

	/**
	 * Uses only mVehicleId; it is reached only from the color step when an id is known.
	 */
	private void fetchDetails() {
		mSystemActivityDialog.showLoading(false);
		EPAVehicles.get().fetchDetailsForVehicle(mVehicleId);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotEPAVehicleDetailsMessage(EPAVehicles.GotEPAVehicleDetailsMessage message) {
		// Pre-fills MPG with the EPA figure as Float.toString prints it, so 28.0f becomes "28.0".
		// updateEditText then keeps any visible callout in place.
		mMPG = Float.toString(EPAVehicles.get().getVehicleMPG());

		if (mMPGView != null) {
			mMPGView.updateEditText(mMPG);
		}

		mSystemActivityDialog.hide();
		showMPGDescription();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToGetEPAVehicleDetailsMessage(EPAVehicles.FailedToGetEPAVehicleDetailsMessage message) {
		showEPADownloadError();
	}

	/**
	 * A single dialog instance is built and reused. Pressing OK closes the whole fragment, so any
	 * EPA download failure ends the add flow.
	 */
	private void showEPADownloadError() {
		mSystemActivityDialog.hide();

		if (mErrorDownloadingEPAVehiclesDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.global_alert_title_error));
			builder.setMessage(getString(R.string.vehicle_add_alert_message_download_error));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int buttonId) {
					dismissFragment();
				}
			});

			mErrorDownloadingEPAVehiclesDialog = builder.create();
		}

		mErrorDownloadingEPAVehiclesDialog.show();
	}

	/**
	 * Replaces the adapter's row list, rebinds everything and refreshes the Add menu item. This
	 * step and the next three use immutable or fixed-size lists, since nothing is appended to
	 * them.
	 */
	private void showYears() {
		List<Integer> list = Collections.singletonList(LIST_ITEM_YEAR);
		mAdapter.setListItems(list);
		mAdapter.notifyDataSetChanged();
		updateOptionMenuItems();
	}

	private void showMakes() {
		List<Integer> list = Arrays.asList(LIST_ITEM_YEAR, LIST_ITEM_MAKE);
		mAdapter.setListItems(list);
		mAdapter.notifyDataSetChanged();
		updateOptionMenuItems();
	}

	private void showModels() {
		List<Integer> list = Arrays.asList(LIST_ITEM_YEAR, LIST_ITEM_MAKE, LIST_ITEM_MODEL);
		mAdapter.setListItems(list);
		mAdapter.notifyDataSetChanged();
		updateOptionMenuItems();
	}

	private void showOptions() {
		List<Integer> list = Arrays.asList(LIST_ITEM_YEAR, LIST_ITEM_MAKE, LIST_ITEM_MODEL, LIST_ITEM_OPTIONS);
		mAdapter.setListItems(list);
		mAdapter.notifyDataSetChanged();
		updateOptionMenuItems();
	}

	private void showColors() {
		List<Integer> list = colorMenuItems();
		mAdapter.setListItems(list);
		mAdapter.notifyDataSetChanged();
		updateOptionMenuItems();
	}

	/**
	 * Rows shown from the color step on. A level is included only when it has a name and the level
	 * above it is not other, so the other path hides the levels it skipped. Year 2015 with make
	 * other yields YEAR, MAKE, COLOR; year other yields YEAR, COLOR. Returns an ArrayList so
	 * showMPGDescription can append to it.
	 */
	private List<Integer> colorMenuItems() {
		List<Integer> list = new ArrayList<>();
		list.add(LIST_ITEM_YEAR);

		if (mMakeName != null && !mYearName.equalsIgnoreCase(mOtherLabel)) {
			list.add(LIST_ITEM_MAKE);

			if (mModelName != null && !mMakeName.equalsIgnoreCase(mOtherLabel)) {
				list.add(LIST_ITEM_MODEL);

				if (mOptionsName != null && !mModelName.equalsIgnoreCase(mOtherLabel)) {
					list.add(LIST_ITEM_OPTIONS);
				}
			}
		}

		list.add(LIST_ITEM_COLOR);
		return list;
	}

	/**
	 * Fills in a suggested description first. It then shows the color rows followed by MPG,
	 * description, spacer, Add button and footer, and refreshes the footer link because mVehicleId
	 * may have changed.
	 */
	private void showMPGDescription() {
		updateVehicleDescription();
		List<Integer> list = colorMenuItems();
		list.add(LIST_ITEM_MPG);
		list.add(LIST_ITEM_DESCRIPTION);
		list.add(LIST_ITEM_HEADER);
		list.add(LIST_ITEM_ADD);
		list.add(LIST_ITEM_FOOTER);
		mAdapter.setListItems(list);
		mAdapter.notifyDataSetChanged();

		if (mFooterView != null) {
			mFooterView.updateEPALink();
		}

		updateOptionMenuItems();
	}

	/**
	 * Replaces the description with "color year make model" when year and make are real names,
	 * leaving out a color of other and a null model; otherwise the description stays empty. Black,
	 * 2015, Honda, Civic gives "Black 2015 Honda Civic". With no color the text starts with a
	 * space, which checkToSave trims. The text is cut to 40 characters to match the field limit.
	 */
	private void updateVehicleDescription() {
    	mDescription = "";

		if (mYearName != null && !mYearName.equals(mOtherLabel) &&
		    mMakeName != null && !mMakeName.equals(mOtherLabel)) {
			if (mColorName != null && !mColorName.equals(mOtherLabel)) {
				mDescription += mColorName;
			}

			mDescription += " " + mYearName + " " + mMakeName;

			if (mModelName != null) {
				mDescription += " " + mModelName;
			}

		}

		if (mDescription.length() > 40) {
			mDescription = mDescription.substring(0, 40);
		}

		if (mDescriptionView != null) {
			mDescriptionView.updateEditText(mDescription);
		}
	}

	/**
	 * Adding the vehicle and either outcome of setting it as primary all end in the same
	 * vehicle-added dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddedVehicleMessage(Vehicles.AddedVehicleMessage message) {
		vehicleAdded();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSetPrimaryVehicleMessage(Vehicles.SetPrimaryVehicleMessage message) {
		vehicleAdded();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToSetPrimaryVehicleMessage(Vehicles.FailedToSetPrimaryVehicleMessage message) {
		vehicleAdded();
	}

	/**
	 * OK on the success dialog closes the fragment. When the fragment is detached, the dialog is
	 * skipped and only the loading dialog is hidden.
	 */
	private void vehicleAdded() {
		mSystemActivityDialog.hide();

		if (getActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.vehicle_add_alert_title_vehicle_added));
			builder.setMessage(getString(R.string.vehicle_add_alert_message_vehicle_added));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int buttonId) {
					dismissFragment();
				}
			});

			builder.show();
		}
	}

	/**
	 * A save failure keeps the form open. The error dialog is built once and reused, and its OK
	 * button only closes it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFailedToAddVehicleMessage(Vehicles.FailedToAddVehicleMessage message) {
		mSystemActivityDialog.hide();

		if (mErrorAddingVehicleDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.global_alert_title_error));
			builder.setMessage(getString(R.string.vehicle_add_alert_message_add_vehicle_error));
			builder.setPositiveButton(android.R.string.ok, null);
			mErrorAddingVehicleDialog = builder.create();
		}

		mErrorAddingVehicleDialog.show();
	}

	/**
	 * Enables Add only when all five choices are non-null and differ from the select label; the
	 * other label is not excluded by this check. The Add button row and the Done key are not gated
	 * by it.
	 */
	private void updateOptionMenuItems() {
		if (mAddMenuItem != null) {
			mAddMenuItem.setEnabled(
					mYearName != null &&
					!mYearName.equals(getString(R.string.global_spinner_label_select)) &&
					mMakeName != null &&
					!mMakeName.equals(getString(R.string.global_spinner_label_select)) &&
					mModelName != null &&
					!mModelName.equals(getString(R.string.global_spinner_label_select)) &&
					mOptionsName != null &&
					!mOptionsName.equals(getString(R.string.global_spinner_label_select)) &&
					mColorName != null &&
					!mColorName.equals(getString(R.string.global_spinner_label_select)));
		}
	}

	private void setTitle() {
		if (getActivity() != null) {
			getActivity().setTitle(getString(R.string.vehicle_add_title));
		}
	}

	private void updateUI() {
		updateAdapter();
	}

	/**
	 * Creates the adapter once over mListItems and attaches it only if the RecyclerView does not
	 * already hold it; nothing happens while the fragment is not added.
	 */
	private void updateAdapter() {
		if (isAdded()) {
			if (mAdapter == null) {
				mAdapter = new SpecificationAdapter(mListItems);
			}

			if (mRecyclerView.getAdapter() != mAdapter) {
				mRecyclerView.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * Closing the keyboard moves focus to the empty-list text view, so no field stays focused.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
		clearFormFocus();
	}

	private void clearFormFocus() {
		mEmptyListTextView.requestFocus();
	}

	/**
	 * Validates and submits the form. MPG and description are trimmed and written back into their
	 * fields first. MPG must parse as a float above zero: " 28.5 " passes as "28.5", while "0", ""
	 * and "abc" fail. An MPG error takes precedence over a blank description, and only one callout
	 * is shown.
	 */
	private void checkToSave() {
		mMPG = mMPG.trim();

		if (mMPGView != null) {
			mMPGView.updateEditText(mMPG);
		}

		boolean mpgValid;

		try {
			mpgValid = Float.parseFloat(mMPG) > 0;
		}
		catch (Exception exception) {
			mpgValid = false;
		}

		mDescription = mDescription.trim();

		if (mDescriptionView != null) {
			mDescriptionView.updateEditText(mDescription);
		}

		boolean descriptionBlank = mDescription.isEmpty();

		if (!mpgValid) {
			final int errorPosition = mAdapter.positionForListItem(LIST_ITEM_MPG);

			// When the failing row is not fully visible, the list scrolls to it and the callout
			// waits until the scroll settles.
			if (positionCompletelyVisible(errorPosition)) {
				showMPGInvalidError();
			}
			else {
				// Show the error only once scrolling has stopped and the whole row is visible.
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);

						// The listener removes itself once it has shown the callout; until then it
						// re-checks after each scroll that comes to rest.
						if (errorPosition >= 0) {
							if (newState == RecyclerView.SCROLL_STATE_IDLE) {
								if (positionCompletelyVisible(errorPosition)) {
									mRecyclerView.removeOnScrollListener(this);
									showMPGInvalidError();
								}
							}
						}
					}
				});
				mRecyclerView.smoothScrollToPosition(errorPosition);
			}
		}
		else if (descriptionBlank) {
			final int errorPosition = mAdapter.positionForListItem(LIST_ITEM_DESCRIPTION);

			if (positionCompletelyVisible(errorPosition)) {
				showDescriptionBlankError();
			}
			else {
				// Show the error only once scrolling has stopped and the whole row is visible.
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);

						if (errorPosition >= 0) {
							if (newState == RecyclerView.SCROLL_STATE_IDLE) {
								if (positionCompletelyVisible(errorPosition)) {
									mRecyclerView.removeOnScrollListener(this);
									showDescriptionBlankError();
								}
							}
						}
					}
				});
				mRecyclerView.smoothScrollToPosition(errorPosition);
			}
		}
		else {
			// Valid form: drops focus, closes the keyboard and callout, shows the adding dialog,
			// then hands a Vehicle to Vehicles. The result comes back as one of the Vehicles
			// messages above.
			clearFormFocus();
			closeKeyboard();
			mCalloutError.hide();
			mSystemActivityDialog.showAdding(true);
			Vehicle vehicle = new Vehicle();
			vehicle.setColor(mColorName);
			vehicle.setName(mDescription);
			int epaId;

			// Integer.parseInt throws for a null or non-numeric id, so a vehicle without an EPA id
			// is saved with 0.
			try {
				epaId = Integer.parseInt(mVehicleId);
			}
			catch (Exception exception) {
				epaId = 0;
			}

			vehicle.setEpaId(epaId);
			vehicle.setMake(mMakeName);
			vehicle.setModel(mModelName);
			float fMpg;

			try {
				fMpg = Float.parseFloat(mMPG);
			}
			catch (Exception exception) {
				fMpg = 0;
			}

			vehicle.setMPG(fMpg);
			int nYear;

			// A year of other does not parse, so such a vehicle is saved with year 0.
			try {
				nYear = Integer.parseInt(mYearName);
			}
			catch (Exception exception) {
				nYear = 0;
			}

			vehicle.setYear(nYear);
			Vehicles.get().addVehicle(getActivity(), vehicle);
		}
	}

	/**
	 * Focuses the MPG field, then builds and shows the callout only when it is hidden or showing a
	 * different error, so repeated taps on Add do not rebuild it. The notch is aimed at a point
	 * offset from the field's top margin, and the callout is placed inside the MPG row's
	 * ConstraintLayout.
	 */
	private void showMPGInvalidError() {
		BaseEditText editText = mMPGView.getEditText();

		if (!editText.hasFocus()) {
			mMPGView.focusOnEditText();
		}

		if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_MPG_INVALID) {
			mCalloutError.setText(getString(R.string.vehicle_add_callout_message_enter_mpg));
			mCalloutError.setTextAlignment(3);
			mCalloutError.setNotchPosition(5);
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
			int x = 0;
			int y = layoutParams.topMargin + (int) Device.scaledDimension(22);
			mCalloutError.pointNotchTo(x, y);
			mCalloutError.setCalloutTag(ERROR_MPG_INVALID);
			mCalloutError.constrainView(null, ConstraintSet.START, mMPGView.getConstraintLayout(),
					ConstraintSet.TOP, editText, ConstraintSet.START, null, ConstraintSet.BOTTOM);
			mCalloutError.show(mMPGView.getConstraintLayout());
		}
	}

	/**
	 * Same pattern for the description field, with its own tag, notch point and constraints, shown
	 * inside the description row's layout.
	 */
	private void showDescriptionBlankError() {
		BaseEditText editText = mDescriptionView.getEditText();

		if (!editText.hasFocus()) {
			mDescriptionView.focusOnEditText();
		}

		if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_DESCRIPTION_BLANK) {
			mCalloutError.setText(getString(R.string.vehicle_add_callout_message_enter_description));
			mCalloutError.setTextAlignment(2);
			mCalloutError.setNotchPosition(11);
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
			int x = editText.getPaddingLeft() + (int) Device.scaledDimension(4);
			int y = layoutParams.topMargin + (int) Device.scaledDimension(15);
			mCalloutError.pointNotchTo(x, y);
			mCalloutError.setCalloutTag(ERROR_DESCRIPTION_BLANK);
			mCalloutError.constrainView(editText, ConstraintSet.START, mDescriptionView.getConstraintLayout(),
					ConstraintSet.TOP, null, ConstraintSet.RIGHT, null, ConstraintSet.BOTTOM);
			mCalloutError.show(mDescriptionView.getConstraintLayout());
		}
	}

	/**
	 * True only when the position lies within the range the LinearLayoutManager reports as
	 * completely visible. When no row is fully visible, both ends are RecyclerView.NO_POSITION
	 * (-1), so no valid position qualifies; a missing layout manager also gives false.
	 */
	private boolean positionCompletelyVisible(int position) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
		boolean completelyVisible;

		if (layoutManager == null) {
			completelyVisible = false;
		}
		else {
			int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
			int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
			completelyVisible = position >= firstItemPosition && position <= lastItemPosition;
		}

		return completelyVisible;
	}

	/**
	 * Index of an exact, case-sensitive match in the sorted color list, or -1 when there is none;
	 * the spinner position is this index plus one.
	 */
	public int positionForColor(String colorToFind) {
		for (int i = 0; i < mColors.size(); i++) {
			if (mColors.get(i).equals(colorToFind)) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public String getTAG() {
		return TAG;
	}

	@Override
	public int getFragmentContainerType() {
		return FRAGMENT_CONTAINER_TYPE;
	}
}
