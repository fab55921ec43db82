/*
 * Listener that GUIManager.updateComponents calls with the shared properties and the
 * changed-property flags.
 */
package lordenix.gui.app.framework;

public interface GUIComponent {
	public void update(GUIProperties p, GUIUpdateInfo info);
}
