/*
 * Shows one upcoming film in detail inside a three-page ViewAnimator used as a ring, so swiping
 * moves through the film list while reusing the same three pages. mCurrentIndex is the film's
 * position in mUpcomingFilms and mnCurrentView is the animator child showing it.
 * setUpcomingFilmView fills the pages before, at and after mnCurrentView with the previous,
 * current and next films. A horizontal drag on a page's slide zone moves both counters, animates
 * to the neighbouring page and blocks further swipes until the outgoing animation ends, when
 * onAnimationEnd refills the three pages around the new index. Tapping the image plays the current
 * film's trailer through MainActivity.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.UpcomingFilm;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;

public class UpcomingDetailsManager extends GenericScreenManager implements View.OnClickListener, View.OnTouchListener, Animation.AnimationListener 
{
    private final static String TAG = "UPCOMING_DETAILS_MANAGER";

    /**
     * Ring of three pages; the code treats animator child i as the same page as index i of the
     * view arrays below.
     */
    private ViewAnimator mUpcomingViewAnimator;
    /**
     * Each view array is indexed by page, 0 to 2, matching upcoming_details_page_1 to
     * upcoming_details_page_3.
     */
    private ImageView[] mImage;
    private TextView[] mTitle;
    private ImageView[] mPlayLogo;
    private TextView[] mDate;
    private ImageView[] mCertificate;
    private TextView[] mDescription;
    private View[] mSlideZone;
    
    /**
     * Whole list supplied by the caller; mCurrentIndex indexes into it.
     */
    private List <UpcomingFilm> mUpcomingFilms;
    /**
     * Slot 0 holds the previous film, slot 1 the current one and slot 2 the next one, with null
     * past either end of the list; rebuilt on every refresh.
     */
    private UpcomingFilm[] mCurrentUpcomingFilms;
    
    /**
     * Animator child that shows the current film, kept in the range 0 to 2.
     */
    private int mnCurrentView;
    
    private int mCurrentIndex;
    
    /**
     * Raw X of the last DOWN or MOVE event, so each MOVE is compared with the event before it
     * rather than with where the touch began.
     */
    private int mnPreviousTouchEventX;
    
    /**
     * False from the start of a swipe until its out animation ends, so one drag changes the page
     * at most once and the counters never get ahead of what the pages display.
     */
    private boolean mbSlideAvailable;
    
    public UpcomingDetailsManager (Context context, View rootView) 
    {
        super(context);
        
        initView(rootView);
    }
    
    private void initView(View rootView) 
    {   
        // Starts on the middle child; from here setUpcomingFilmView puts the previous film on
        // child 0 and the next film on child 2.
        mnCurrentView = 1;
        mUpcomingViewAnimator = (ViewAnimator) rootView.findViewById(R.id.upcoming_view_animator);
        mUpcomingViewAnimator.setDisplayedChild(mnCurrentView);
        
        // Every page uses the same layout, so the same ids are looked up inside each page.
        View[] pages = new View[3];
        pages[0] = rootView.findViewById(R.id.upcoming_details_page_1);
        pages[1] = rootView.findViewById(R.id.upcoming_details_page_2);
        pages[2] = rootView.findViewById(R.id.upcoming_details_page_3);
        
        mImage = new ImageView[3];
        mCertificate = new ImageView[3];
        mPlayLogo = new ImageView[3];
        mTitle = new TextView[3];
        mDate = new TextView[3];
        mDescription = new TextView[3];
        mSlideZone = new View[3];
        
        for(int i = 0; i < 3; i++)
        {
            mTitle[i] = (TextView) pages[i].findViewById(R.id.upcoming_title);
            mTitle[i].setTypeface(MainActivity.getOrangeFont(true));
            mImage[i] = (ImageView) pages[i].findViewById(R.id.upcoming_image);
            // All three images share this listener, and onClick always reads slot 1, the film on
            // the displayed page.
            mImage[i].setOnClickListener(this);
            mPlayLogo[i] = (ImageView) pages[i].findViewById(R.id.film_trailer_play_icon);
            mDate[i] = (TextView) pages[i].findViewById(R.id.upcoming_date);
            mDate[i].setTypeface(MainActivity.getOrangeFont(false));
            mCertificate[i] = (ImageView) pages[i].findViewById(R.id.upcoming_certificate);
            mDescription[i] = (TextView) pages[i].findViewById(R.id.upcoming_descritpion);
            mDescription[i].setTypeface(MainActivity.getOrangeFont(false));
            mSlideZone[i] = pages[i].findViewById(R.id.upcoming_slide_zone);
            mSlideZone[i].setOnTouchListener(this);
        }
    }

    /**
     * The position must lie between 0 and size-1 or get() throws.
     */
    public void setUpcomingFilmView(List<UpcomingFilm> upcomingFilms, int position)
    {
        // Both the index and the list must be set before the refresh, which reads both.
        mCurrentIndex = position;
        mUpcomingFilms = upcomingFilms;
        
        setUpcomingFilmView();
    }
    
    private void setUpcomingFilmView()
    {
        mCurrentUpcomingFilms = new UpcomingFilm[3];
        
        //CURRENT
        mCurrentUpcomingFilms[1] = mUpcomingFilms.get(mCurrentIndex);
        Debug.debugTemporary(TAG, "mCurrentUpcomingFilms[1] = " + mCurrentUpcomingFilms[1].getLongTitle());
        
        //PREVIOUS
        if(mCurrentIndex > 0)
        {    
            mCurrentUpcomingFilms[0] = mUpcomingFilms.get(mCurrentIndex - 1);
            Debug.debugTemporary(TAG, "mCurrentUpcomingFilms[0] = " + mCurrentUpcomingFilms[0].getLongTitle());
        }
        else
        {
            mCurrentUpcomingFilms[0] = null;
        }
        
        //NEXT
        if(mCurrentIndex < mUpcomingFilms.size()-1)
        {    
            mCurrentUpcomingFilms[2] = mUpcomingFilms.get(mCurrentIndex + 1);
            Debug.debugTemporary(TAG, "mCurrentUpcomingFilms[2] = " + mCurrentUpcomingFilms[2].getLongTitle());
        }
        else
        {
            mCurrentUpcomingFilms[2] = null;
        }
        
        //SETTING OF THE DIFFERENT VIEW
        int indexOfViewCurrentlySetted = (mnCurrentView-1) % 3;
        if(indexOfViewCurrentlySetted < 0)
        {    
            indexOfViewCurrentlySetted =indexOfViewCurrentlySetted + 3;
        }
        
        for(int i=0; i<3; i++)
        {
            
            UpcomingFilm film = mCurrentUpcomingFilms[i];
            
            // A null slot leaves that page's views as they were; the index checks in onTouch keep
            // that page from being swiped to.
            if(film!=null)
            {
                Debug.debugTemporary(TAG, "i = "+ i);
                Debug.debugTemporary(TAG, "indexOfViewCurrentlySetted = "+indexOfViewCurrentlySetted);
                mTitle[indexOfViewCurrentlySetted].setText(film.getLongTitle());
                mImage[indexOfViewCurrentlySetted].setTag(film.getEdiId());
                // The placeholder goes in before the data manager is asked for the film's image,
                // so a page reused for another film does not keep its old picture when no bitmap
                // arrives.
                mImage[indexOfViewCurrentlySetted].setImageResource(R.drawable.upcoming_missingimage);
                mDataManager.setBitmapToImageView(film.getImage169(), mImage[indexOfViewCurrentlySetted], film.getEdiId());
                
                String trailerLink = film.getTrailer();
                // The play icon shows only when a non-empty trailer link exists, the same test
                // onClick uses before playing.
                if (trailerLink == null || trailerLink.length() == 0) 
                {
                    mPlayLogo[indexOfViewCurrentlySetted].setVisibility(View.GONE);
                } 
                else 
                {
                    mPlayLogo[indexOfViewCurrentlySetted].setVisibility(View.VISIBLE);
                }
                mDate[indexOfViewCurrentlySetted].setText(film.getReleaseDate());
                mCertificate[indexOfViewCurrentlySetted].setImageResource(mDataManager.getResIdForCertificate(film.getCertificate()));
                mDescription[indexOfViewCurrentlySetted].setText(film.getLongDescription());
            }
            // Moves to the next page, wrapping from 2 to 0, in step with the move from slot i to
            // i+1.
            indexOfViewCurrentlySetted = (indexOfViewCurrentlySetted + 1) % 3;
        }    
        
        // Re-enables swipes once all pages hold the films around mCurrentIndex.
        mbSlideAvailable = true;
    }
    
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.upcoming_image :
                String trailerLink = mCurrentUpcomingFilms[1].getTrailer();
                if (trailerLink == null || trailerLink.length() <= 0) 
                {
                    Debug.debugTemporary(TAG, "This film doesn't have a trailer");
                } 
                else 
                {
                    ((MainActivity) mContext).showVideo(mCurrentUpcomingFilms[1].getTrailer());
                }
                break;
            default :
                break;
        }
    }

    public boolean onTouch(View view, MotionEvent motionEvent) 
    {
        boolean result = false;
        
        Debug.debugTemporary(TAG, "onTouch");
        
        // Returning true for DOWN is what makes Android deliver the following MOVE events to this
        // listener; any other action falls through and returns false.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) 
        {
            Debug.debugTemporary(TAG, "event.getAction() == MotionEvent.ACTION_DOWN");
            mnPreviousTouchEventX = (int)motionEvent.getRawX();
            result = true;
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) 
        {

            Debug.debugTemporary(TAG, "event.getAction() == MotionEvent.ACTION_MOVE");
        
            // A positive difference means the finger moved left; e.g. previous X 300 and current X
            // 275 give 25, above the 20-pixel step, so the next film is shown.
            if (mnPreviousTouchEventX - motionEvent.getRawX() > 20) 
            {
                Debug.debugTemporary(TAG, "mPreviousTouchEventX - event.getRawX() > 10");
                // Nothing happens at the last film or while a slide animation is still running.
                if(mbSlideAvailable && mCurrentIndex < mUpcomingFilms.size()-1)
                {
                    Debug.debugTemporary(TAG, "mCurrentIndex < mUpcomingFilms.size()-1");
                    mUpcomingViewAnimator.setInAnimation(mPushLeftInAnimation);
                    mUpcomingViewAnimator.setOutAnimation(mPushLeftOutAnimation);
                    
                    mCurrentIndex ++;
                    // E.g. 2 becomes 0, matching showNext, which wraps from the last child to the
                    // first.
                    mnCurrentView = (mnCurrentView+1) % 3;
                    // The listener sits on the out animation, whose end triggers the refill in
                    // onAnimationEnd.
                    mUpcomingViewAnimator.getOutAnimation().setAnimationListener(this);
                    mUpcomingViewAnimator.showNext();
                    mbSlideAvailable = false;
                }    
            } 
            
            else if (mnPreviousTouchEventX - motionEvent.getRawX() < -20) 
            {
                Debug.debugTemporary(TAG, "mPreviousTouchEventX - event.getRawX() < -10");
                if(mbSlideAvailable && mCurrentIndex > 0)
                {  
                    Debug.debugTemporary(TAG, "mCurrentIndex > 0");
                    mUpcomingViewAnimator.setInAnimation(mPushRightInAnimation);
                    mUpcomingViewAnimator.setOutAnimation(mPushRightOutAnimation);
                    mCurrentIndex--;
                    // E.g. 0 becomes -1, corrected to 2, matching showPrevious wrapping from the
                    // first child to the last.
                    mnCurrentView = (mnCurrentView-1) % 3;
                    if(mnCurrentView < 0)
                    {    
                        mnCurrentView = mnCurrentView + 3;
                    }
                    
                    mUpcomingViewAnimator.getOutAnimation().setAnimationListener(this);
                    mUpcomingViewAnimator.showPrevious();
                    mbSlideAvailable = false;
                }
            }  
          
            // Updated on every MOVE, swipe or not, so the 20-pixel test applies between
            // consecutive events.
            mnPreviousTouchEventX = (int)motionEvent.getRawX();
            result = view.onTouchEvent(motionEvent);
        }
        
        return result;
    }

    public void onAnimationEnd(Animation animation)
    {    
        // Fills the pages around the new index after the new page is in place, which also
        // re-enables swipes.
        setUpcomingFilmView();
    }

    public void onAnimationRepeat(Animation animation)
    {
        
    }

    public void onAnimationStart(Animation animation)
    {
        
    }
}
