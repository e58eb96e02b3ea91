/*
 * Declares a single no-argument refresh callback.
 */
package renbezo.view;

public interface Refreshable {
   void refresh();
}
