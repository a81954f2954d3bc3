/*
 * Shows a two-choice dialog that lets the user keep an original address or take a suggested one,
 * then reports the choice on the default EventBus. The constructor builds the dialog once and
 * wires the title, address text and radio button of each option to the same close path. That path
 * waits 300 ms, dismisses the dialog and posts one of two empty message types. The addresses are
 * set through the setters and turned into multi-line text only when show() runs.
 */
package com.peldaria.qummute.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Address;

import org.greenrobot.eventbus.EventBus;

public class AddressSelectionDialog {
    private final Dialog mAddressSelectDialog;
    private final TextView mOriginalAddressTextView;
    private final TextView mSuggestedAddressTextView;
    /**
     * Only show() reads these two fields, so they must be set before it is called; a null address
     * renders as an empty text view.
     */
    private Address mOriginalAddress;
    private Address mSuggestedAddress;

    /**
     * Neither message type has fields, so a receiver learns only which choice was made and can
     * read the addresses through the getters.
     */
    public static class USPSSelectSuggestedAddressDoneMessage { };
    public static class USPSSelectOriginalAddressDoneMessage { };

    public AddressSelectionDialog(Activity currentActivity) {
        AlertDialog.Builder addressSelectDialogBuilder = new AlertDialog.Builder(currentActivity);
        LayoutInflater inflater = currentActivity.getLayoutInflater();
        // The layout is inflated with a null parent because the AlertDialog supplies the container
        // through setView below; the lint warning about a missing root is suppressed for that
        // reason.
        @SuppressLint("InflateParams") View addressSelectViewLayout = inflater.inflate(R.layout.dialog_usps_address_selection, null);
        mOriginalAddressTextView = addressSelectViewLayout.findViewById(R.id.original_address_textView);
        mSuggestedAddressTextView = addressSelectViewLayout.findViewById(R.id.suggested_address_textView);

        TextView originalTitleTextView = addressSelectViewLayout.findViewById(R.id.original_title_textview);
        TextView suggestedTitleTextView = addressSelectViewLayout.findViewById(R.id.suggested_title_textview);

        final RadioButton originalRadio = addressSelectViewLayout.findViewById(R.id.original_radio_button);
        final RadioButton suggestedRadio = addressSelectViewLayout.findViewById(R.id.suggested_radio_button);

        // Six listeners cover the title, address text and radio button of each option. Title and
        // text taps check the radio themselves; a tap on the radio checks it natively, so the
        // radio's own listener only schedules the close.
        originalTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                originalRadio.setChecked(true);
                // Handler() binds to the looper of the thread that runs the click, the main
                // thread, so the dismissal and post run there 300 ms later, leaving the checked
                // radio visible briefly first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mAddressSelectDialog is final but assigned at the end of the
                        // constructor; this runs only after a click, when construction has
                        // finished and the field is set.
                        mAddressSelectDialog.dismiss();
                        // The dialog is dismissed before the message is posted, and any subscriber
                        // registered for this type on the default bus receives it.
                        EventBus.getDefault().post(new USPSSelectOriginalAddressDoneMessage());
                    }
                }, 300);
            }
        });

        mOriginalAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                originalRadio.setChecked(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAddressSelectDialog.dismiss();
                        EventBus.getDefault().post(new USPSSelectOriginalAddressDoneMessage());
                    }
                }, 300);
            }
        });

        originalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAddressSelectDialog.dismiss();
                        EventBus.getDefault().post(new USPSSelectOriginalAddressDoneMessage());
                    }
                }, 300);
            }
        });

        mSuggestedAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestedRadio.setChecked(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAddressSelectDialog.dismiss();
                        EventBus.getDefault().post(new USPSSelectSuggestedAddressDoneMessage());
                    }
                }, 300);
            }
        });

        suggestedTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestedRadio.setChecked(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAddressSelectDialog.dismiss();
                        EventBus.getDefault().post(new USPSSelectSuggestedAddressDoneMessage());
                    }
                }, 300);
            }
        });

        suggestedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAddressSelectDialog.dismiss();
                        EventBus.getDefault().post(new USPSSelectSuggestedAddressDoneMessage());
                    }
                }, 300);
            }
        });

        // The dialog is created once here; show() may be called again and refreshes both texts
        // each time.
        addressSelectDialogBuilder.setTitle(currentActivity.getString(R.string.address_selection_title));
        addressSelectDialogBuilder.setView(addressSelectViewLayout);
        mAddressSelectDialog = addressSelectDialogBuilder.create();
    }

    public void show() {
        // The texts are rebuilt on every show, so setter changes made while the dialog is closed
        // appear the next time it opens.
        mOriginalAddressTextView.setText(addressTextForAddress(mOriginalAddress));
        mSuggestedAddressTextView.setText(addressTextForAddress(mSuggestedAddress));
        mAddressSelectDialog.show();
    }

    /**
     * Joins the non-empty parts with newlines and adds a separator only when some text already
     * comes before it. Example: address1 "12 Elm St", address2 "", cityStateZip "Springfield, IL
     * 62701" gives "12 Elm St\nSpringfield, IL 62701"; a null address gives "".
     */
    private String addressTextForAddress(Address address) {
        String addressText = "";

        if (address != null) {
            if (address.getAddress1() != null && !address.getAddress1().isEmpty()) {
                addressText += address.getAddress1();
            }

            if (address.getAddress2() != null && !address.getAddress2().isEmpty()) {
                if (!addressText.isEmpty()) {
                    addressText += "\n";
                }
                addressText += address.getAddress2();
            }

            String cityStateZipString = address.cityStateZip();

            if (cityStateZipString != null && !cityStateZipString.isEmpty()) {
                if (!addressText.isEmpty()) {
                    addressText += "\n";
                }
                addressText += cityStateZipString;
            }
        }

        return addressText;
    }

    public Address getOriginalAddress() {
        return mOriginalAddress;
    }

    public void setOriginalAddress(Address originalAddress) {
        this.mOriginalAddress = originalAddress;
    }

    public Address getSuggestedAddress() {
        return mSuggestedAddress;
    }

    public void setSuggestedAddress(Address suggestedAddress) {
        this.mSuggestedAddress = suggestedAddress;
    }
}
