/*
 * Drawer layout that finds its left drawer child once inflation ends and decides whether a touch
 * is consumed from its position, its action and the drawer state.
 */
package evrator.android.app.navigationdraw;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import evrator.Logger;
import evrator.android.app.R;

public class EvratorNavigationDrawer extends DrawerLayout{

	View mDrawerListView;

	public EvratorNavigationDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.Log("FLIP", "const");

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d("FLIP", "onFinishInflate");
     // The lookup waits until here because children exist only after inflation; before this the
     // field is null.
     mDrawerListView = findViewById(R.id.left_drawer);
        
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		// Example: a down touch at x=20 is consumed outright, while one at x=100 is consumed only
		// if the drawer is open or visible.
		if(ev.getX() <= 30 || ev.getAction() != MotionEvent.ACTION_DOWN){
			return true;
		}
		else
		return isDrawerOpen(mDrawerListView)|| isDrawerVisible(mDrawerListView);
	}

}
