package uk.co.fenroren.wednesday.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Frame around a list: dragging along its right edge moves the list to the section under the
 * finger, as given by the list adapter's SectionIndexer.
 */
public class FastScrollView extends FrameLayout {
	/**
	 * The width of the touch strip in dp, turned into pixels once at construction.
	 */
	private static final int STRIP_WIDTH_DP = 40;
	private int mStripWidth;

	public static interface SectionIndexer {
		Object[] getSections();

		int getPositionForSection(int section);

		int getSectionForPosition(int position);
	}

	public FastScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// For example, 40 dp at density 2.0 gives an 80 px strip.
		mStripWidth = (int) (STRIP_WIDTH_DP * context.getResources().getDisplayMetrics().density);
	}

	private boolean isInStrip(MotionEvent event) {
		// The strip is measured back from the right edge at the current width.
		return event.getX() >= getWidth() - mStripWidth;
	}

	/**
	 * Takes the whole gesture from the list when it starts in the right-hand strip.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only the down event is checked. Returning true hands the rest of the gesture to
		// onTouchEvent, and the list gets it no more.
		return event.getAction() == MotionEvent.ACTION_DOWN && isInStrip(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down outside the strip is refused, so the frame gets no more of that gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isInStrip(event)) {
			return false;
		}
		scrollToSectionAt(event.getY());
		return true;
	}

	private void scrollToSectionAt(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				AbsListView list = (AbsListView) getChildAt(i);
				// No indexer while the list has no adapter yet
				if (list.getAdapter() instanceof SectionIndexer) {
					SectionIndexer indexer = (SectionIndexer) list.getAdapter();
					// getSections() must not return null.
					int count = indexer.getSections().length;
					// A drag may go above or below the frame: keep to the first or last section
					int section = Math.max(0, Math.min(count - 1, (int) (y / getHeight() * count)));
					list.setSelection(indexer.getPositionForSection(section));
				}
				// Only the first AbsListView child is used, with or without an indexer.
				return;
			}
		}
	}
}
