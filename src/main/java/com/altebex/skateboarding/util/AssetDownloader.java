/*
 * Downloads one file per intent from a site into the downloads cache directory, unzips archives
 * into the assets cache directory, and reports the result through PROGRESS and FAILURE broadcasts.
 * onHandleIntent takes the site, the file name and a fallback files directory from the intent, and
 * downloadFile streams the body to disk, broadcasting whenever the whole-number percentage
 * changes. A final 100 percent broadcast follows the write or, for archives, the extraction;
 * failed downloads and extractions broadcast FAILURE instead. The static directory getters depend
 * on filesDir, which only onHandleIntent sets.
 */
package com.altebex.skateboarding.util;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetDownloader extends IntentService {

    private static final Logger log = Logger.getLogger(AssetDownloader.class.getName());
    private static final String tag = AssetDownloader.class.toString();
    private static String downloadFileKey = "downloadFile";
    /**
     * Static fallback root for getStorageRoot when external storage is not mounted; it is shared
     * by all getters and holds the value from the latest intent.
     */
    public static String filesDir;

    public AssetDownloader() {
        super("AssetDownloader");
        log.info("init");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The site is joined to the file name with no separator added, so it must end in "/".
        String site = intent.getStringExtra("downloadSite");
        String fileName = intent.getStringExtra(downloadFileKey);
        filesDir = intent.getStringExtra("filesDir");

        log.info("starting: " + fileName);

        // Failures inside downloadFile are already broadcast; only an IOException from closing its
        // streams reaches this catch.
        try {
            downloadFile(site, fileName);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    private void downloadFile(String site, String fileName) throws IOException {

        log.info("Sync Downloading " + site + fileName);

        InputStream input = null;
        FileOutputStream out = null;
        try {
            // Runs before any network access; a name such as "../x" resolves outside the downloads
            // directory and is refused.
            if (!isInsideDir(getDownloadsCacheDir(), fileName)) {
                log.severe("file name outside download directory, cancelling download: " + fileName);
                broadcastFailure(site, fileName);
                return;
            }

            int lastPct = 0;
            URL url = new URL(site + fileName);
            URLConnection connection = url.openConnection();
            // A server that stops sending fails the read after 30 s instead of holding it forever.
            connection.setReadTimeout(30000);

            int fileLength = connection.getContentLength();
            log.info("download file size: " + fileLength);

            // getContentLength returns -1 when the server gives no length; percentages need one,
            // so this counts as a failure.
            if (fileLength == -1) {
                log.severe("No file size, cancelling download");
                broadcastFailure(site, fileName);
                return;
            }

            // download the file
            input = connection.getInputStream();

            out = openDownloadStream(fileName);
            if (out == null) {
                log.severe("No output stream, cancelling download");
                broadcastFailure(site, fileName);
                return;
            }

            byte data[] = new byte[10240];
            int total = 0;
            int count;
            while ((count = input.read(data)) >= 0) {

                total += count;
                int pct = 0;

                // A zero length would divide by zero, so an empty body gets no progress broadcasts
                // but is still written.
                if (fileLength != 0) {

                    // Example: fileLength 200000 and a first chunk of 10240 bytes give
                    // 10240*100/200000 = 5. If total*100 overflows int, the result is negative and
                    // is set to 100.
                    pct = total * 100 / fileLength;

                    if (pct < 0) {
                        pct = 100;
                    }

                    // Sends only when the whole percent changes, so at most 99 progress intents go
                    // out here; 100 is held back until the file is written or unzipped.
                    if (pct != lastPct) {

                        if (pct != 100) {
                            broadcastProgress(site, fileName, total, fileLength, pct);
                        }

                        lastPct = pct;
                    }
                }

                out.write(data, 0, count);
            }

            out.close();

            log.info("Done Downloading " + fileName);

            // Any name containing ".zip", not just one ending in it, is unzipped; the
            // Content-Length is reused for the final report.
            if (fileName.contains(".zip")) {
                unzipFile(site, fileName, fileLength);
            } else {
                broadcastProgress(site, fileName, fileLength, fileLength, 100);
            }

        } catch (MalformedURLException e) {
            Log.e(tag, "Bad URL", e);
            broadcastFailure(site, fileName);
        } catch (FileNotFoundException e) {
            Log.e(tag, "File not found on server", e);
            broadcastFailure(site, fileName);

        } catch (Exception e) {
            broadcastFailure(site, fileName);
        } finally {
            if (out != null) out.close();
            if (input != null) input.close();
        }
    }

    /**
     * Receivers must match the PROGRESS action and the default category; site and fileName let
     * them tell requests apart.
     */
    private void broadcastProgress(String site, String fileName, int bytesDownloaded, int bytesFileSize, int pct) {

        log.info(fileName + " download progress: " + bytesDownloaded + " / " + bytesFileSize + " " + pct + "%");

        Intent intent = new Intent();
        intent.setAction("com.altebex.skateboarding.intent.action.PROGRESS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("site", site);
        intent.putExtra("fileName", fileName);
        intent.putExtra("bytesDownloaded", bytesDownloaded);
        intent.putExtra("bytesFileSize", bytesFileSize);
        intent.putExtra("percent", pct);
        sendBroadcast(intent);
    }

    private void broadcastFailure(String site, String fileName) {
        log.info("broadcasting failure intent");

        Intent intent = new Intent();
        intent.setAction("com.altebex.skateboarding.intent.action.FAILURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("site", site);
        intent.putExtra("fileName", fileName);
        sendBroadcast(intent);
    }

    /**
     * Extracts the archive that downloadFile wrote to the downloads directory into the assets
     * directory, keeping each entry's relative path. filesRead counts extracted files only, so an
     * archive with no files, or one where a write fails, ends in FAILURE rather than 100 percent.
     */
    private void unzipFile(String site, String fileName, int bytesFileSize) {

        int filesRead = 0;
        String zipFilePath = getDownloadsCacheDir() + fileName;
        log.info("unzipping: " + zipFilePath);

        try {
            ZipInputStream zipinputstream = null;
            ZipEntry zipentry;
            zipinputstream = new ZipInputStream(new FileInputStream(zipFilePath));

            byte[] buffer = new byte[1024];
            int count;

            try {
                while ((zipentry = zipinputstream.getNextEntry()) != null) {

                    log.info("Extracting: " + zipentry);

                    // skip entries whose path would leave the assets directory
                    if (!isInsideDir(getAssetsCacheDir(), zipentry.getName())) {
                        log.severe("skipping zip entry outside assets directory: " + zipentry.getName());
                        continue;
                    }

                    // Directory entries are made with mkdirs and not counted; file entries are
                    // written without creating parents, so a file's folder must already exist, for
                    // example from an earlier directory entry.
                    if (zipentry.isDirectory()) {
                        (new File((getAssetsCacheDir() + zipentry.getName()))).mkdirs();
                        continue;
                    }

                    FileOutputStream fileoutputstream = new FileOutputStream(
                            getAssetsCacheDir() + zipentry.getName());

                    try {
                        while ((count = zipinputstream.read(buffer, 0, buffer.length)) != -1)
                            fileoutputstream.write(buffer, 0, count);
                    } catch (IOException ex) {
                        Log.e(tag, "IO exception on unzip", ex);
                        filesRead = 0;
                        fileoutputstream.close();
                        throw ex;
                    }

                    try {
                        fileoutputstream.close();
                    } catch (IOException ex) {
                        Log.e(tag, "IO exception on unzip", ex);
                    }

                    filesRead++;

                    // A failed closeEntry stops the loop, but files already counted still produce
                    // a success broadcast.
                    try {
                        zipinputstream.closeEntry();
                    } catch (IOException ex) {
                        Log.e(tag, "IO exception on unzip", ex);
                        break;
                    }
                }
            } catch (IOException ex) {
                Log.e(tag, "IO exception on unzip", ex);
            } finally {
                try {
                    zipinputstream.close();
                } catch (IOException ex) {
                }
            }
        } catch (FileNotFoundException ex) {
            Log.e(tag, "File not found for unzip", ex);
        }

        if (filesRead == 0) {
            log.severe("no files found in zip file.");
            broadcastFailure(site, fileName);

        } else {
            log.info("done unzipping: " + fileName);
            broadcastProgress(site, fileName, bytesFileSize, bytesFileSize, 100);
        }
    }

    // true if the entry resolves to a path below the given directory
    private static boolean isInsideDir(String dir, String entryName) throws IOException {
        // Canonical paths resolve ".." and symbolic links, and the separator added to dirPath
        // keeps a sibling such as "Downloads_2x" from matching. Example: dir /r/Downloads_2/ and
        // name "../a" give /r/a, which lacks the prefix /r/Downloads_2/, so the result is false.
        String dirPath = new File(dir).getCanonicalPath() + File.separator;
        return new File(dir + entryName).getCanonicalPath().startsWith(dirPath);
    }

    /**
     * A failed mkdirs is only logged; the FileOutputStream constructor then throws
     * FileNotFoundException, which downloadFile turns into a FAILURE broadcast. An existing file
     * of that name is overwritten.
     */
    private FileOutputStream openDownloadStream(String fileName) throws FileNotFoundException {
        File dir = new File(getDownloadsCacheDir());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                log.severe("could not create download directory " + getDownloadsCacheDir());
            } else {
                log.info("created download directory " + getDownloadsCacheDir());
            }
        }
        return new FileOutputStream(getDownloadsCacheDir() + fileName);
    }
    //
    //    ------------------------------- directories -------------------------------
    //


    public static String getAssetsCacheDir() {
        // Directory getters return paths ending in the separator so a relative name can be
        // appended directly; the "_2" directories are the ones downloading and extraction use.
        return getStorageRoot() + "Assets_2" + File.separator;
    }

    public static String getDownloadsCacheDir() {
        return getStorageRoot() + "Downloads_2" + File.separator;
    }

    /**
     * Uses an app folder on external storage when it is mounted, otherwise filesDir from the
     * latest intent, and tries to create it on every call; a failed mkdirs is only logged.
     */
    private static String getStorageRoot() {
        String resourceRoot;

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            resourceRoot =  Environment.getExternalStorageDirectory() + File.separator + "Altebex Skateboarding" + File.separator;
        } else {
            log.info("no external storage, falling back to app storage");
            resourceRoot = filesDir + File.separator;
        }

        File dir = new File(resourceRoot);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                log.severe("could not create resource directory " + resourceRoot);
            } else {
                log.info("created resource directory " + resourceRoot);
            }
        }
        return resourceRoot;
    }

    /**
     * Removes the "Assets" and "Downloads" trees; the "_2" directories used for downloading and
     * extraction are left alone.
     */
    public static void clearOldAssets() {
        log.info("clearing old downloaded assets");
        deleteRecursively(new File(getAssetsDir()));
        deleteRecursively(new File(getDownloadsDir()));
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; delete results are not
     * checked.
     */
    private static void deleteRecursively(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                for (File child : dir.listFiles()) {
                    deleteRecursively(child);
                }
            }
            
            log.warning("deleting: " + dir.getPath());
            dir.delete();
        }
    }

    public static String getAssetsDir() {
        return getStorageRoot() + "Assets" + File.separator;
    }

    public static String getDownloadsDir() {
        return getStorageRoot() + "Downloads" + File.separator;
    }
}
