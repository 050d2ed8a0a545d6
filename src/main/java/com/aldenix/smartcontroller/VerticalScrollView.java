package com.aldenix.smartcontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Never intercepts touches from its children. It scrolls only from events that the children leave
 * unhandled.
 */
public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context) {
        super(context);
    }
    public VerticalScrollView(Context context, AttributeSet set){
        super( context, set );
    }
    public VerticalScrollView(Context context, AttributeSet set, int defStyle){
        super( context, set, defStyle );
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pass the event to the superclass
                super.onTouchEvent(ev);
                return false;//Didn't need to intercept here
            case MotionEvent.ACTION_UP:
                return false; // don't intercept here.
            case MotionEvent.ACTION_MOVE:
                return false; // don't intercept here.
            case MotionEvent.ACTION_CANCEL:
                // pass the event to the superclass
                super.onTouchEvent(ev);
                break;
        }
        // do not intercept touch event, let the child handle it
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Always consumes the event, so the rest of the gesture keeps reaching this view.
        return true;
    }
}
