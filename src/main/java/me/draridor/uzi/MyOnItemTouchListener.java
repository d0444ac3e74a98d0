/*
 * Turns taps and long presses on a RecyclerView into per-item callbacks. Every event that reaches
 * either touch callback is fed to one GestureDetectorCompat. Its listener finds the child view
 * under the gesture and passes that child's ViewHolder to the abstract onItemClick, which a
 * subclass implements.
 */
package me.draridor.uzi;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class MyOnItemTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView mRecyclerView;

    private GestureDetectorCompat mGestureDetectorCompat;

    /**
     * The detector's listener resolves coordinates against mRecyclerView, so rv should be the same
     * RecyclerView this listener is added to.
     */
    public MyOnItemTouchListener(RecyclerView rv) {
        super();
        mRecyclerView = rv;
        mGestureDetectorCompat = new GestureDetectorCompat(mRecyclerView.getContext(), new MyGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);

        // never intercept; the gesture detector only observes the events
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Called with the ViewHolder under the finger for both single taps and long presses.
     */
    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true reports the tap as handled even when it lands on empty space, where
         * findChildViewUnder gives null and no callback fires.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
                onItemClick(viewHolder);
            }

            return true;
        }

        /**
         * A long press is reported through the same onItemClick, so a subclass gets the same
         * callback for a tap and for a long press.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
                onItemClick(viewHolder);
            }
        }
    }
}
