/*
 * Shows a row for the MV history list, with name, singer and number texts, a content-type mark,
 * and a play image and delete button as its focusable parts. bind reads the "cname", "names_art"
 * and "ctype" fields of an InfoBase. Images are set through the ViewEventListener. When either
 * part gains focus, onFocusChange enlarges and whitens the row and, for the play image only, swaps
 * in its focused icon; losing focus reverts it. The setFocus*Id methods let the owning list wire
 * D-pad moves out of the row.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.view.TextViewMarquee;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.dispatch.MonthFormatter;

public class MvHistoryItemView extends FrameLayout implements View.OnFocusChangeListener{
        Button deleteButton;
        ImageView playButton;
        ImageView markImage;
        TextViewMarquee nameText;
        ViewEventListener listener;
        TextView singerText;
        ImageView bottomLine;
        TextView numText;
        ImageView background;
        public MvHistoryItemView(Context context, ViewEventListener viewEventListener){
            super(context);
            listener = viewEventListener;
            initViews(context);
        }
        private void initViews(Context context){
            View vc = LayoutInflater.from(context).inflate(R.layout.fragment_mv_history_item, null);
            background = (ImageView)vc.findViewById(R.id.img_item_bg);
            deleteButton = (Button)vc.findViewById(R.id.img_delete);
            playButton = (ImageView)vc.findViewById(R.id.img_play);
            markImage = (ImageView)vc.findViewById(R.id.img_music_mark);
            nameText = (TextViewMarquee)vc.findViewById(R.id.tv_name);
            numText = (TextView)vc.findViewById(R.id.tv_num);
            singerText = (TextView)vc.findViewById(R.id.tv_singer);
            singerText.setTextColor(Color.parseColor("#b7b0d9"));
            nameText.setTextColor(Color.parseColor("#b7b0d9"));
            numText.setTextColor(Color.parseColor("#b7b0d9"));
            bottomLine = (ImageView)vc.findViewById(R.id.img_item_bottom);
            // The play image starts with its plain icon; only focus changes on the play image
            // itself swap it.
            listener.onViewEvent(playButton, R.drawable.pic_list_play);
            deleteButton.setOnFocusChangeListener(this);
            playButton.setOnFocusChangeListener(this);
            this.addView(vc);
        }

		public void refresh(){
			nameText.stopScroll();
			if(deleteButton.isFocused() || playButton.isFocused()){
				nameText.restartScroll();
			}
		}
        public void bind(InfoBase infoBase, int index){
            nameText.setText(infoBase.get("cname"));
            singerText.setText(infoBase.get("names_art"));
            numText.setText(MonthFormatter.formatMonth(index));
            // ctype 1, 2 and 3 select the three mark drawables; any other value leaves whatever
            // mark an earlier bind set on this reused row.
            if(infoBase.getInt("ctype") == 1){
                listener.onViewEvent(markImage, R.drawable.pic_mark_mv);
            }else if(infoBase.getInt("ctype") == 2){
                listener.onViewEvent(markImage, R.drawable.pic_mark_ych);
            }else if(infoBase.getInt("ctype") == 3){
                listener.onViewEvent(markImage, R.drawable.pic_mark_ktv);
            }
            // The handler is attached before refresh, so a restarted marquee has a handler to run
            // on.
            nameText.setHandler(rainbow.config.AppConfig.handler);
            refresh();
        }

		@Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
            	// Called with only the row here, unlike the KTV and search views, which pass four
            	// flags.
            	FocusHelper.applyFocusLinks(this);
                // Needs FrameLayout.LayoutParams from the parent; with heightScale 1.5 the row
                // grows by 42 px and moves up 21 px, staying centred.
                LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height += (int) (AppConfig.heightScale*28);
                params.topMargin -= (int) (AppConfig.heightScale*14);
                setLayoutParams(params);
                background.setVisibility(View.VISIBLE);
                // Focus on the delete button enlarges the row but leaves the play icon plain.
                if(v.getId() == R.id.img_play){
                    listener.onViewEvent(playButton, R.drawable.pic_list_play_focus);
                }
                bottomLine.setVisibility(View.GONE);
                singerText.setTextColor(Color.WHITE);
                nameText.setTextColor(Color.WHITE);
                nameText.setColor(Color.WHITE);
                numText.setTextColor(Color.WHITE);
                nameText.restartScroll();
            }else{
            	nameText.stopScroll();
            	FocusHelper.rememberFocus(this);
            	LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // Subtracts the same truncated amounts added on gain, so the size stays stable as
                // focus moves between play and delete.
                params.height -= (int) (AppConfig.heightScale*28);
                params.topMargin += (int) (AppConfig.heightScale*14);
                setLayoutParams(params);
                background.setVisibility(View.GONE);
                singerText.setTextColor(Color.parseColor("#b7b0d9"));
                nameText.setTextColor(Color.parseColor("#b7b0d9"));
                numText.setTextColor(Color.parseColor("#b7b0d9"));
                if(v.getId() == R.id.img_play){
                    listener.onViewEvent(playButton, R.drawable.pic_list_play);
                }
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
			KeyEventDispatcher.dispatch(this, event);
            return super.onKeyDown(keyCode, event);
        }

		public void setFocusDownId(int id) {
			// Both parts share one up and one down target, so vertical moves leave the row from
			// either part.
			deleteButton.setNextFocusDownId(id);
			playButton.setNextFocusDownId(id);
		}
		public void setFocusUpId(int id) {
			deleteButton.setNextFocusUpId(id);
			playButton.setNextFocusUpId(id);
		}
		public void setLeftFocusId(int id) {
			// Only the play image gets a left target, and only the delete button gets a right
			// target.
			playButton.setNextFocusLeftId(id);
		}
		public void setRightFocusId(int id) {
			deleteButton.setNextFocusRightId(id);
		}
    }
