/*
 * Turns each D-pad left key-down on the view it is attached to into prevPage on the given
 * RelativeLayoutHistoryMvList and consumes it, so a held key turns one page per repeat; other
 * events, including key-up, pass on.
 */
package rainbow.ui;

import android.view.KeyEvent;
import android.view.View;

class LeftKeyListener implements View.OnKeyListener{
   final RelativeLayoutHistoryMvList list;
   LeftKeyListener(RelativeLayoutHistoryMvList list){
       this.list = list;
   }
       @Override
       public boolean onKey(View v, int keyCode, KeyEvent event) {
           if((event.getAction() == KeyEvent.ACTION_DOWN) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
               list.prevPage();
               return true;
           }
           return false;
       }

}
