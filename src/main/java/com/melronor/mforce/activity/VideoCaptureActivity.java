/*
 * Records a video for a ticket into a videos folder under external storage and hands its path back
 * to the caller. onCreate reads the ticket name and subfolder from the intent, creates the folders
 * and shows a camera preview. The first button press frees the preview camera and reopens it
 * inside a prepared MediaRecorder, then starts recording. The second press returns the path and
 * stops the recorder. myCamera and mediaRecorder are shared by all methods, and onPause releases
 * both while onResume reopens the camera for the preview.
 */
package com.melronor.mforce.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melronor.mforce.R;
import com.melronor.mforce.ui.MyApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  Give the option to take video.
 */
public class VideoCaptureActivity extends AppCompatActivity {

    /**
     * The camera currently owned by this activity, or null between a release and the next open.
     * The preview view keeps its own reference, which onResume updates.
     */
    private Camera myCamera;

    private MyCameraSurfaceView myCameraSurfaceView;
    private MediaRecorder mediaRecorder;

    Button myButton;
    SurfaceHolder surfaceHolder;
    /**
     * True from the first button press until the next pause. It decides whether a press starts or
     * stops recording.
     */
    boolean recording;

    private String ticketnumber,subdirectoryname;
    String database = "mforce";
    private String videopath,final_videopath ;
    private File myVideo,direct,subDirectory,videoDirectory,subdirectory,videodirectory;
    private String videoName ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);

        recording = false;

        // The "name" extra is used as the file-name prefix, and "directory_path" names the
        // subfolder below mforce.
        ticketnumber = getIntent().getStringExtra("name");
        subdirectoryname =getIntent().getStringExtra("directory_path");
        final_videopath = makeDir(subdirectoryname);

        setContentView(R.layout.activity_video_capture);

        myCamera = getCameraInstance();

        if(myCamera == null){
            Toast.makeText(VideoCaptureActivity.this,
                    "Fail to get Camera",
                    Toast.LENGTH_LONG).show();
        }

        // The preview view is built even when the camera is null. Its surface callbacks catch the
        // exceptions this causes.
        myCameraSurfaceView = new MyCameraSurfaceView(this, myCamera);
        FrameLayout myCameraPreview = (FrameLayout) findViewById(R.id.videoview);
        myCameraPreview.addView(myCameraSurfaceView);

        myButton = (Button)findViewById(R.id.mybutton);
        myButton.setOnClickListener(myButtonOnClickListener);
    }

    Button.OnClickListener myButtonOnClickListener
            = new Button.OnClickListener(){

        @Override
        public void onClick(View v) {
            // finish() does not end the activity immediately, so the stop and release below still
            // run. The caller gets the path under RESULT_CANCELED.
            if(recording){
                Intent videodata = new Intent();
                videodata.putExtra("videopath", videopath);
                setResult(RESULT_CANCELED,videodata);
                finish();


                // The button stays disabled after stopping, so no further recording can start
                // before the activity closes.
                myButton.setClickable(false);
                try{
                    // stop recording and release camera
                    mediaRecorder.stop();  // stop the recording
                    releaseMediaRecorder(); // release the MediaRecorder object

                }catch(RuntimeException ex){

                    try{
                        Toast.makeText(VideoCaptureActivity.this,"Fail to get Camera",Toast.LENGTH_LONG).show();
                        File myvideo = new File(videopath);
                        if (myvideo.exists()){
                            myvideo.delete();
                        }
                        // When stop fails, the partial file and its attachment record are removed
                        // using the same path sent back to the caller.
                        MyApplication.myDatabase.deleteTaskAttachment("","video",videopath);

                    }
                    catch(Exception e){
                    }
                }


            }else{
                // The button is disabled until prepareMediaRecorder succeeds and re-enables it.
                myButton.setClickable(false);
                recording = true;
                myButton.setText(R.string.stop);
                // The preview camera must be freed because prepareMediaRecorder opens a new
                // instance for the recorder.
                releaseCamera();
                if(!prepareMediaRecorder()){
                    Toast.makeText(VideoCaptureActivity.this,
                            "Fail in prepareMediaRecorder()!\n - Ended -",
                            Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                mediaRecorder.start();

            }
        }
    };

    /**
     * Opens the default camera and rotates its preview by 90 degrees for portrait display. Any
     * failure, such as a camera in use or no camera, returns null.
     */
    private Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance

            c.setDisplayOrientation(90);

        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Configures the recorder in the order MediaRecorder requires. The camera is unlocked and
     * attached first, then sources, then profile, output file, limits and preview, and prepare
     * comes last. Returns false when no camera opens or prepare throws, releasing the recorder in
     * the second case.
     */
    private boolean prepareMediaRecorder(){
        boolean ready = true;

        myCamera = getCameraInstance();
        if (myCamera == null) {
            return false;
        }
        mediaRecorder = new MediaRecorder();

        myCamera.unlock();

        mediaRecorder.setCamera(myCamera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Uses 480p when the device has that profile and falls back to the lowest quality
        // otherwise.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
        } else {
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
        }

        try {
            Environment.getExternalStorageDirectory().toString();
            videoDirectory = new File(final_videopath);

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy HH:mm:ss",Locale.US);
            // The pattern gives eight date digits, a space and a time with colons. Removing
            // spaces, colons, hyphens and dots leaves 14 digits, for example 0101200013050 9
            // becomes 01012000130509, giving <folder>/<ticket>-01012000130509.mp4.
            String formattedTime = sdf.format(date).replaceAll("[\\s:\\-\\.]", "");
            videopath = videoDirectory + "/" +ticketnumber +"-"+formattedTime+".mp4";

        }

        catch (Exception e){
            Log.d("Exception\t",""+e);
        }

        mediaRecorder.setOutputFile(videopath);
        mediaRecorder.setMaxDuration(30000); // Set max duration 30 sec.

        mediaRecorder.setPreviewDisplay(myCameraSurfaceView.getHolder().getSurface());

        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            releaseMediaRecorder();
            return false;
        }
        myButton.setClickable(true);
        return ready;
    }

    @Override
    protected void onPause() {
        super.onPause();
        recording = false;
        releaseMediaRecorder();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(recording){
            myButton.setText(R.string.start);
            recording = false;
        }
        // onPause released the camera, so the preview gets it again.
        if (myCamera == null) {
            myCamera = getCameraInstance();
            myCameraSurfaceView.mCamera = myCamera;
        }
    }

    private void releaseMediaRecorder(){
        if (mediaRecorder != null) {
            mediaRecorder.reset();   // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            // Locks the camera back to this process after the recorder is released, so the camera
            // can be used again or released.
            myCamera.lock();           // lock camera for later use
        }
    }
    private void releaseCamera(){
        if (myCamera != null){
            myCamera.release();        // release the camera for other applications
            myCamera = null;
        }
    }

    /**
     * Creates mforce, then the subfolder, then videos beneath it, one level at a time with mkdir.
     * The subfolder comes from the subdirectoryname field, which onCreate sets to the same value
     * it passes here. That value is appended without a separator, so it needs a leading slash. For
     * example, "/1234" gives .../mforce/1234/videos.
     */
    public String makeDir(String directoryPath) {
        direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mforce/");
        if (!direct.exists()) {
            if(direct.mkdir());
        }

        subdirectory = new File(direct.getAbsolutePath() + subdirectoryname) ;
        if(!subdirectory.exists()){
            if(subdirectory.mkdir());

        }
        videodirectory = new File(subdirectory.getAbsolutePath()+"/videos/");
        if (!videodirectory.exists()) {
            if(videodirectory.mkdir());
        }
        return videodirectory.getPath();
    }

    public class MyCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

        private SurfaceHolder mHolder;
        private Camera mCamera;

        public MyCameraSurfaceView(Context context, Camera camera) {
            super(context);
            mCamera = camera;

            mHolder = getHolder();
            mHolder.addCallback(this);

            // Push-buffer surfaces are needed for camera preview on older Android versions and are
            // ignored on newer ones.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        /**
         * Starts the preview on whichever camera mCamera holds at that moment, which onResume may
         * have replaced.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (Exception e) {
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        /**
         * Restarts the preview after a size or format change. stopPreview failures are ignored so
         * the restart still happens.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

            if(mHolder.getSurface() == null){
                return;
            }
            try {
                mCamera.stopPreview();
            } catch (Exception e){
            }

            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e){
            }
        }

    }
}
