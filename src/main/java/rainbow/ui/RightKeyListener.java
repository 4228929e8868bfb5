/*
 * Turns each D-pad right key-down on the view it is attached to into nextPage on the given
 * RelativeLayoutHistoryMvList and consumes it; all other events, including the matching key-up,
 * pass on.
 */
package rainbow.ui;

import android.view.KeyEvent;
import android.view.View;

class RightKeyListener implements View.OnKeyListener{
	final RelativeLayoutHistoryMvList list;
   RightKeyListener(RelativeLayoutHistoryMvList list){
       this.list = list;
   }
       @Override
       public boolean onKey(View v, int keyCode, KeyEvent event) {
           if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
               list.nextPage();
               return true;
           }
           return false;
       }

}
