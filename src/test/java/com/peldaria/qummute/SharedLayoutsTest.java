/*
 * Inflates each shared layout under the app theme and checks that the view under a given id is of
 * the class the screens cast it to. The table holds one row per layout, id and expected class. One
 * loop inflates a fresh copy of the layout for each row, looks the id up and tests the view's
 * type. The failure message names the class and the layout's entry name, so the failing row can be
 * found. A last check covers a layout whose root is itself a custom view, which an id lookup
 * cannot reach.
 */
package com.peldaria.qummute;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.MapView;
import com.google.android.material.imageview.ShapeableImageView;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.MapInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedLayoutsTest {

    @Test
    public void sharedLayoutsHoldTheViewsTheScreensCastTo() {
        // Each row is {layout id, view id, expected class}. A layout repeats once for each view it
        // is checked for, and one id may be checked in several layouts: for example,
        // list_header_textview is checked in both header layouts and swipe_container in two
        // fragments.
        Object[][] lookups = {
                {R.layout.fragment_recyclerview, R.id.recycler_view, RecyclerView.class},
                {R.layout.fragment_recyclerview, R.id.swipe_container, SwipeRefreshLayout.class},
                {R.layout.fragment_recyclerview, R.id.empty_text_view, TextView.class},
                {R.layout.fragment_recyclerview, R.id.progress_bar, ProgressBar.class},
                {R.layout.fragment_webview, R.id.webView, WebView.class},
                {R.layout.list_item_header, R.id.list_header_textview, TextView.class},
                {R.layout.list_item_header_text, R.id.list_header_textview, TextView.class},
                {R.layout.list_item_footer_text, R.id.list_footer_textview, TextView.class},
                {R.layout.list_item_title, R.id.list_item_detail_textview, TextView.class},
                {R.layout.list_item_title, R.id.view_foreground, View.class},
                {R.layout.list_item_title_image, R.id.image_imageview, ImageView.class},
                {R.layout.list_item_title_icon, R.id.mode_image_view, ImageView.class},
                {R.layout.list_item_title_info_switch, R.id.list_item_title_info_switch_imageButton, ImageButton.class},
                {R.layout.list_item_title_info_switch, R.id.list_item_title_info_switch_switch, SwitchCompat.class},
                {R.layout.list_item_button, R.id.button, Button.class},
                {R.layout.list_item_map, R.id.mapView, MapView.class},
                {R.layout.list_item_map_footer, R.id.text_view, TextView.class},
                {R.layout.dialog_text_view, R.id.textView, TextView.class},
                {R.layout.dialog_bottom_sheet, R.id.option3_layout, LinearLayout.class},
                {R.layout.dialog_trip_options_bottom_sheet, R.id.subtitle_textview, TextView.class},
                {R.layout.dialog_trip_options_bottom_sheet, R.id.option3_imageview, ImageView.class},
                {R.layout.list_item_title_switch, R.id.constraint_layout, ConstraintLayout.class},
                {R.layout.list_item_title_switch, R.id.switch_switch, SwitchCompat.class},
                {R.layout.list_item_title_subtitle_icon_image, R.id.title2_textview, TextView.class},
                {R.layout.list_item_title_subtitle_icon_image, R.id.image_imageview, ImageView.class},
                {R.layout.list_item_title_icon_info_switch, R.id.constraint_layout, ConstraintLayout.class},
                {R.layout.list_item_title_icon_info_switch, R.id.list_item_title_icon_info_switch_imageView, ImageView.class},
                {R.layout.list_item_title_icon_info_switch, R.id.switch_switch, SwitchCompat.class},
                {R.layout.list_item_member, R.id.photo_imageview, ShapeableImageView.class},
                {R.layout.list_item_member, R.id.progress_bar, ProgressBar.class},
                {R.layout.list_item_member_details, R.id.image_view, ShapeableImageView.class},
                {R.layout.list_item_contact_phone, R.id.text_switch, SwitchCompat.class},
                {R.layout.list_item_contact_phone, R.id.text_info_imageview, ImageView.class},
                {R.layout.list_item_emails, R.id.autorecord_secondary_switch, SwitchCompat.class},
                {R.layout.list_item_emails, R.id.races_textview, TextView.class},
                {R.layout.fragment_locations, R.id.relative_layout, RelativeLayout.class},
                {R.layout.fragment_locations, R.id.map_view, MapView.class},
                {R.layout.fragment_locations, R.id.map_options_image_view, ImageView.class},
                {R.layout.fragment_locations, R.id.swipe_container, SwipeRefreshLayout.class},
                {R.layout.map_info_location, R.id.value_text_view, TextView.class},
                {R.layout.map_info_location, R.id.right_image_view, ImageView.class},
                {R.layout.list_item_password, R.id.edit_text, BaseEditText.class},
                {R.layout.list_item_password, R.id.icon_imageview, ImageView.class},
                {R.layout.list_item_title_spinner_flex, R.id.spinner, BaseSpinner.class},
                {R.layout.list_item_title_text_image, R.id.text_text_view, BaseTextViewButton.class},
        };
        // One inflater serves every row. The AppTheme wrapper lets theme attributes that the
        // layouts refer to resolve to the app's values.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Rows run in table order, and the first mismatch ends the test, so rows after it are not
        // checked.
        for (Object[] lookup : lookups) {
            // Each row gets a new inflation with no parent, and the Integer casts unbox the ids
            // stored in the Object row. If the id is absent from that layout, findViewById gives
            // null.
            View view = inflater.inflate((Integer) lookup[0], null).findViewById((Integer) lookup[1]);
            // isInstance accepts subclasses and rejects null, so a missing view fails too. A
            // failure reads, for example, "class android.widget.TextView in list_item_header".
            assertTrue(lookup[2] + " in " + RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName((Integer) lookup[0]), ((Class<?>) lookup[2]).isInstance(view));
        }
        // The root of map_info_location must itself be a MapInfoView, which the lookups above by
        // child id cannot test.
        assertTrue(inflater.inflate(R.layout.map_info_location, null) instanceof MapInfoView);
    }
}
