/*
 * Shows one vanpool, passed in as a serialized argument, as a map of its stops with the driving
 * route drawn over them, above a bulleted details text that toggles between a short and a full
 * form. Drawing the map waits on two separate events, the asynchronous onMapReady callback and the
 * map view's first global layout; each sets its own field and calls updateMap, which does nothing
 * until both have happened. Both detail strings are built once and cached, and the text view's
 * Boolean tag records which form is on screen, flipped by tapping the details layout. The full
 * form carries clickable spans that log an inquiry and then open an email chooser or the dialer,
 * and each fragment lifecycle callback is passed on to the MapView.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TabStopSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Directions;
import com.peldaria.qummute.model.FormCheck;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.RoutePolyline;
import com.peldaria.qummute.model.Vanpool;
import com.peldaria.qummute.model.VanpoolStop;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseURLSpan;
import com.peldaria.qummute.view.Format;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class VanpoolFragment extends BaseFragment implements OnMapReadyCallback {

    private static final String TAG = "QM_VanpoolFragment";
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_VANPOOL = "vanpool";

    /**
     * Handed over by the MenuProvider's onCreateMenu; until then it is null, which
     * updateOptionsMenu checks for.
     */
    private Menu mOptionsMenu;

    private Vanpool mVanpool;

    private Directions mDirections;

    private MapView mMapView;
    /**
     * Set by the one-shot layout listener and cleared in onDestroyView.
     * CameraUpdateFactory.newLatLngBounds with padding needs a map view that already has a size,
     * so updateMap waits for this flag.
     */
    private boolean mMapViewLaidOut;
    /**
     * Assigned in onMapReady; null before that and again after onDestroyView.
     */
    private GoogleMap mMap;

    /**
     * Both caches are filled on the first updateDetails call and never rebuilt for the life of
     * this instance; the full text starts with the short one and adds contact lines and spans.
     */
    private String mDetailsShortString;
    private SpannableString mDetailsFullString;
    private TextView mDetailsTextView;
    private ImageView mChevronImageView;

    /**
     * Created on the first tap on a stop marker and reused afterwards, with only the title and
     * message replaced on each tap.
     */
    private AlertDialog mStopDialog;

    /**
     * Stores the vanpool under ARGUMENT_VANPOOL so onCreate can read it back, including when the
     * fragment is recreated from its saved arguments.
     */
    public static VanpoolFragment newInstance(Vanpool vanpool) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_VANPOOL, vanpool);
        VanpoolFragment fragment = new VanpoolFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    // BaseFragment
    @Override
    public String getTAG() {

        return TAG;

    }

    @Override
    public int getFragmentContainerType() {

        return FRAGMENT_CONTAINER_TYPE;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Other methods read mVanpool without a null check, so the fragment relies on being
        // created through newInstance, which always sets this argument.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mVanpool = (Vanpool) arguments.getSerializable(ARGUMENT_VANPOOL);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vanpool, container, false);

        mMapView = (MapView) view.findViewById(R.id.map_view);
        // The MapView must receive onCreate with the saved state before use; getMapAsync later
        // calls onMapReady on this fragment.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        mMapView.setVisibility(View.VISIBLE);

        ViewTreeObserver viewTreeObserver = mMapView.getViewTreeObserver();
        // The listener removes itself on the first layout so it runs once per view. Whichever
        // comes second, this layout or onMapReady, is the call to updateMap that actually draws.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mMapViewLaidOut = true;
                updateMap();

            }

        });


        mDetailsTextView = (TextView) view.findViewById(R.id.text_view);
        // Tag true means the full details are shown, so the screen opens in the full form.
        mDetailsTextView.setTag(true);
        // Without LinkMovementMethod the email, phone and operator spans would not react to taps.
        mDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mChevronImageView = (ImageView) view.findViewById(R.id.chevron_image_view);
        int color = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
        // SRC_IN paints the chevron in the primary color while keeping the icon's own shape.
        mChevronImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ConstraintLayout linearLayout = view.findViewById(R.id.details_constraint_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetails();
            }
        });
        matchActivityBackgroundColor(view);

        // The provider is tied to the view's lifecycle, so it is removed along with the view.
        // Returning false from onMenuItemSelected leaves every item for other handlers.
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Keeping the menu lets onResume clear it again later through updateOptionsMenu.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }

        };
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;

    }

    /**
     * Empties whatever items the menu holds at that moment, so this screen shows no options items.
     * It returns early while detached or before a menu has been handed over.
     */
    private void updateOptionsMenu() {

        if (getActivity() == null) {
            return;
        }
        if (mOptionsMenu == null) {
            return;
        }

        mOptionsMenu.clear();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // Turns off the toolbar, indoor picker, location button, compass, tilt and rotation, so
        // the map stays flat and north-up.
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        // The location dot is shown only when location services are on; its button stays hidden
        // either way.
        if (LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
            mMap.setMyLocationEnabled(true);
        }

        // Only markers tagged with a VanpoolStop in updateMap open the dialog. Returning true for
        // every marker consumes the tap, so the map neither shows an info window nor recenters on
        // the marker.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                Object tag = marker.getTag();
                if (tag instanceof VanpoolStop) {
                    VanpoolStop stop = (VanpoolStop) tag;
                    if (mStopDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("");
                        builder.setMessage("");
                        builder.setPositiveButton(android.R.string.ok, null);
                        mStopDialog = builder.create();
                    }
                    // The stop's number is formatted into the dialog title string; the stop's
                    // details become the message.
                    mStopDialog.setTitle(getString(R.string.vanpool_alert_title_vanpool_stop, String.valueOf(stop.getNumber())));
                    mStopDialog.setMessage(stop.getDetails());
                    mStopDialog.show();
                }
                return true;

            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });


        // If the first layout has already happened, this is the call that draws the stops.
        updateMap();

    }


    @Override
    public void onResume() {

        super.onResume();
        // Each resume clears the menu, resumes the MapView, resets the title and redisplays the
        // details in whichever form the tag holds.
        showActionBar();
        updateOptionsMenu();
        if (mMapView != null) {
            mMapView.onResume();
        }

        setTitle();
        updateDetails();

    }

    @Override
    public void onPause() {

        super.onPause();
        // Every lifecycle override checks for null because onDestroyView clears mMapView while the
        // fragment itself lives on.
        if (mMapView != null) {
            mMapView.onPause();
        }

    }

    @Override
    public void onStart() {

        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }

    }

    @Override
    public void onStop() {

        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }

    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // In the normal order onDestroyView has already destroyed and cleared the MapView, so this
        // branch is skipped then.
        if (mMapView != null) {
            mMapView.onDestroy();
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (mMapView != null) {
            // A recreated view inflates a new MapView, so this one is destroyed together with its
            // view.
            mMapView.onDestroy();
            mMapView = null;
        }
        // The map went with its view; the new view's onMapReady and first layout set these again.
        mMap = null;
        mMapViewLaidOut = false;

    }

    private void updateDetails() {

        // The days bullet is added only when days is non-empty, and the seats line shows the "may
        // be available" text when getOpenSeats returns 0.
        if (mDetailsShortString == null) {
            StringBuilder shortString = new StringBuilder();
            if (mVanpool.getDays() != null && !mVanpool.getDays().isEmpty()) {
                shortString.append("\u2022\t");
                shortString.append(Format.label(getString(R.string.global_textview_label_days)));
                shortString.append(" ");
                shortString.append(mVanpool.getDays());
            }
            shortString.append("\n\u2022\t");
            if (mVanpool.isRoundTrip()) {
                shortString.append(getString(R.string.vanpool_textview_round_trip));
            } else {
                shortString.append(getString(R.string.vanpool_textview_one_way));
            }
            shortString.append("\n\u2022\t");
            if (mVanpool.getOpenSeats() == 0) {
                shortString.append(getString(R.string.vanpool_textview_seats_may_be_available));
            } else {
                shortString.append(getString(R.string.vanpool_textview_seats_available));
            }
            mDetailsShortString = shortString.toString();
        }
        if (mDetailsFullString == null) {
            // Starts from the cached short text, so the full form always repeats the short lines
            // before the added ones.
            StringBuilder fullString = new StringBuilder(mDetailsShortString);
            fullString.append("\n\u2022\t");
            switch (mVanpool.getRiderType()) {
                case 1: // Full time.
                    fullString.append(getString(R.string.vanpool_textview_riders_full_time));
                    break;
                case 2: // Part time.
                    fullString.append(getString(R.string.vanpool_textview_riders_part_time));
                    break;
                default:
                    fullString.append(getString(R.string.vanpool_textview_riders_any));
                    break;
            }
            fullString.append("\n\u2022\t");
            if (mVanpool.isFee()) {
                fullString.append(getString(R.string.vanpool_textview_fees));
            } else {
                fullString.append(getString(R.string.vanpool_textview_no_fees));
            }
            fullString.append("\n\u2022\t");
            fullString.append(Format.label(getString(R.string.vanpool_textview_operator)));
            fullString.append(" ");
            fullString.append(mVanpool.getOperatorName());
            fullString.append("\n\u2022\t");
            fullString.append(Format.label(getString(R.string.vanpool_textview_contact)));
            fullString.append(" ");
            fullString.append(mVanpool.getContactFirstName());
            fullString.append(" ");
            fullString.append(mVanpool.getContactLastName());
            fullString.append("\n\u2022\t");
            fullString.append(Format.label(getString(R.string.global_textview_label_email)));
            fullString.append(" ");
            fullString.append(mVanpool.getContactEmail());
            fullString.append("\n\u2022\t");
            fullString.append(Format.label(getString(R.string.global_textview_label_phone)));
            fullString.append(" ");
            // The same formatted string, extension included, is searched for further down to place
            // the call span, so the text appended here and the search must use one value.
            String phoneNumber = Format.get().phoneNumber(mVanpool.getContactPhoneNumber());
            if (mVanpool.getContactPhoneExtension() != null && !mVanpool.getContactPhoneExtension().isEmpty()) {
                phoneNumber = phoneNumber + " x " + mVanpool.getContactPhoneExtension();
            }
            fullString.append(phoneNumber);
            // The vanpool name gets its own bullet only when it is non-empty.
            if (mVanpool.getVanpoolName() != null && !mVanpool.getVanpoolName().isEmpty()) {
                fullString.append("\n\u2022\t");
                fullString.append(mVanpool.getVanpoolName());
            }
            fullString.append("\n ");

            String string = fullString.toString();
            SpannableString spannableString = new SpannableString(string);
            // A single tab stop, 16 scaled units wide, spans the whole text, so text after each
            // bullet and tab lines up.
            spannableString.setSpan(new TabStopSpan.Standard((int) Device.scaledDimension(16)), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int index;
            index = string.indexOf(mVanpool.getContactEmail());
            int endEmail = mVanpool.getContactEmail().length() + index;
            spannableString.setSpan(emailContactClickableSpan(), index, endEmail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = string.indexOf(phoneNumber);
            int endPhone = phoneNumber.length() + index;
            spannableString.setSpan(callContactClickableSpan(), index, endPhone, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The operator name becomes a link only when a website is given; the website passes
            // through FormCheck.checkUrlStringForHTTP before going into the span.
            if (mVanpool.getOperatorWebsite() != null && !mVanpool.getOperatorWebsite().isEmpty()) {
                index = string.indexOf(mVanpool.getOperatorName());
                int end = mVanpool.getOperatorName().length() + index;
                spannableString.setSpan(new BaseURLSpan(FormCheck.checkUrlStringForHTTP(mVanpool.getOperatorWebsite())), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mDetailsFullString = spannableString;
        }

        // Full form pairs with the down chevron and the hide-details description; short form pairs
        // with the up chevron and the show-details description.
        if ((Boolean) mDetailsTextView.getTag()) { // Show full.
            mDetailsTextView.setText(mDetailsFullString);
            mChevronImageView.setImageResource(R.drawable.ic_action_chevron_down);
            mChevronImageView.setContentDescription(getString(R.string.global_imageview_content_description_hide_details));
        } else { // Show short.
            mChevronImageView.setImageResource(R.drawable.ic_action_chevron_up);
            mDetailsTextView.setText(mDetailsShortString);
            mChevronImageView.setContentDescription(getString(R.string.global_imageview_content_description_show_details));
        }

    }

    /**
     * Builds a span that logs an email inquiry, then opens a chooser for a plain-text share whose
     * subject and signature both carry the app name from Branding.
     */
    private BaseClickableSpan emailContactClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View widget) {

                super.onClick(widget);
                mVanpool.logEmailInquiry(getActivity());
                StringBuilder body;
                // With two or more stops the body names the city of the first and last stop. For
                // stops in A, B and C it reads "from A to C". Otherwise it falls back to the
                // description, or to the bare phrase when there is none.
                if (mVanpool.getStops() != null && mVanpool.getStops().size() > 1) {
                    body = new StringBuilder("I'm interested in possibly joining your vanpool from " + mVanpool.getStops().get(0).getAddress().getCity());
                    body.append(" to ").append(mVanpool.getStops().get(mVanpool.getStops().size() - 1).getAddress().getCity());
                } else {
                    if (mVanpool.getVanpoolDescription() != null && !mVanpool.getVanpoolDescription().isEmpty()) {
                        body = new StringBuilder("I'm interested in possibly joining your vanpool " + mVanpool.getVanpoolDescription());
                    } else {
                        body = new StringBuilder("I'm interested in possibly joining your vanpool ");
                    }
                }
                // Every branch ends with the vanpool name in parentheses, the request sentence and
                // the signature line.
                body.append(" (").append(mVanpool.getVanpoolName()).append("). ");
                body.append("Can you please send me details and other information for the van?");
                body.append("\n\n");
                body.append("*Sent from ").append(Branding.get(getActivity()).getAppName()).append(" powered by Contoso Mobility.");

                Intent emailIntent = new Intent();
                emailIntent.setAction(Intent.ACTION_SEND);
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.setType("text/plain");

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Vanpool request from " + Branding.get(getActivity()).getAppName());
                emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());

                // The chooser title names the contact by first and last name.
                startActivity(Intent.createChooser(emailIntent, "Email " + mVanpool.getContactFirstName() + " " + mVanpool.getContactLastName()));

            }

        };

    }

    /**
     * Builds a span that logs a phone inquiry and opens the dialer with the number filled in;
     * ACTION_DIAL does not place the call itself.
     */
    private BaseClickableSpan callContactClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View widget) {

                super.onClick(widget);
                mVanpool.logPhoneInquiry(getActivity());
                String phoneNumber = Format.get().numbersFromString(mVanpool.getContactPhoneNumber());
                if (mVanpool.getContactPhoneExtension() != null && !mVanpool.getContactPhoneExtension().isEmpty()) {
                    // The ";#" pair puts the extension after the main number in the dial string.
                    phoneNumber = phoneNumber + ";#" + mVanpool.getContactPhoneExtension();
                }
                // Uri.encode percent-encodes ';' and '#', so '#' is not read as a URI fragment. If
                // numbersFromString returns 5551234567 and the extension is 89, the result is
                // 5551234567%3B%2389.
                phoneNumber = Uri.encode(phoneNumber);
                Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }

        };

    }

    /**
     * Flips the tag and redraws from the cached strings; nothing is rebuilt.
     */
    private void toggleDetails() {

        boolean isSelected = (boolean) mDetailsTextView.getTag();
        mDetailsTextView.setTag(!isSelected);
        updateDetails();

    }

    private void updateMap() {

        // Returns until both the first layout and onMapReady have happened, and while detached,
        // since drawing needs the activity's resources.
        if (!mMapViewLaidOut || mMap == null || getActivity() == null) {
            return;
        }

        // Fewer than two stops, including none or a null list, shows the default branded view
        // instead of fitted bounds.
        if (mVanpool.getStops() == null || mVanpool.getStops().isEmpty() || mVanpool.getStops().size() < 2) {
            showDefaultMap();
            return;
        }

        int padding = (int) Device.scaledDimension(60);
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
        MarkerOptions markerOptions;
        // Each stop gets a marker with the vanpool icon, tagged with the stop so the click
        // listener can find it, and its position is added to the bounds.
        for (VanpoolStop stop : mVanpool.getStops()) {
            markerOptions = new MarkerOptions()
                    .draggable(false)
                    .title("")
                    .snippet("")
                    .position(stop.getLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_marker_vanpool)));
            Marker marker = mMap.addMarker(markerOptions);
            if (marker != null) {
                marker.setTag(stop);
            }
            latLngBoundsBuilder.include(stop.getLatLng());
        }

        CameraUpdate cameraUpdate;
        // Fits all stops on screen with 60 scaled units of padding; this call is why updateMap
        // needs the layout flag.
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), padding);
        mMap.moveCamera(cameraUpdate);

        // The route is fetched asynchronously and the exception argument is not inspected; drawing
        // happens only when getDrivingRoute is non-null afterwards.
        mVanpool.fetchDrivingRoute(getContext(), new Vanpool.VanpoolCallbackInterface() {
            @Override
            public void doneUpdatingVanpool(Exception e) {

                // The callback is moved onto the UI thread for the map calls, and both the
                // activity and mMap are checked again because the view may be gone by the time it
                // returns.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mVanpool.getDrivingRoute() != null && mMap != null) {
                                // Each route polyline is marked as the user's route and not a
                                // match, then added twice, first with its stroke options and then
                                // with its fill options.
                                for (RoutePolyline routePolyline : mVanpool.getDrivingRoute().getRoutePolylines()) {
                                    routePolyline.setUserRoute(true);
                                    routePolyline.setMatchRoute(false);

                                    PolylineOptions polylineOptions = routePolyline.userStrokePolylineOptions(getActivity());
                                    mMap.addPolyline(polylineOptions);

                                    polylineOptions = routePolyline.userFillPolylineOptions(getActivity());
                                    mMap.addPolyline(polylineOptions);
                                }
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * newLatLngZoom needs no view size, so this works even without fitted bounds; the center and
     * zoom come from Branding.
     */
    private void showDefaultMap() {

        if (mMap != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Branding.get(getActivity()).getMapCenterLat(), Branding.get(getActivity()).getMapCenterLng()), Branding.get(getActivity()).getMapCenterZoom());
            mMap.moveCamera(cu);
        }

    }

    /**
     * Skipped while detached, because setTitle needs an activity.
     */
    private void setTitle() {

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.vanpool_title));
        }

    }

}
