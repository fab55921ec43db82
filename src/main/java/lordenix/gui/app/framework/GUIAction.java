/*
 * Unit of work started by GUIManager; new starts throw until actionFinished is called.
 */
package lordenix.gui.app.framework;

public interface GUIAction {
	public void start(GUIManager manager);
}
