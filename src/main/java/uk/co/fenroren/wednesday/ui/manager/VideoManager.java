/*
 * Plays a trailer URL in a FixedVideoView with control-bar behaviour inherited from
 * MyMediaController. initVideo shows the waiting animation and the video view, hands the video
 * view to the controller and calls playVideo, which stops any earlier playback, prepares the view
 * and posts startVideo to mHandler. The waiting animation stays until onPrepared hides it; tapping
 * the video toggles the control bar; reaching the end asks MainActivity to leave the video, and
 * stopVideo hides and stops everything.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.ui.component.FixedVideoView;
import uk.co.fenroren.wednesday.ui.component.MyMediaController;

public class VideoManager extends MyMediaController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener 
{
	
	private final static String TAG = "VIDEO_MANAGER";

    private FixedVideoView mVideoView;
    
    private View mWaitingView;
    
    /**
     * Kept to cast to MainActivity in onCompletion, so the constructor must be given a
     * MainActivity.
     */
    private Context mContext;

    public VideoManager(Context context, View rootView) 
    {
    	super(context);
    	
    	mContext = context;
        initView(rootView);
    }

    private void initView(View rootView) 
    {
        mWaitingView = rootView.findViewById(R.id.video_waiting_animation);

        mVideoView = (FixedVideoView) rootView.findViewById(R.id.video_videoview);
        mVideoView.setClickable(true);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);

        mController = (LinearLayout) rootView.findViewById(R.id.media_controller);
        // The control bar stays hidden until the first tap on the video.
        mController.setVisibility(View.GONE);
    }

    public void initVideo(String url) 
    {
    	//Initialisation of the ui
    	mWaitingView.setVisibility(View.VISIBLE);
    	mVideoView.setVisibility(View.VISIBLE);
      
      //We specify that the video has got FastForward and Rewind capabilities
      mUseFastForward = true;
      setMediaPlayer(mVideoView);
      
      initControllerView(mController);
      
      //We launch the video
      playVideo(url);
    }
    
    private void hideAndShowOverlay()
    {    
        // Showing the bar starts the hide timer and hiding it stops the timer, so the timer runs
        // only while the bar is visible.
        if (mController.getVisibility() == View.VISIBLE) 
        {
            mController.setVisibility(View.GONE);
            stopHideControllerTimer();
        } 
        else 
        { 
            mController.setVisibility(View.VISIBLE);
            startHideControllerTimer();
            
            // requestFocusFromTouch also gives the pause button focus when the device is in touch
            // mode.
            mPauseButton.requestFocus();
            mPauseButton.requestFocusFromTouch();
        }
    }

    /**
     * Resets the player and starts playing the given url on the handler's thread.
     */
    private void playVideo(final String url) 
    {
        // The progress bar is zeroed and any previous stream stopped before the view is prepared
        // for the new one.
        resetVideo();
        initPlaybackVideo();
                
        // This thread only posts the start; setVideoPath and start themselves run through
        // mHandler.
        new Thread() 
        {
            public void run() 
            {
                try
                {    
                	mHandler.post(new Runnable(){
        				
        				@Override
        				public void run()
        				{
        		            startVideo(url);
        				}
                	});
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void startVideo(String url) 
    {
        mVideoView.setVideoPath(url);
        mVideoView.start();
        // The waiting animation is shown again here and hidden only when onPrepared fires.
        mWaitingView.setVisibility(View.VISIBLE);
    }

    private void resetVideo() 
    {
        if (mProgress != null) 
        {
            mProgress.setProgress(0);
        }

        if (mVideoView != null) 
        {
            mVideoView.stopPlayback();
        }
    }

    public void stopVideo() 
    {
        if (mVideoView != null) 
        {
            // Hides the bar and the video before stopping playback; stopTimer runs even when there
            // is no video view.
            mController.setVisibility(View.GONE);
            mVideoView.setVisibility(android.view.View.GONE);
            mVideoView.stopPlayback();
        }

        stopTimer();
    }

    private void initPlaybackVideo() 
    {
        if (mVideoView != null) 
        {
            mVideoView.initPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) 
    {
        mWaitingView.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) 
    {
    	((MainActivity)mContext).goBackInHistoryFromVideo(false);
    }

    @Override
    public void onClick(View view) 
    {
        switch (view.getId()) 
        {
            // Only the video view registers this listener, so a tap on it toggles the control bar.
            case R.id.video_videoview:
                hideAndShowOverlay();
                break;
        }           
    }
}
