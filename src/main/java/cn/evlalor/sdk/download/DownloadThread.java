/*
 * Downloads one fixed-size block of a file with an HTTP Range request and writes it into the
 * shared file at the block's offset. Block n covers bytes blockSize*(n-1) through blockSize*n-1.
 * Downloading resumes from the offset already saved within that block, and the position and byte
 * count of each chunk are reported to the owning task.
 */
package cn.evlalor.sdk.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件的一块：用Range请求从已下载的位置继续，位置随时交给任务保存
 */
public class DownloadThread extends Thread {
	private final DownloadTask task;
	private final URL url;
	private final File file;
	private final int blockSize;
	private final int threadId;
	private int downloaded;
	private volatile boolean finished;
	private volatile boolean stopRequested;

	public DownloadThread(DownloadTask task, URL url, File file, int blockSize, int downloaded, int threadId) {
		this.task = task;
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.downloaded = downloaded;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		// threadId is 1-based. With blockSize 1000, threadId 2 and 300 bytes already downloaded,
		// start is 1300 and end is 1999.
		int start = blockSize * (threadId - 1) + downloaded;
		int end = blockSize * threadId - 1;
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rwd");
			out.seek(start);
			byte[] buf = new byte[8192];
			// The stop flag is checked before each read, so stopDownload takes effect after at
			// most one more 8 KB chunk.
			for (int n; !stopRequested && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				downloaded += n;
				task.savePosition(threadId, downloaded);
				task.addProgress(n);
			}
			out.close();
			in.close();
			task.savePositions();
			// finished is true only when the stream ended without a stop request. A stopped thread
			// keeps its offset for a later resume.
			finished = !stopRequested;
		} catch (Exception e) {
			task.savePositions();
			// -1 tells getDownloadedLength callers that the download failed; positions were saved
			// just before this.
			downloaded = -1;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	/** 已下载的长度，出错时为-1 */
	public int getDownloadedLength() {
		return downloaded;
	}

	public void stopDownload() {
		stopRequested = true;
	}
}
