/*
 * Base type for scenes that GameCanvas stores in slots, finds by sceneName and disposes when
 * removable.
 */
package game.base;

public abstract class Scene {
    public abstract void update();

    public abstract void dispose();

    public String sceneName = "";
    public boolean removable = true;

    /**
     * scene constructor
     */
    public Scene() {
        GameCanvas.log("scene constructor");
    }
}
