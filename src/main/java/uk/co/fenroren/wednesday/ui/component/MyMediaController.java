package uk.co.fenroren.wednesday.ui.component;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import uk.co.fenroren.wednesday.R;

/**
 * Drives a media controller layout (pause, rewind, fast forward, progress bar and the two times)
 * for a MediaPlayerControl. The progress is updated every second until stopTimer(); the controller
 * hides itself a few seconds after startHideControllerTimer().
 */
public class MyMediaController {
	/**
	 * All times here are in milliseconds.
	 */
	private static final int HIDE_TIMEOUT = 3000;
	private static final int PROGRESS_INTERVAL = 1000;
	private static final int SEEK_TIME = 5000;
	/** The bar counts in thousandths of the duration. */
	private static final int PROGRESS_MAX = 1000;

	protected LinearLayout mController;
	protected boolean mUseFastForward;
	protected SeekBar mProgress;
	protected ImageButton mPauseButton;
	protected Handler mHandler;

	private MediaController.MediaPlayerControl mPlayer;
	private View mFfwdButton;
	private View mRewButton;
	private TextView mCurrentTime;
	private TextView mEndTime;

	/**
	 * mController has to be set before this runs, since it is not assigned here.
	 */
	private final Runnable mHideController = new Runnable() {
		public void run() {
			mController.setVisibility(View.GONE);
		}
	};

	/**
	 * The runnable posts itself again, so it runs once a second until stopTimer removes it.
	 * mPlayer and the views must be set before the first run.
	 */
	private final Runnable mShowProgress = new Runnable() {
		public void run() {
			updateProgress();
			updatePausePlay();
			mHandler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public MyMediaController(Context context) {
		// The handler runs on the main looper, so its runnables touch the views on the UI thread.
		mHandler = new Handler(context.getMainLooper());
	}

	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mPlayer = player;
	}

	/**
	 * Finds the controls in the given layout, wires them to the player and starts the progress
	 * updates.
	 */
	public void initControllerView(View view) {
		mPauseButton = (ImageButton) view.findViewById(R.id.pause);
		mPauseButton.setOnClickListener(mClickListener);

		mFfwdButton = view.findViewById(R.id.ffwd);
		mFfwdButton.setOnClickListener(mClickListener);
		// mUseFastForward is read only here, so it has to be set before initControllerView.
		mFfwdButton.setVisibility(mUseFastForward ? View.VISIBLE : View.GONE);

		mRewButton = view.findViewById(R.id.rew);
		mRewButton.setOnClickListener(mClickListener);
		mRewButton.setVisibility(mUseFastForward ? View.VISIBLE : View.GONE);

		mProgress = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
		mProgress.setMax(PROGRESS_MAX);
		mProgress.setOnSeekBarChangeListener(mSeekListener);

		mCurrentTime = (TextView) view.findViewById(R.id.time_current);
		mEndTime = (TextView) view.findViewById(R.id.time);

		// Removing the runnable first keeps a single progress loop if this method is called again.
		mHandler.removeCallbacks(mShowProgress);
		mHandler.post(mShowProgress);
	}

	public void startHideControllerTimer() {
		// Removing and then posting restarts the three-second countdown instead of adding a second
		// one.
		mHandler.removeCallbacks(mHideController);
		mHandler.postDelayed(mHideController, HIDE_TIMEOUT);
	}

	public void stopHideControllerTimer() {
		mHandler.removeCallbacks(mHideController);
	}

	public void stopTimer() {
		mHandler.removeCallbacks(mShowProgress);
	}

	private void updateProgress() {
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// A duration of 0 or less leaves the bar alone, which avoids a division by zero. The times
		// are still written.
		if (duration > 0) {
			// The long keeps the product from overflowing: 3,000,000 ms × 1000 is too big for int.
			// 90,000 of 180,000 ms gives 500.
			mProgress.setProgress((int) ((long) PROGRESS_MAX * position / duration));
		}
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
	}

	private void updatePausePlay() {
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
	}

	/** Formats milliseconds as mm:ss. */
	private static String stringForTime(int millis) {
		// 95,500 ms gives "01:35". Minutes are not capped at 59, so 4,500,000 ms gives "75:00".
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	// Inner listeners: VideoManager has its own onClick(View) for the video view.
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.pause:
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					} else {
						mPlayer.start();
					}
					updatePausePlay();
					break;
				case R.id.rew:
					// The target may fall below 0 or past the end. It goes to seekTo as it is.
					mPlayer.seekTo(mPlayer.getCurrentPosition() - SEEK_TIME);
					updateProgress();
					break;
				case R.id.ffwd:
					mPlayer.seekTo(mPlayer.getCurrentPosition() + SEEK_TIME);
					updateProgress();
					break;
			}
			// Any use of the controller keeps it on screen a few more seconds
			startHideControllerTimer();
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Only drags by the user seek. The setProgress calls in updateProgress arrive with
			// fromUser false.
			if (fromUser) {
				// This is the reverse of updateProgress: 250 of 1000 on a 200,000 ms video gives
				// 50,000 ms.
				int position = (int) ((long) mPlayer.getDuration() * progress / PROGRESS_MAX);
				mPlayer.seekTo(position);
				mCurrentTime.setText(stringForTime(position));
			}
		}

		public void onStartTrackingTouch(SeekBar bar) {
			// The controller stays while the bar is dragged
			stopHideControllerTimer();
		}

		// Letting go of the bar starts the hide countdown again.
		public void onStopTrackingTouch(SeekBar bar) {
			startHideControllerTimer();
		}
	};
}
