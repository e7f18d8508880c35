/*
 * Downloads one file per intent on the IntentService worker thread, writes it to a Downloads
 * folder, unpacks a .zip into an Assets folder, and reports the result as PROGRESS or FAILURE
 * broadcasts carrying the site and file name. The URL is the downloadSite extra concatenated with
 * the downloadFile extra. The filesDir extra is stored statically and serves as the storage root
 * whenever external storage is not mounted. Progress broadcasts go out as the integer percent
 * changes. The final 100% broadcast comes only after the file is written and, for a zip, only
 * after at least one entry is extracted.
 */
package com.prirevik.promoter.network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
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
	private static final Logger logger = Logger.getLogger(AssetDownloader.class.getName());
	private static final String TAG = AssetDownloader.class.toString();

	public static String filesDir;

	private static String downloadFileExtra = "downloadFile";

	public AssetDownloader() {
		super("AssetDownloader");
		logger.info("init");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String site = intent.getStringExtra("downloadSite");
		String file = intent.getStringExtra(downloadFileExtra);
		// Stored before any folder lookup, since getStorageDir falls back to it when external
		// storage is not mounted.
		filesDir = intent.getStringExtra("filesDir");

		logger.info("starting: " + file);

		downloadSync(site, file);
	}

	private void downloadSync(String site, String file) {
		logger.info("Sync Downloading " + site + file);

		try {
			URL downloadUrl = new URL(site + file);
			URLConnection connection = downloadUrl.openConnection();
			// A server that stops sending fails the read after 30 s instead of holding it forever.
			connection.setReadTimeout(30000);
			int fileSize = connection.getContentLength();
			logger.info("download file size: " + fileSize);
			// A content length of -1 means the server gave no size; the download is refused rather
			// than streamed without progress.
			if (fileSize == -1) {
				logger.severe("No file size, cancelling download");
				sendFailure(site, file);
			}
			else {
				InputStream in = connection.getInputStream();
				FileOutputStream out = null;
				try {
				out = openOutputStream(file);
				if (out != null) {
					byte[] data = new byte[10240];
					int readIn;
					int bytesDownloaded = 0;
					int curPercent = 0;

					// Reads in 10 KiB chunks until the end of the stream.
					while ((readIn = in.read(data)) >= 0) {
						bytesDownloaded += readIn;

						int oldPercent = curPercent;
						if (fileSize != 0) {
							// For example, 10,240 of 50,000 bytes gives 20%. 100 × bytesDownloaded
							// overflows int once more than about 21.4 MB has arrived, and a
							// negative result is then clamped to 100.
							curPercent = (100 * bytesDownloaded) / fileSize;
							if (curPercent < 0) {
								// overflow, default to 100
								curPercent = 100;
							}
							// 100% is held back here so that the only 100% broadcast follows
							// writing or unzipping; a file size of 0 skips progress entirely.
							if (oldPercent != curPercent && curPercent != 100) {
								sendProgress(site, file, bytesDownloaded, fileSize, curPercent);
							}
						}

						out.write(data, 0, readIn);
					}

					out.close();

					logger.info("Done Downloading " + file);

					// Any name containing ".zip" is treated as an archive, and its 100% broadcast
					// waits for unzipFile.
					if (file.contains(".zip")) {
						unzipFile(site, file, fileSize);
					}
					else {
						sendProgress(site, file, fileSize, fileSize, 100);
					}
				}
				else {
					logger.severe("No output stream, cancelling download");
					sendFailure(site, file);
				}
				} finally {
					closeQuietly(out);
					closeQuietly(in);
				}
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "Bad URL", e);
			sendFailure(site, file);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found on server", e);
			sendFailure(site, file);
		} catch (Exception e) {
			sendFailure(site, file);
		}
	}

	/**
	 * Receivers get site, fileName, bytesDownloaded, bytesFileSize and percent extras on the
	 * PROGRESS action.
	 */
	private void sendProgress(String site, String file, int bytesDownloaded, int bytesFileSize, int percent) {
		logger.info(file + " download progress: " + bytesDownloaded + " / " + bytesFileSize + " " + percent + "%");

		Intent intent = new Intent();
		intent.setAction("com.prirevik.promoter.intent.action.PROGRESS");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("site", site);
		intent.putExtra("fileName", file);
		intent.putExtra("bytesDownloaded", bytesDownloaded);
		intent.putExtra("bytesFileSize", bytesFileSize);
		intent.putExtra("percent", percent);

		sendBroadcast(intent);
	}

	/**
	 * Carries only site and fileName, on the FAILURE action.
	 */
	private void sendFailure(String site, String file) {
		logger.info("broadcasting failure intent");
		Intent intent = new Intent();
		intent.setAction("com.prirevik.promoter.intent.action.FAILURE");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("site", site);
		intent.putExtra("fileName", file);
		sendBroadcast(intent);
	}

	private void unzipFile(String site, String file, int fileSize) {
		String zipFile = getDownloadsDir() + file;

		logger.info("unzipping: " + zipFile);
		boolean unzipped = false;

		try {
			ZipInputStream is = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			try {
				while ((ze = is.getNextEntry()) != null) {
					logger.info("Extracting: " + ze);

					// Entries whose resolved path leaves the Assets folder, such as "../x", are
					// skipped.
					if (!isInsideAssetsDir(ze.getName())) {
						logger.severe("skipping zip entry outside assets directory: " + ze.getName());
						is.closeEntry();
						continue;
					}

					if (ze.isDirectory()) {
						File fmd = new File(getAssetsDir() + ze.getName());
						fmd.mkdirs();
						continue;
					}

					FileOutputStream fout = new FileOutputStream(getAssetsDir() + ze.getName());

					// reading and writing
					try {
						while ((count = is.read(buffer, 0, buffer.length)) != -1) {
							fout.write(buffer, 0, count);
						}
					} catch (IOException e) {
						Log.e(TAG, "IO exception on unzip", e);
						unzipped = false;
						// Rethrown so extraction stops at the first write error and the outer
						// catch ends the loop with unzipped still false.
						throw e;
					} finally {
						closeQuietly(fout);
					}

					unzipped = true;

					is.closeEntry();
				}
			} catch (IOException e) {
				Log.e(TAG, "IO exception on unzip", e);
			} finally {
				closeQuietly(is);
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found for unzip", e);
		}

		if (!unzipped) {
			logger.severe("no files found in zip file.");
			sendFailure(site, file);
		}
		else {
			logger.info("done unzipping: " + file);
			sendProgress(site, file, fileSize, fileSize, 100);
		}
	}

	/**
	 * Accepts null and logs instead of throwing, so a close error in a finally block does not
	 * replace the outcome already reached.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, "IO exception on close", e);
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve "." and ".." segments; the trailing separator on
	 * base keeps a sibling such as "Assets2" from passing the prefix test.
	 */
	private static boolean isInsideAssetsDir(String entryName) throws IOException {
		String base = new File(getAssetsDir()).getCanonicalPath() + File.separator;
		String target = new File(getAssetsDir() + entryName).getCanonicalPath();
		return target.startsWith(base);
	}

	/**
	 * Creates the downloads folder if needed. If that fails, the FileOutputStream constructor
	 * throws FileNotFoundException, which downloadSync turns into a failure broadcast.
	 */
	private FileOutputStream openOutputStream(String file) throws FileNotFoundException {
		if (!new File(getDownloadsDir()).exists()) {
			if (!new File(getDownloadsDir()).mkdirs()) {
				logger.severe("could not create download directory " + getDownloadsDir());
			}
			else {
				logger.info("created download directory " + getDownloadsDir());
			}
		}

		return new FileOutputStream(getDownloadsDir() + file);
	}

	public static String getAssetsDir() {
		return getStorageDir() + "Assets" + File.separator;
	}

	public static String getDownloadsDir() {
		return getStorageDir() + "Downloads" + File.separator;
	}

	/**
	 * Prefers a folder on mounted external storage and otherwise uses filesDir from the latest
	 * intent; the chosen folder is created on each call if missing, and a failure to create it is
	 * only logged.
	 */
	private static String getStorageDir() {
		String storageDir;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = Environment.getExternalStorageDirectory() + File.separator + "Prirevik Promoter" + File.separator;
		}
		else {
			logger.info("no external storage, falling back to app storage");
			// read-only external mounted or not, fall back to internal
			storageDir = filesDir + File.separator;
		}

		if (!new File(storageDir).exists()) {
			if (!new File(storageDir).mkdirs()) {
				logger.severe("could not create resource directory " + storageDir);
			}
			else {
				logger.info("created resource directory " + storageDir);
			}
		}

		return storageDir;
	}
}
