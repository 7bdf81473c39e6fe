/*
 * Progress callback: onStart, then onProgress with a file and two counts.
 */
package app.floatwindow.callback;

import java.io.File;

public abstract class FileProcessor {
    public abstract void onStart();
    public abstract void onProgress(File file, int progress, int current);
}
