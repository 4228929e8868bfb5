/*
 * Minimal pause and play control for a media component.
 */
package rainbow.player;

public interface MediaControl {
    public void pause();
    public void play();
}
