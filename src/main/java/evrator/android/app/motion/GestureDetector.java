/*
 * Fling listener that claims every touch-down and tests each fling against fixed drift, distance
 * and speed limits, yet returns false for all of them.
 */
package evrator.android.app.motion;

import android.view.MotionEvent;

public class GestureDetector extends android.view.GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
     /**
      * Returning true keeps the later events of the gesture coming, which onFling needs.
      */
     @Override
     public boolean onDown(MotionEvent event) {
             return true;
     }
     
     private void RightToLeft(){
    	   
     }
     
     private void LeftToRight(){
    	 
     }
     
     private void UptoDown() {
     }
    
     private void DowntoUp() {
     }


     @Override
     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
             // horizontal swipes are recognised but not acted upon
             try {
                 if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                     return false;
                 // Example: x moving from 400 to 200 passes the 120 minimum, and velocityX 300
                 // exceeds 200, so the right-to-left branch matches.
                 if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                         && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                 } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                         && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                 }
             } catch (Exception e) {
                 // nothing
             }
             return false;
      }
}
