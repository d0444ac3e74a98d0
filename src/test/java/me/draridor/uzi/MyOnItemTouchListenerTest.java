/*
 * Robolectric tests for MyOnItemTouchListener on a real RecyclerView that is 400 by 400 pixels
 * with two 100-pixel rows. Rows cover y 0–100 and 100–200, and everything below 200 is empty. The
 * touch helper sends a down and an up at x 50, advancing the main looper by the hold time in
 * between, so taps and long presses are both simulated. The clicked list records each reported
 * holder in order, so a test can check both how many reports arrived and which row produced each.
 */
package me.draridor.uzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyOnItemTouchListenerTest {

    private RecyclerView recyclerView;
    /**
     * Filled by the listener's onItemClick in call order; a new list per test instance keeps tests
     * independent.
     */
    private final List<RecyclerView.ViewHolder> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // Two fixed 100-pixel rows make touch coordinates map to known adapter positions.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        recyclerView.addOnItemTouchListener(new MyOnItemTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                clicked.add(viewHolder);
            }
        });
        // Measuring and laying out is needed before touches, otherwise no child views exist at any
        // coordinate.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 400);
    }

    private void touch(float y, long holdMillis) {
        // Both events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Advances the looper clock by the hold time, running delayed tasks such as a long-press
        // timeout while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        long up = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 50, y, 0));
        // Flushes anything the up event posted before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapAndLongPressOnChildReportItOnce() {
        // y 150 lies in the second row (100–200), so the holder must be the one at position 1.
        touch(150, 10);
        assertEquals(1, clicked.size());
        assertSame(recyclerView.findViewHolderForAdapterPosition(1), clicked.get(0));

        // The hold exceeds the long-press plus tap timeouts by 100 ms; the count rises by exactly
        // one, so the long press and its release report row 0 only once.
        touch(50, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        assertEquals(2, clicked.size());
        assertSame(recyclerView.findViewHolderForAdapterPosition(0), clicked.get(1));
    }

    @Test
    public void touchOnNoChildReportsNothing() {
        // y 350 is below both rows, which end at 200, so neither a tap nor a long press may
        // report.
        touch(350, 10);
        touch(350, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        assertTrue(clicked.isEmpty());
    }
}
