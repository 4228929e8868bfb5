/*
 * Key handler contract; KeyCodeListener calls handleKey with the view id and key code.
 */
package rainbow.player;

public interface KeyHandler {
    public String getType();
    public void hide();
    public boolean handleKey(int viewId,int keyCode);
}
