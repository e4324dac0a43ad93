/*
 * Manages image files in one external-storage folder: checking, downloading and decoding them.
 * Downloads go to a .part file that is renamed only when complete, so fileisexists and imaview do
 * not see a half-written image.
 */
package com.mitano.gold.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 收藏、分享用的图片文件,存放在 SD 卡的 /chinagold/tablist/restore/ 下
 */
public class filetmp {
	private File dir = new File(Environment.getExternalStorageDirectory() + "/chinagold/tablist/restore/");

	public boolean fileisexists(String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * 下载图片存为 fileName;url 是完整网址或相对服务器根地址的路径。在界面线程调用时改在线程池里下载
	 */
	public void FileCreate(final String fileName, final String url) {
		// On the UI thread the same call is re-queued on the pool and returns at once, so the file
		// may not exist yet when this returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				public void run() {
					FileCreate(fileName, url);
				}
			});
			return;
		}
		File tmp = new File(dir, fileName + ".part");
		try {
			// An address without :// is treated as relative: pic/a.jpg becomes the server root
			// plus pic/a.jpg.
			String fullUrl = url.indexOf("://") == -1 ? UrlUtil.getServerPath() + url : url;
			dir.mkdirs();
			InputStream in = new URL(fullUrl).openStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			tmp.renameTo(new File(dir, fileName));
		} catch (UrlException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed download deletes the partial file, so the next attempt starts clean.
			tmp.delete();
		}
	}

	/**
	 * 读取已存的图片,没有时返回 null
	 */
	public Bitmap imaview(String fileName) {
		File file = new File(dir, fileName);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
