/*
 * Plays the device's part in window-tool tests: Robolectric shadows for screen projection, image
 * reading and video recording, plus a content provider standing for the media store. Capture runs
 * in this order: ShadowProjectionManager hands out a MediaProjection only when a result intent is
 * given, ShadowProjection paints FRAME_COLOR once onto the surface passed to createVirtualDisplay,
 * ShadowReader binds the ImageReader to its shadow so that surface exists, and ShadowFrame
 * supplies the one RGBA plane each frame exposes. MediaProvider keeps images and videos in one
 * in-memory SQLite table told apart by a kind column, and routes each inserted row's streams to a
 * cache file named by contentFile.
 */
package app.capture;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's part of the window tools under Robolectric, which has none of its own: the screen
 * projection (every frame it mirrors is one plain colour), the image planes of a frame, and the
 * system's media store (a small SQLite table and files, with its delete consent).
 */
public final class PlainDevice {
    /** The colour of every mirrored frame (opaque green). */
    public static final int FRAME_COLOR = 0xFF2E7D2E;
    /**
     * Action of the consent intent built by MediaProvider.call for "create_delete_request"; its
     * "uris" extra lists the rows the app asked to delete.
     */
    public static final String DELETE_CONSENT = "plain.device.DELETE_CONSENT";

    private PlainDevice() {
    }

    /** The projection the system hands out once the user allowed the capture (a result intent came back). */
    @Implements(MediaProjectionManager.class)
    public static class ShadowProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // A null result intent stands for a refused capture, so the app gets no projection.
            if (resultData == null) {
                return null;
            }
            // The real MediaProjection is built with a null binder; this works only because
            // ShadowProjection's constructors below do nothing.
            return ReflectionHelpers.callConstructor(MediaProjection.class,
                    ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                    ClassParameter.from(IMediaProjection.class, null));
        }
    }

    /** Mirrors the screen into the surface it is given: one plain frame at once. */
    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        /**
         * Both constructor forms are emptied so whichever one the platform's MediaProjection has
         * never touches the null IMediaProjection.
         */
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl) {
        }

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            DisplayManager displayManager = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
            // The display is made through DisplayManager with flags 0; the caller's flags,
            // callback and handler are not used.
            VirtualDisplay display = displayManager.createVirtualDisplay(name, width, height, dpi, surface, 0);
            if (surface != null) {
                try {
                    // The frame is drawn once, at creation; nothing redraws it, so a reader
                    // attached to this surface gets that single frame.
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawColor(FRAME_COLOR);
                    surface.unlockCanvasAndPost(canvas);
                } catch (RuntimeException ignored) {
                    // a recorder's surface takes no canvas: it records what it is shown
                }
            }
            return display;
        }

        /**
         * Stopping does nothing, so the projection object stays usable after stop.
         */
        @Implementation
        protected void stop() {
        }
    }

    /** The device's video encoder: recording writes its file (a bare MP4 header: the display is plain). */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            // The parent start runs first so the recorder's state is started before the output
            // file is written; the file is the path given by setOutputFile.
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // The file holds exactly these eight bytes; an IOException is rethrown unchecked
                // so start fails instead of leaving no file.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The reader of mirrored frames, in plain Java: it hands each frame the projection drew once. */
    @Implements(ImageReader.class)
    public static class ShadowReader extends ShadowImageReader {
        @RealObject
        ImageReader reader;

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            // Points the parent shadow's private imageReader field at the real reader before
            // asking it for a surface, so the surface it returns belongs to this reader.
            ReflectionHelpers.setField(ShadowImageReader.class, this, "imageReader", reader);
            return super.nativeGetSurface();
        }
    }

    /** The pixels of a mirrored frame: one RGBA plane of FRAME_COLOR. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ShadowFrame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) throws Exception {
            int width = getWidth();
            int height = getHeight();
            // One 4-byte pixel per position: a 2×3 frame takes 24 bytes filled with six copies of
            // the pixel.
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
            // Splits the ARGB int into bytes in R, G, B, A order: 0x2E, 0x7D, 0x2E, 0xFF.
            byte[] pixel = {(byte) (FRAME_COLOR >> 16), (byte) (FRAME_COLOR >> 8), (byte) FRAME_COLOR, (byte) (FRAME_COLOR >>> 24)};
            for (int i = 0; i < width * height; i++) {
                buffer.put(pixel);
            }
            // After the loop the position equals the capacity; rewinding returns it to 0 so the
            // frame's reader sees every byte.
            buffer.rewind();
            // SurfaceImage and SurfacePlane are private nested classes, so the plane array and
            // plane are made by reflection.
            Class<?> imageClass = Class.forName("android.media.ImageReader$SurfaceImage");
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // One plane only, whatever numPlanes asks, since RGBA packs all channels together.
            Object planes = java.lang.reflect.Array.newInstance(planeClass, 1);
            // Plane arguments are the owning image, the row stride (width * 4), the pixel stride
            // (4) and the pixel buffer.
            java.lang.reflect.Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass,
                    ClassParameter.from(imageClass, image), ClassParameter.from(int.class, width * 4),
                    ClassParameter.from(int.class, 4), ClassParameter.from(ByteBuffer.class, buffer)));
            return planes;
        }
    }

    /**
     * The system's media store: rows of images and videos (content://media/external/{images,video}/media),
     * their files (no thumbnails), and the delete request, whose consent intent DELETE_CONSENT carries the uris.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Keys insert and update keep; any other key in the app's ContentValues is dropped by
         * known().
         */
        static final List<String> COLUMNS = Arrays.asList(MediaStore.MediaColumns._ID, "kind",
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.IS_PENDING,
                "description");
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so every row goes when the provider
            // instance goes.
            db = SQLiteDatabase.create(null);
            // One table serves both kinds; AUTOINCREMENT keeps ids rising, so a deleted row's id
            // is not handed out again.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _display_name TEXT,"
                    + " title TEXT, _data TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, datetaken INTEGER,"
                    + " date_modified INTEGER, width INTEGER, height INTEGER, is_pending INTEGER, description TEXT)");
            return true;
        }

        static String kind(Uri uri) {
            return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        }

        static Long id(Uri uri) {
            try {
                // parseId reads the last segment: "media" is not a number and throws, giving null;
                // a uri with no last segment gives -1, which where() also ignores.
                return ContentUris.parseId(uri);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /**
         * Builds the WHERE clause and fills args in placeholder order: .../images/media/5 with
         * selection "title = ?" and args {"a"} gives "kind = ? AND _id = ? AND (title = ?)" with
         * images, 5, a.
         */
        String where(Uri uri, String selection, List<String> args, String[] selectionArgs) {
            StringBuilder where = new StringBuilder("kind = ?");
            args.add(kind(uri));
            Long id = id(uri);
            if (id != null && id >= 0) {
                where.append(" AND _id = ?");
                args.add(String.valueOf(id));
            }
            if (selection != null) {
                where.append(" AND (").append(selection).append(")");
                if (selectionArgs != null) {
                    args.addAll(Arrays.asList(selectionArgs));
                }
            }
            return where.toString();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // No thumbnails are stored; any thumbnail query gets an empty cursor with the
            // asked-for columns.
            if (uri.getPathSegments().contains("thumbnails")) {
                return new android.database.MatrixCursor(projection);
            }
            List<String> args = new ArrayList<>();
            String where = where(uri, selection, args, selectionArgs);
            return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
        }

        /**
         * Values are copied as strings; SQLite's column affinity stores numeric text in INTEGER
         * columns as numbers again.
         */
        ContentValues known(ContentValues values) {
            ContentValues out = new ContentValues();
            for (String key : values.keySet()) {
                if (COLUMNS.contains(key)) {
                    out.put(key, values.getAsString(key));
                }
            }
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = known(values);
            // Kind comes from the uri and overrides any "kind" the app sent.
            row.put("kind", kind(uri));
            long id = db.insert("files", null, row);
            Uri inserted = ContentUris.withAppendedId(Uri.parse("content://media/external/" + kind(uri) + "/media"), id);
            // the store keeps the content in a file of its own, whatever path the app gave
            ContentValues path = new ContentValues();
            // _data is set after the insert because the file name needs the new row id.
            path.put(MediaStore.MediaColumns.DATA, contentFile(inserted).getPath());
            db.update("files", path, "_id = ?", new String[]{String.valueOf(id)});
            // what the app writes to the row goes to the store's own file
            Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(inserted, () -> {
                try {
                    return new FileOutputStream(contentFile(inserted));
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(inserted, () -> {
                try {
                    return new java.io.FileInputStream(contentFile(inserted));
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return inserted;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            List<String> args = new ArrayList<>();
            ContentValues row = known(values);
            // _data is removed so an update never points the row away from the store's own file.
            row.remove(MediaStore.MediaColumns.DATA);
            return db.update("files", row, where(uri, selection, args, selectionArgs), args.toArray(new String[0]));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            List<String> args = new ArrayList<>();
            // Only rows are removed; their cache files stay on disk.
            return db.delete("files", where(uri, selection, args, selectionArgs), args.toArray(new String[0]));
        }

        @Override
        public String getType(Uri uri) {
            // The type is the mime_type of the first matching row, or null when no row matches.
            try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
                return row.moveToFirst() ? row.getString(0) : null;
            }
        }

        /** The content a row holds: a file of the store's own. */
        public static File contentFile(Uri uri) {
            // For .../video/media/7 this is media-video-7 in the app's cache directory.
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + kind(uri) + "-" + id(uri));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // Only "create_delete_request" is answered; every other method gets an empty Bundle.
            if ("create_delete_request".equals(method)) {
                Intent consent = new Intent(DELETE_CONSENT);
                android.content.ClipData clip = extras.getParcelable("clip_data");
                ArrayList<Uri> uris = new ArrayList<>();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
                consent.putParcelableArrayListExtra("uris", uris);
                // The consent comes back under "result" as an immutable PendingIntent with request
                // code 0, for the app to start.
                result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, consent,
                        PendingIntent.FLAG_IMMUTABLE));
            }
            return result;
        }
    }
}
