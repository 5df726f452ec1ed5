/*
 * Wraps VideoView so that a listener, once set, hears about playback: each start() and pause()
 * first runs VideoView's own version and then calls the listener's onPlay or onPause, and with no
 * listener set they behave as plain VideoView.
 */
package com.melronor.mforce.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback starts and pauses.
 */
public class CustomVideoView extends VideoView {

    private PlayPauseListener mListener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        // The listener is called only after super.start() returns, so it sees playback already
        // requested.
        if (mListener != null)
            mListener.onPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null)
            mListener.onPause();
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
