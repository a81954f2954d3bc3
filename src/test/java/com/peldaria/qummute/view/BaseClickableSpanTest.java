package com.peldaria.qummute.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaria.qummute.model.RaceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseClickableSpanTest {
    private final List<Object> mMessages = new ArrayList<>();

    @Subscribe
    public void onGoToSpecialEvent(RaceEvent.GoToSpecialEventFromRaceMessage message) {
        mMessages.add(message);
    }

    @Test
    public void tappingTheActiveEventNameOpensTheEventAndLeavesNoHighlight() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RaceEvent event = new RaceEvent();
        event.saveEventFromJSONObject(activity, new JSONObject()
                .put("name", "Bike Month").put("end_date", System.currentTimeMillis() + 30L * 86400000L));
        TextView textView = new TextView(activity);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(event.formattedHeaderText(activity, false, null));
        activity.setContentView(textView, new FrameLayout.LayoutParams(600, 400));
        shadowOf(Looper.getMainLooper()).idle();

        Layout layout = textView.getLayout();
        float x = textView.getTotalPaddingLeft() + layout.getPrimaryHorizontal(2);
        float y = textView.getTotalPaddingTop() + layout.getLineBaseline(0) - 2;
        Spannable text = (Spannable) textView.getText();
        EventBus.getDefault().register(this);
        try {
            long now = SystemClock.uptimeMillis();
            textView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            assertTrue(Selection.getSelectionStart(text) >= 0);
            textView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, mMessages.size());
        assertEquals(-1, Selection.getSelectionStart(text));
    }
}
