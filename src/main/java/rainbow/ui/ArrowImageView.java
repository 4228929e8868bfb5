/*
 * Draws an arrow for a list inside a RelativeLayout, placed by the id it is given, and never sets
 * its own picture: each image change goes through the ViewEventListener with this view and a
 * drawable id. The right arrow is vertically centred against the parent's right edge and the left
 * arrow at the parent's left, each sized and offset using AppConfig.widthScale. Focus changes
 * switch between the focused and plain arrow drawables.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;

import rainbow.player.PageController;

public class ArrowImageView extends ImageView {
        ViewEventListener listener = null;
        PageController callback = null;
        public ArrowImageView(Context context,int viewID, ViewEventListener viewEventListener,PageController pageController,int margin) {
            super(context);
            // Without a listener the constructor stops here, so the view gets no layout params, no
            // id and a null listener.
            if(viewEventListener == null){
                return;
            }
            this.listener = viewEventListener;
            this.callback = pageController;
            // Square side of 50 scaled units, e.g. widthScale 1.5 gives 75 by 75 px; the int cast
            // truncates.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (AppConfig.widthScale*50),(int) (AppConfig.widthScale*50));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            setFocusable(false);
            setFocusableInTouchMode(false);
            // Ids other than the two arrow ids get only vertical centring, with no margin and no
            // initial drawable.
            if(viewID == R.id.img_list_right){
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = (int) (margin * AppConfig.widthScale);
                listener.onViewEvent(this, R.drawable.pic_arrow_right_focus);
            }else if(viewID == R.id.img_list_left){
            	// No ALIGN_PARENT_LEFT rule is added because RelativeLayout puts an unanchored
            	// child at its left edge, where leftMargin then applies.
            	listener.onViewEvent(this, R.drawable.pic_arrow_left_focus);
                params.leftMargin = (int) (margin * AppConfig.widthScale);
            }
            setLayoutParams(params);
            // The id is set last, and onFocusChanged switches on it to pick the left or right
            // drawables.
            setId(viewID);
        }
        @Override
        protected void onFocusChanged(boolean gainFocus, int direction,
        		Rect previouslyFocusedRect) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            if(gainFocus){
                switch (getId()) {
                case R.id.img_list_left:
                    listener.onViewEvent(this, R.drawable.pic_arrow_left_focus);
                    break;
                case R.id.img_list_right:
                    listener.onViewEvent(this, R.drawable.pic_arrow_right_focus);
                    break;

                default:
                    break;
                }
            }else{
                switch (getId()) {
                case R.id.img_list_left:
                    listener.onViewEvent(this, R.drawable.pic_arrow_left);
                    break;
                case R.id.img_list_right:
                    listener.onViewEvent(this, R.drawable.pic_arrow_right);
                    break;

                default:
                    break;
                }
            }
        }
    }
