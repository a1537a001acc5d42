/*
 * Moves whatever view it is attached to by the finger's travel between touch events. It tracks raw
 * screen coordinates rather than view-local ones, because the view itself moves under the finger
 * and local coordinates would shift with every setX.
 */
package com.evrorex.traditionalwomendressessuit.Utility;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it listens on with the finger, so the cut-out face can be placed over the suit.
 */
public class CropTouchListener implements View.OnTouchListener {
    private float lastX, lastY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The travel since the last event is added to the view's position and then the
                // anchor advances, so each move counts only new travel. Example: down at raw (100,
                // 200) and a move to (130, 190) shift the view 30 right and 10 up.
                view.setX(view.getX() + event.getRawX() - lastX);
                view.setY(view.getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Returning true for every action claims the whole gesture, so the view keeps receiving
        // move events.
        return true;
    }
}
