/*
 * Shows a playlist row in the player that takes focus itself rather than through child buttons. On
 * gain, onFocusChanged enlarges the row, shows its background, whitens the texts and swaps the
 * play icon; on loss it reverses all of it. bind sets the name, singer and number and shows an
 * animated gif only when its isFocus argument is true, a flag that does not touch view focus. The
 * bottom line's visibility is kept in lineVisible, so focus loss restores the value last given to
 * setLineVisible instead of always showing the line.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.gif.GifView;
import com.view.TextViewMarquee;
import com.quavimex.epgletv.activity.R;

import rainbow.dispatch.MonthFormatter;

    public class PlayerListItemView extends FrameLayout{
        GifView gifView;
        ImageView playButton;
        ImageView bottomLine;
        ImageView background;
        TextViewMarquee nameText;
        TextView singerText;
        TextView numText;
        ViewEventListener listener;
        /**
         * Visibility to restore on the bottom line after focus loss; starts as VISIBLE.
         */
        int lineVisible = View.VISIBLE;
        public PlayerListItemView(Context context,ViewEventListener viewEventListener){
            super(context);
            this.listener = viewEventListener;
            initViews(context);
        }
        private void initViews(Context context){
            View vc = LayoutInflater.from(context).inflate(R.layout.player_list_item,null);
            background = (ImageView)vc.findViewById(R.id.img_item_bg);
            playButton = (ImageView)vc.findViewById(R.id.img_play);
            nameText = (TextViewMarquee)vc.findViewById(R.id.tv_name);
            gifView = (GifView)vc.findViewById(R.id.gif_play);
            numText = (TextView)vc.findViewById(R.id.tv_num);
            singerText = (TextView)vc.findViewById(R.id.tv_singer);
            numText.setTextColor(Color.parseColor("#b7b0d9"));
            singerText.setTextColor(Color.parseColor("#b7b0d9"));
            nameText.setTextColor(Color.parseColor("#b7b0d9"));
            bottomLine = (ImageView)vc.findViewById(R.id.img_item_bottom);
            listener.onViewEvent(playButton, R.drawable.pic_list_play);
            // The gif is loaded once here and kept hidden until bind asks for it.
            gifView.setGifImage(R.drawable.pic_playing);
            gifView.setVisibility(View.GONE);
            this.addView(vc);
        }
        private void refresh(){
        	nameText.stopScroll();
            // Checks the row's own focus, since here the row and not a child is what gets focused.
            if (isFocused()) {
            	nameText.restartScroll();
            }
		}
        public void bind(String musicName,String singer,int index,boolean isFocus){
            // The shared handler from rainbow.config.AppConfig is set before refresh may restart
            // the marquee.
            nameText.setHandler(rainbow.config.AppConfig.handler);
            nameText.setText(musicName);
            singerText.setText(singer);
            numText.setText(MonthFormatter.formatMonth(index));
            if (isFocus){
                gifView.setVisibility(VISIBLE);
            }else {
                gifView.setVisibility(GONE);
            }
            this.refresh();
        }
		@Override
        protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            if(gainFocus){
                // Needs FrameLayout.LayoutParams from the parent; with heightScale 1.5 the row
                // grows 42 px and rises 21 px, and the loss branch subtracts the same truncated
                // values.
                LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height += (int) (AppConfig.heightScale*28);
                params.topMargin -= (int) (AppConfig.heightScale*14);
                setLayoutParams(params);
                background.setVisibility(View.VISIBLE);
                listener.onViewEvent(playButton, R.drawable.pic_list_play_focus);
                bottomLine.setVisibility(View.GONE);
                singerText.setTextColor(Color.WHITE);
                nameText.setTextColor(Color.WHITE);
                numText.setTextColor(Color.WHITE);
                nameText.setColor(Color.WHITE);
                nameText.restartScroll();
            }else{
            	nameText.stopScroll();
            	LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height -= (int) (AppConfig.heightScale*28);
                params.topMargin += (int) (AppConfig.heightScale*14);
                setLayoutParams(params);
                background.setVisibility(View.GONE);
                numText.setTextColor(Color.parseColor("#b7b0d9"));
                singerText.setTextColor(Color.parseColor("#b7b0d9"));
                nameText.setTextColor(Color.parseColor("#b7b0d9"));
                listener.onViewEvent(playButton, R.drawable.pic_list_play);
                // Restores the remembered visibility, so a line hidden through setLineVisible
                // stays hidden after focus leaves.
                bottomLine.setVisibility(lineVisible);
            }
        }
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
        }
		public void setLineVisible(int visible) {
			// Stored for later focus losses and also applied at once.
			lineVisible = visible;
			bottomLine.setVisibility(visible);
		}
    }
