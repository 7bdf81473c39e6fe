/*
 * Single teardown hook; the floating tool window implements it to hide itself.
 */
package app.floatwindow.callback;

public interface Destroyable {
    void onDestroy();
}
