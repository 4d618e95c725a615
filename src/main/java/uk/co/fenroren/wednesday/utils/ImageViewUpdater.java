/*
 * A background task that downloads a bitmap from the URL in its first parameter and hands it to
 * the data manager under that URL. It then shows the bitmap in the image view, but only while the
 * view's tag still equals the id given to the constructor.
 */
package uk.co.fenroren.wednesday.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import uk.co.fenroren.wednesday.data.DataManager;
import uk.co.fenroren.wednesday.debug.Debug;

public class ImageViewUpdater extends MyAsyncTask<String, Void, Bitmap>
{
	private final static String TAG = "IMAGE_VIEW_UPDATER";
	
	private ImageView mImageView;
	private int mId;
	
	public ImageViewUpdater(ImageView view, int id) {
		mId = id;
		mImageView = view;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		
		Bitmap b = null;
		try {
			URL url = new URL(params[0]);
			InputStream in = url.openStream();
			try {
				b = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			Debug.debugWarning(TAG, "MalformedURLException : " + params[0]);
			e.printStackTrace();
		} catch (IOException e) {
			Debug.debugWarning(TAG, "IOException : " + params[0]);
			e.printStackTrace();
		}

		// This also runs after the failure paths, so a URL that failed to load or decode is passed
		// along with a null bitmap.
		DataManager.getInstance().addBitmap(params[0], b);

		return b;
	}
	
	/**
	 * The view's tag must hold an Integer, since it is cast and unboxed for the comparison.
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		// Only update if the view still shows the item this task was started for
		if(mImageView != null && result != null && (Integer)mImageView.getTag() == mId)
			mImageView.setImageBitmap(result);
	}

}
