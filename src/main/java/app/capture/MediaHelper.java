/*
 * Static helpers for media on shared storage: shrinking a bitmap's JPEG size, deleting a video's
 * media-database row and file, listing recorded videos from the media database, and publishing a
 * finished video to the gallery. The media-store helpers all work through the given Context's
 * ContentResolver, and the static fields are set once when the class loads. On Android 11 and
 * later, publishing follows a fixed order: read the file's metadata, insert a row, stream the
 * bytes into that row, clear the pending flag, then delete the source file.
 */
package app.capture;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.config.writer.GraphicsConfig;
import app.datasource.MemStore;
import app.video.model.VideoItem;

import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class MediaHelper {

    /**
     * Built once at class load as the external storage root followed by DCIM/Camera, so it does
     * not track later storage changes.
     */
    public static String cameraDirectory;
    /**
     * The pattern yields 18 digits plus one underscore: year, month and day, then hour, minute,
     * second and milliseconds. SimpleDateFormat is not thread-safe, so sharing this static
     * instance across threads needs outside synchronization.
     */
    public static SimpleDateFormat timestampFormat;
    /**
     * Holds the moment the class was first loaded, not the time of any later call.
     */
    public static Date startDate;

    static {
        startDate = new Date();
        timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
        // sd卡 + 相机目录
        cameraDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
    }

    /**
     * 质量压缩：
     * 将 bitmap 压缩至 100kb 以下
     */

    public static Bitmap compressBitmap(Bitmap bitmap) {
        // 最大压缩 100KB
        int maxKb = 100;
        // bitmap 转换成 byte 数组，放入内存中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 首先质量压缩 100，若仍大于 100KB，则接着压缩处理
        int quality = 100;
        // 将压缩后的图片保存到 baos 中
        /**
         * bitmap 是质量压缩的压缩对象，将 100%不压缩 的数据存放到 baos 中
         * Bitmap.CompressFormat.JPEG 图片压缩格式
         * 质量压缩的值，100%,和原来一样
         * baos 接受压缩后数据的存放位置
         */
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 循环判断压缩后图片是否大于指定大小(100KB)
        while (baos.toByteArray().length / 1024 > maxKb && quality >= 0) {
            // 重置 baos，避免重新写入 baos 时，数据过多
            baos.reset();
            //将压缩后的数据存放到 baos 中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Quality drops only after compressing, so the steps run 100, 100, 90, 80, down to 0,
            // where the loop ends whatever the size. The size check uses whole kilobytes: 103,423
            // bytes counts as 100 KB and stops the loop, while 103,424 counts as 101 KB and goes on.
            quality -= 10;
        }
        // 从 byte 中创建压缩后的 bitmap 对象。
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The result is a new Bitmap decoded from the last JPEG bytes in baos, or null if decoding
        // fails. The input bitmap is left unchanged and stays the caller's to recycle.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    // 删除文件
    public static void deleteVideo(Context context, String path) {
        // Only an existing regular file is handled; a missing path or a directory returns without
        // touching the media database.
        File videoFile = new File(path);
        // 判断是不是文件
        if (videoFile.isFile()) {
            Uri uri;
            // sdk版本判断
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                // Both branches name the external video collection; on Android 11 and later it is
                // looked up through getContentUri with the volume name "external".
                uri = MediaStore.Video.Media.getContentUri("external");
            } else {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            // 从数据库中删除媒体数据和视频文件
            int delResult = context.getContentResolver().delete(uri, "_data=?", new String[]{videoFile.getPath()});
            // The file on disk is removed only when the database delete matched at least one row
            // whose _data column equals the path. A file unknown to the media store therefore
            // stays in place, and the result of File.delete is not checked.
            if (delResult > 0) {
                videoFile.delete();
            }
        }
    }

    // 媒体数据库 视频媒体数据
    public static List<VideoItem> queryVideos(Context context, Uri uri, String[] cols, String sortOrder) {
        // The result holds at most pageSize items, but every matching row is read into memory
        // first.
        List<VideoItem> videoItemList = new ArrayList<>();
        int pageSize = 20;
        List<Map<String, String>> videoMaps = new ArrayList<>();
        // Each pattern ends with %, so under LIKE each one matches display names starting with the
        // text before it. The four arguments fill the four placeholders of where, in order.
        String[] selectionArgs = new String[]{"JackGameJackGameMedia%", "JackGameMedia%", "compressFileMediaRecorder%", "MediaRecorder%"};
        //cols 返回字段  _display_name  视频名称  _size 大小
        //selection _display_name like ?
        //selectionArgs 替换 selection
        String where = MediaStore.Video.Media.DISPLAY_NAME + " like ? or " + MediaStore.Video.Media.DISPLAY_NAME + " like ? or " + MediaStore.Video.Media.DISPLAY_NAME + " like ? or " + MediaStore.Video.Media.DISPLAY_NAME + " like ?";
        // cols decides both which columns are returned and the keys of each row map. If _ID is
        // missing from cols, every row is skipped. Other missing columns read as null, which
        // becomes 0 for the numbers and null for the name and path.
        Cursor cursor = context.getContentResolver().query(uri, cols, where, selectionArgs, sortOrder);
        if (cursor == null) {
            return videoItemList;
        }
        while (cursor.moveToNext()) {

            Map<String, String> map = new HashMap<>();
            // Values are taken by position, so cursor column i pairs with cols[i]; this relies on
            // the projection coming back in the order given.
            for (int i = 0; i < cols.length; i++) {
                // 下标 获取数据
                map.put(cols[i], cursor.getString(i));
            }
            videoMaps.add(map);
            map.toString();
        }
        cursor.close();
        for (int i = 0; i < videoMaps.size(); i++) {
            //获取视频的名称
            Map<String, String> map = videoMaps.get(i);
            String videoDisplayName = map.get(MediaStore.Video.Media.DISPLAY_NAME);
            //视频的路径位置
            String videoData = map.get(MediaStore.Video.Media.DATA);
            //文件的id
            String id_ = map.get(MediaStore.Video.Media._ID);
            //文件时长
            String duration = map.get(MediaStore.Video.Media.DURATION);
            //文件大小
            String size = map.get(MediaStore.Video.Media.SIZE);
            //文件的创建时间
            String dateTaken = map.get(MediaStore.Video.Media.DATE_TAKEN);
            // Rows whose id is empty or contains anything but ASCII digits are skipped. Because
            // matches() must cover the whole string, "12a" is rejected while "120" passes.
            if (TextUtils.isEmpty(id_) || !Pattern.compile("[0-9]*").matcher(id_).matches()) {
                continue;
            }
            // 视频信息实体类
            Long id = 0L, longDuration = 0L, longSize = 0L, longDateTaken = 0L;
            if (!TextUtils.isEmpty(id_)) {
                id = Long.valueOf(id_);
            }
            // Duration, size and date taken default to 0 when empty; a non-numeric value makes
            // Long.valueOf throw NumberFormatException out of the method.
            if (!TextUtils.isEmpty(duration)) {
                longDuration = Long.valueOf(duration);
            }
            if (!TextUtils.isEmpty(size)) {
                longSize = Long.valueOf(size);
            }
            if (!TextUtils.isEmpty(dateTaken)) {
                longDateTaken = Long.valueOf(dateTaken);
            }
            VideoItem vi = new VideoItem(id, videoDisplayName, videoData,
                    longDuration, longSize, longDateTaken);
            // Items past the first 20 valid rows are built and then dropped. The list keeps cursor
            // order, so sortOrder decides which 20 survive.
            if (videoItemList.size() < pageSize) {
                videoItemList.add(vi);
            }

        }
        return videoItemList;
    }


    /**
     * Does nothing for a null file or one that is not a regular file. On Android 11 and later the
     * video is copied into a new media-store row and the original is then deleted. On older
     * versions the file stays where it is and only a media-scanner broadcast is sent.
     */
    public static void saveToGallery(Context context, File videoFile) {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        if (null != videoFile && videoFile.isFile()) {// 文件不为空
            GraphicsConfig ms = GraphicsConfig.INSTANCE;

            if (sdkInt >= android.os.Build.VERSION_CODES.R) {// 11+
                String videoPath = videoFile.getPath();
                // 这个工具类可以获取视频文件的播放宽度、高度的值
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                int width = 0;
                int height = 0;
                int duration = 0;
                // Each metadata key is read twice, once for the emptiness check and once to parse.
                // A missing key leaves width, height or duration at 0, so the resolution becomes
                // "1920x1080" for a full-HD file but "0x0" when both sizes are missing.
                if (!TextUtils.isEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))) {
                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                }
                if (!TextUtils.isEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))) {
                    height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                }
                if (!TextUtils.isEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))) {
                    duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                }

                long dateTaken = System.currentTimeMillis();
                File file = new File(videoPath);
                String title = file.getName();
                String displayName = file.getName();

                ContentValues values = new ContentValues(9);
                values.put(MediaStore.Video.VideoColumns.TITLE, title);
                values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, displayName);
                values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
                // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds, so the same
                // clock reading is divided by 1000 with truncation; 5,999 ms becomes 5.
                values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, dateTaken / 1000);
                values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");

                // The row records the source path, and the size of the source file as it is before
                // the copy.
                values.put(MediaStore.Video.VideoColumns.DATA, videoPath);
                values.put(MediaStore.Video.VideoColumns.WIDTH, width);
                values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
                values.put(MediaStore.Video.VideoColumns.RESOLUTION, Integer.toString(width) + "x" + Integer.toString(height));
                values.put(MediaStore.Video.VideoColumns.SIZE, new File(videoPath).length());
                values.put(MediaStore.Video.VideoColumns.DURATION, duration);

                ContentResolver contentResolver = context.getContentResolver();
                // insert returns the new row's URI, which the output stream, the pending-flag
                // update and the later query all address.
                Uri insert = contentResolver.insert(Uri.parse("content://media/external/video/media"), values);
                // Mode "rw" opens the new row's file for writing, and try-with-resources closes
                // that stream. An IOException while opening or copying is printed and ends the
                // copy, leaving the source file in place.
                try (OutputStream outputStream = contentResolver.openOutputStream(insert, "rw")) {
                    // 把视频文件内容复制到媒体库的输出流中
                    Sink sink = Okio.sink(outputStream);
                    FileInputStream inputStream = new FileInputStream(new File(videoPath));
                    Source source = Okio.source(inputStream);
                    Buffer buffer = new Buffer();
                    // Reads at most 8192 bytes per pass, until the source signals end of stream by
                    // returning -1.
                    while (true) {
                        long read = source.read(buffer, 8192);
                        if (read == -1) {
                            break;
                        }
                        // Each pass writes only the bytes held in completely filled Okio segments,
                        // so a partly filled tail segment waits in the buffer for the next read.
                        long cnt = buffer.completeSegmentByteCount();
                        if (cnt > 0) sink.write(buffer, cnt);
                    }
                    // Flushes the remainder left at end of stream. When each read fills 8,192
                    // bytes, a 20,000-byte file goes out as 8,192 and 8,192 bytes in the loop and
                    // the last 3,616 bytes here.
                    if (buffer.size() > 0) sink.write(buffer, buffer.size());
                    // 清除 pending 标记
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    // The update reuses the whole values set with IS_PENDING now 0, so every
                    // column is written again along with the flag.
                    contentResolver.update(insert, values, null, null);
                    // The source file is deleted only after the copy and update finish without an
                    // IOException.
                    file.delete();

                    if (sdkInt >= android.os.Build.VERSION_CODES.O) {
                        // The cursor is opened only to read its count, which is discarded, and is
                        // closed at once.
                        Cursor c = MemStore.app.getContentResolver().query(insert, null, null, null);
                        if (c != null) {
                            c.getCount();
                            c.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The scan broadcast is sent whether or not the copy succeeded, and it names the
                // source file's path.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
            } else {
                //发送广播，通知刷新图库的方法
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Below Android 11 the file stays at its path, and this broadcast asks the media
                // scanner to index it.
                Uri uri = Uri.fromFile(videoFile);
                intent.setData(uri);
                context.sendBroadcast(intent);
            }

        }

    }
}
