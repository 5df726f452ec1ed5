/*
 * Plays a video whose URI string arrives in the intent extra "video", showing a transparent,
 * title-less progress dialog until the player is prepared. onCreate wires everything in one pass:
 * the dialog, a hidden back button, the media controller, the play/pause listener, the video
 * source, then the prepared and completion listeners. When preparation finishes the dialog closes
 * and playback starts. When the video ends the back button appears, and tapping it, or choosing
 * any options menu item, goes back.
 */
package com.melronor.mforce.test;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;

import com.melronor.mforce.R;

public class VideoPlayerActivity extends AppCompatActivity {
    private CustomVideoView myVideoView;
    /**
     * Offset in milliseconds handed to seekTo once the video is prepared; at 0 playback starts on
     * its own, otherwise the video is left paused at that offset.
     */
    private int position = 0;
    private MediaController mediaControls;
    private ImageView back;
    private String videoPath;
    private Dialog progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        progress = new Dialog(this);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so the user can close the spinner before the video is prepared.
        progress.setCancelable(true);
        progress.setContentView(R.layout.del_progressing);
        progress.show();
         back=(ImageView)findViewById(R.id.imageView5);
        // Hidden until playback completes; onPlay hides it again when the user replays the video.
        back.setVisibility(View.GONE);
        // Read once here; any failure from parsing it or handing it to the view is caught and
        // logged by the try below.
        videoPath=getIntent().getStringExtra("video");

        if (mediaControls == null) {
            mediaControls = new MediaController(this);
        }

        //initialize the VideoView
        myVideoView = (CustomVideoView) findViewById(R.id.myvideoview);
        myVideoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                back.setVisibility(View.GONE);

                System.out.println("Play!");
            }

            @Override
            public void onPause() {
                System.out.println("Pause!");
            }
        });

        // Attach the media controller and the video source
        try {
            myVideoView.setMediaController(mediaControls);
            myVideoView.setVideoURI(Uri.parse(videoPath));
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        myVideoView.requestFocus();
        //we also set an setOnPreparedListener in order to know when the video file is ready for playback
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mediaPlayer) {
                // close the progress bar and play the video
                progress.dismiss();
                // playback starts from the stored position
                myVideoView.seekTo(position);
                // A zero offset starts playback automatically; a nonzero one only seeks and waits
                // for the user to press play.
                if (position == 0) {
                    myVideoView.start();
                } else {
                    myVideoView.pause();
                }
            }
        });

        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer vmp) {
                back.setVisibility(View.VISIBLE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, is handled as back; the superclass
        // result is still returned.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
