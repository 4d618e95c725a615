package uk.co.fenroren.wednesday.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The trailer screen's VideoView; initPlayback() readies it for a new video path.
 */
public class FixedVideoView extends VideoView {

	/**
	 * Only the layout constructor exists, so this view is created from XML.
	 */
	public FixedVideoView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Releases the player of the previous video, so the next setVideoPath opens a fresh one.
	 */
	public void initPlayback() {
		stopPlayback();
	}
}
