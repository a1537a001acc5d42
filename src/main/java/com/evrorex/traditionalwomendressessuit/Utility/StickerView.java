/*
 * Builds a frame with the picture filling it and two 32 dp handle labels pinned to opposite
 * corners. One pair of lastX and lastY serves both the body drag in onTouchEvent and the resize
 * handle's listener, because a gesture goes either to the handle or to the body. The handles start
 * visible and stay so until hideControls is called. A tap on the body runs its click listener
 * first and then shows its own handles.
 */
package com.evrorex.traditionalwomendressessuit.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A sticker, a text or a cut-out on the editor's canvas, shown at the given size in pixels.
 * Dragging it moves it. Touching it shows its handles: "X" removes it, dragging "+" resizes it.
 */
public class StickerView extends FrameLayout {
    private TextView removeHandle, resizeHandle;
    private float lastX, lastY;
    private boolean moved;

    public StickerView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        // The starting width and height in pixels. The resize handle later changes these same
        // params.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        // The image is added first, so the handles added after it draw on top.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        removeHandle = addHandle(context, "X", Color.RED, Gravity.TOP | Gravity.START);
        removeHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });

        resizeHandle = addHandle(context, "+", Color.BLUE, Gravity.BOTTOM | Gravity.END);
        resizeHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The sticker never gets smaller than its two handles side by side.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // The size grows by the finger's raw travel since the last event. Example: a
                    // 300 by 200 sticker whose handle is dragged 20 right and 15 up becomes 320 by
                    // 185. Neither side goes below twice the handle's size.
                    params.width = Math.max(2 * view.getWidth(), params.width + (int) (event.getRawX() - lastX));
                    params.height = Math.max(2 * view.getHeight(), params.height + (int) (event.getRawY() - lastY));
                    setLayoutParams(params);
                }
                // The anchor is also set on ACTION_DOWN, which makes each resize start from where
                // the finger went down.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    private TextView addHandle(Context context, String sign, int color, int gravity) {
        // 32 dp converted to pixels, which is 64 px at density 2.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        TextView handle = new TextView(context);
        handle.setText(sign);
        handle.setTextColor(Color.WHITE);
        handle.setBackgroundColor(color);
        handle.setGravity(Gravity.CENTER);
        // The gravity in FrameLayout.LayoutParams pins the handle to its corner whatever the
        // sticker's size.
        addView(handle, new LayoutParams(size, size, gravity));
        return handle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the sticker moves under the finger. lastX and
                // lastY are refreshed below for every action, including the down that starts the
                // drag.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                // Any move at all, however small, stops the release from counting as a tap.
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a click first (the editor then hides every sticker's handles), and this
                // sticker's handles show after it.
                if (!moved) {
                    performClick();
                }
                removeHandle.setVisibility(VISIBLE);
                resizeHandle.setVisibility(VISIBLE);
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /**
     * Hides both handles until the next release on the sticker shows them again.
     */
    public void hideControls() {
        removeHandle.setVisibility(GONE);
        resizeHandle.setVisibility(GONE);
    }
}
