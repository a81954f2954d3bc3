package com.peldaria.qummute.controller;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.LocateMe;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import java.util.List;

public class RecordTripFragment extends BaseFragment  {

    private MapViewHolder mMapViewHolder;
    private MapView mMapView;
    private Bundle mSavedInstanceState;

    private List<Polyline> mPolylines;

    /**
     * Base holder that inflates the given layout without attaching it to the parent. It stores the
     * adapter position as the item view's tag so click handling can look it up.
     */
    private abstract static class RecordTripViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener  {

        private RecordTripViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId) {
            super(inflater.inflate(layoutResId, parent, false));
            itemView.setOnClickListener(this);

        }

        private void bind(int position) {
            itemView.setTag(position);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class HeaderViewHolder extends RecordTripViewHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int listType) {
            super(inflater, parent, AppResources.layout.list_item_header);

            TextView textView = itemView.findViewById(AppResources.id.list_header_textview);

            // The header and its text view are made non-clickable so taps on them do nothing, even
            // though the base holder registers a click listener.
            itemView.setClickable(false);
            textView.setClickable(false);

            // Header text depends on the list item type
            switch (listType) {
                case 13: {
                    textView.setText(getString(AppResources.string.record_trip_textview_header_details));
                    break;
                }

                case 1: {
                    textView.setText(getString(AppResources.string.record_trip_textview_header_type));
                    break;
                }

                case 5: {
                    textView.setText(getString(AppResources.string.record_trip_textview_header_route));
                    break;
                }

                case 36: {
                    textView.setText(getString(AppResources.string.record_trip_textview_header_benefit));
                    break;
                }

                case 32: {
                    textView.setText("");
                    break;
                }
            }
        }

        private void bind(int position) {
            super.bind(position);
        }
    }

    private class FooterViewHolder extends RecordTripViewHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind(int position) {
            super.bind(position);
        }
    }

    private class MapFooterViewHolder extends RecordTripViewHolder {

        private final TextView mTextView;

        private MapFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_map_footer);
            itemView.setClickable(false);

            mTextView = itemView.findViewById(AppResources.id.text_view);

            // A link movement method is needed so the clickable span inside the text responds to
            // taps.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // With no route polylines the disclaimer stays hidden until showRouteDisclaimer makes
            // it visible.
            if (mPolylines == null) { // No route found
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
            }

            String approximateLinkText = getString(AppResources.string.global_textview_label_route_shown_approximate_link);
            String preText = getString(AppResources.string.global_textview_label_route_shown, approximateLinkText);

            Spannable preTextSpannable = new SpannableString(preText);
            // The span covers the spot where the link text appears inside the formatted sentence.
            // If that text is not found, start is -1 and setSpan is given an invalid range.
            int start = preText.indexOf(approximateLinkText);
            int end = start + approximateLinkText.length();

            preTextSpannable.setSpan(explainRouteClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTextView.setText(preTextSpannable);
        }

        private void bind(int position) {
            super.bind(position);
        }

        private void showRouteDisclaimer() {
            mTextView.setVisibility(View.VISIBLE);
        }
    }



    private class MapViewHolder
            extends RecordTripViewHolder
            implements OnMapReadyCallback {

        private int mListItem;

        public GoogleMap getMap() {
            return mMap;
        }

        private GoogleMap mMap;

        private MapViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_map);
            itemView.setClickable(false);

            // Only the trip route map item sets up the map view
            if (listItem == 11) {
                mListItem = listItem;
                mMapView = itemView.findViewById(AppResources.id.mapView);
                // The map view starts invisible and is given the fragment's saved state before the
                // map is requested asynchronously; onMapReady runs later, once the map can be
                // used.
                mMapView.setVisibility(View.INVISIBLE);
                mMapView.onCreate(mSavedInstanceState);
                mMapView.getMapAsync(this);
            }
        }

         private void bind(int listItem) {
            super.bind(listItem);

            if (listItem == 11) {
                mListItem = listItem;
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            // A tap on the map closes the keyboard and takes focus away from the form fields.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    closeKeyboard();
                    clearFormFocus();
                }});

            // The my-location layer is turned on only when location services are reported on;
            // otherwise the map is left without it.
            if (LocateMe.get(getActivity()).locationServicesOn(getActivity())) {
                mMap.setMyLocationEnabled(true);
            }

            // The map is taken from mMapViewHolder, not from this holder, so this call relies on
            // mMapViewHolder already pointing at the holder that created the map view.
            showDefaultMap(mMapViewHolder.getMap());

            // The route is drawn only for list item 11, after the default map is shown, so that
            // the route ends up on top of the default view.
            if (mListItem == 11) {
                updateMap();
            }
        }
    }
}
