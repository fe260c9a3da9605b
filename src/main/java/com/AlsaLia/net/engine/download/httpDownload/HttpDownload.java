/*
 * Downloads one HTTP resource into a local file by splitting it into up to three byte ranges.
 * Separate threads fetch the ranges in parallel and write each at its own offset through one
 * shared random-access writer. Each range is a long[] of start, inclusive end, state (2 means
 * finished) and bytes downloaded, kept in blockList; threads update these arrays in place and save
 * the list to a ".cfg" JSON file, so a later onBegin can resume. onBegin builds the list and
 * starts the threads; when the size is unknown, one thread without a Range header learns it
 * through onFileSize. A thread that finds the server ignoring ranges, the file too short, or an
 * address from getFastUrls claims ownership through tryClaimBlock, which stops the other threads
 * and collapses the list to one whole-file block.
 */
package com.AlsaLia.net.engine.download.httpDownload;

import android.text.TextUtils;

import com.AlsaLia.net.engine.CallBackInterface;
import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.EngineUtil;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.HttpHelper;
import com.AlsaLia.net.engine.LogUtil;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits the block list, the data and .cfg files, the writer, the url array and the finish and
 * error callbacks from DownloadTask. Each BlockDownloadThread keeps a reference back to this
 * object and changes downloadInfo and blockList directly, so one instance is the shared state of
 * one download.
 */
public class HttpDownload extends DownloadTask {
    /**
     * Threads in start order; position i holds the thread for block i, which tryClaimBlock relies
     * on when it stops every thread but the claimer. A fresh list is made on each onBegin.
     */
    ArrayList blockThreads;// 存放分块线程
    /**
     * Stays -1 until a block thread takes over, and onBegin sets it back to -1. The first thread
     * to claim with its own index keeps it until the next onBegin, so any later claim by another
     * thread fails.
     */
    private int ownerIndex = -1;// 当前做为资源管理的节点
    /**
     * Prefix for some error logs, fixed at construction; it is not updated when fileName is
     * changed later.
     */
    String logTag = null;

    /**
     * @param downloadInfo The download info which describes the status of
     *         target file.
     */
    public HttpDownload(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        this.logTag = "[" + this.downloadInfo.fileName + "]";
        this.blockList = new ArrayList();
        // The paths join destination and fileName with no separator in between, so destination
        // must already end with one; the .cfg file sits beside the data file under the same name.
        this.downloadingFile = new File(this.downloadInfo.destination + this.downloadInfo.fileName);
        this.cfgFile = new File(this.downloadInfo.destination + this.downloadInfo.fileName + ".cfg");
    }

    /**
     * Synchronized on the task, so only one thread can win. Example: after onBegin ownerIndex is
     * -1; thread 1 calls with 1 and wins, stops threads 0 and 2 and leaves the single block {0,
     * totalBytes-1, 1, 0}; thread 2 calling next gets false and must stop itself. A negative index
     * only resets ownership and touches nothing else.
     */
    synchronized boolean tryClaimBlock(int index) {
        if (index < 0) { // The task itself becomes the owner, Ok!
            ownerIndex = index;
            return true;
        } else if (ownerIndex < 0) { // The master is not determined, Ok!
            ownerIndex = index;
        } else { // Others are master block threads, Failed!
            return false;
        }
        // Each stopped thread saves its current block into the list before the list is replaced
        // below, so their partial progress is discarded.
        int count = blockThreads.size();
        for (int i = 0; i < count; i++) {
            if (i != index) {
                ((BlockDownloadThread) blockThreads.get(i)).stopDownload();
            }
        }
        if (blockList != null) {
            blockList.clear();
        } else {
            blockList = new ArrayList();
        }
        // State 1 marks the whole-file block as held by the claimer, and run turns it back to 0 if
        // the thread ends with the block unfinished. The downloaded count starts again from 0.
        blockList.add(new long[] { 0L, downloadInfo.totalBytes - 1L, 1L, 0L });
        return true;
    }

    /**
     * Drops all block progress so onBegin treats the task as new. totalBytes is kept, so a known
     * size is split again by calculateBlockNum.
     */
    private void resetDownload() {
        blockList.clear();
        downloadInfo.isNewTask = true;
        downloadInfo.percentage = 0;
        downloadInfo.currentBytes = 0L;
    }
    
    /**
     * Load the download state information of each block from configuration file.
     * @return boolean
     */
    private boolean loadConfig() {
        // Returns false when the .cfg file is missing or any read or JSON step throws, including
        // blockNum below 1 or a blockInfo array shorter than blockNum. On failure blockList may
        // hold only the entries read so far, which onBegin clears through resetDownload.
        boolean success = true;
        if (cfgFile.exists()) {// continue
            try {
                String content = FileUtil.readFile(cfgFile);
                JSONObject obj = new JSONObject(content);
                int blockNum = obj.getInt("blockNum");
                if (blockNum <= 0) {
                    throw new Exception("analyseCFG blockNum<=0");
                }
                is1000chi = obj.getBoolean("is1000chiRes");
                isMp2sp = obj.getBoolean("isMp2spRes");
                // One url per block is read back along with the two flags; the list is rebuilt in
                // the order of the JSON array, so entry i of blockInfo becomes block i.
                urls = new String[blockNum];
                JSONArray blockInfoArr = obj.getJSONArray("blockInfo");
                if (blockList != null) {
                    blockList.clear();
                } else {
                    blockList = new ArrayList();
                }
                for (int i = 0; i < blockNum; i++) {
                    JSONObject blockObj = blockInfoArr.getJSONObject(i);
                    urls[i] = blockObj.getString("url");
                    blockList.add((new long[] {
                            blockObj.getLong("blockStart"), // always use long,
                                                            // otherwise it will
                                                            // get exception
                                                            // when read a file
                                                            // bigger than 2GB
                            blockObj.getLong("blockEnd"),
                            blockObj.getLong("blockState"),
                            blockObj.getLong("blockCurrentBytes") }));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(EngineConstants.logTag, "analyseCFG error:"
                        + e.toString());
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }
    
    /**
     * Get the block number according to the block threshold and split the target file
     * @param fileSize
     * @param supportRange
     */
    public final int calculateBlockNum(long fileSize, boolean supportRange) {
        LogUtil.debug(EngineConstants.logTag, "calculateBlockNum totalSize:" + fileSize);
        int blocks = 0;
        // Rebuilds blockList from scratch and returns its size; every new block has state 0 and
        // nothing downloaded.
        if (blockList != null) {
            blockList.clear();
        } else {
            blockList = new ArrayList();
        }
        // Without range support the whole file is one block from byte 0; a fileSize of 0 or less
        // gives an end of -1.
        if (!supportRange) { // Not support breakpoint
            blocks = 1;
            blockList.add(new long[] { 0L, fileSize - 1L, 0L, 0L });
        } else { 
            // Thresholds in bytes: up to 1048576 gives one block, above 5242880 gives three,
            // anything in between gives two.
            if (fileSize <= 1048576L) {
                blocks = 1;
            } else if (fileSize > 5242880L) {
                blocks = 3;
            } else {
                blocks = 2;
            }
            if (blocks > 1) { // Need block operation
                // Blocks get fileSize / blocks bytes each, and the last block also takes the
                // remainder. Example: 6000001 bytes gives blockSize 2000000 and blocks
                // [0,1999999], [2000000,3999999] and [4000000,6000000].
                long blockSize = fileSize / blocks;
                for (int i = 0; i < blocks - 1; i++) {
                    blockList.add(new long[] { i * blockSize,
                            (i + 1) * blockSize - 1L, 0L, 0L });
                }
                blockList.add(new long[] { (blocks - 1) * blockSize,
                        fileSize - 1L, 0L, 0L });
            } else {
                blockList.add(new long[] { 0L, fileSize - 1L, 0L, 0L });
            }
            LogUtil.debug(EngineConstants.logTag,
                    "After calculateBlockNum, the block number is:" + blocks);
        }
        return blocks;
    }

    /**
     * Actually start to download data from http resource
     */
    @Override
    public final void onBegin() {
        try {
            LogUtil.debug(EngineConstants.logTag,
                    "start downLoadFile :" + downloadInfo.fileName
                            + " url:" + downloadInfo.url);
            // Resets ownership, so a thread that claimed during an earlier run no longer blocks
            // new claims.
            tryClaimBlock(-1);// Set the task itself as owner
            try {
                if (blockList != null) {
                    blockList.clear();
                } else {
                    blockList = new ArrayList();
                }
                if (downloadInfo.isNewTask) { // new task
                    // A new task does not overwrite an existing file: a name clash makes fileName
                    // unique, and both the data and .cfg paths are rebuilt from it.
                    if (downloadingFile.exists()) { // duplicate file name
                        LogUtil.debug(EngineConstants.logTag, "modifyFileName:"
                                + downloadInfo.fileName);
                        downloadInfo.fileName = FileUtil.getUniqueFileName(
                                downloadInfo.destination, downloadInfo.fileName);
                        downloadingFile = new File(downloadInfo.destination
                                + downloadInfo.fileName);
                        cfgFile = new File(downloadInfo.destination
                                + downloadInfo.fileName + ".cfg");
                    }
                } else { // restart download task
                    // Resuming needs both the data file and a readable .cfg; if either is missing,
                    // progress is reset and the download starts over under the same name.
                    if (downloadingFile.exists()) { // resume from breakpoint
                        if (!loadConfig()) {
                            // CFG file is lost, restart as a new download task
                            LogUtil.error(EngineConstants.logTag,
                                    "the cfg file is not exist,download as new task.");
                            resetDownload();
                        }
                    } else {
                        LogUtil.error(EngineConstants.logTag,
                                "the data file is not exist,download as new task.");
                        resetDownload();
                    }
                }
                // A known size with no loaded blocks is split here. An unknown size (totalBytes 0)
                // leaves the list empty, which starts a single thread without a range below.
                if (blockList.size() == 0 && downloadInfo.totalBytes > 0) { // Block the task
                    calculateBlockNum(downloadInfo.totalBytes, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(EngineConstants.logTag,
                        "unExcept splitBlock error:" + e.toString());
            }
            // startTime is set once per new task. On resume, the gap since the stopTime recorded
            // by onCancel is added to stopMillis. Example: stopped at 10000 and resumed at 14000
            // adds 4000. A clock that went backwards adds nothing.
            if (downloadInfo.isNewTask) { // For new task, reset the timing
                downloadInfo.stopTime = 0L;
                downloadInfo.startTime = System.currentTimeMillis();
                downloadInfo.isNewTask = false;
            } else if (downloadInfo.stopTime != 0L) { // Add up the stopped time
                long currentTime = System.currentTimeMillis();
                if (currentTime > downloadInfo.stopTime) {
                    downloadInfo.stopMillis += (currentTime - downloadInfo.stopTime);
                }
                downloadInfo.stopTime = 0L;
                LogUtil.debug(EngineConstants.logTag, "downloadInfo.mStopmillis:"
                        + downloadInfo.stopMillis);
            }
            if (blockThreads != null) {
                blockThreads.clear();
            } else {
                blockThreads = new ArrayList();
            }
            try {
                fileHelper = new FileUtil.RandomAccessWriter(downloadingFile.getAbsolutePath()); //打开本地文件，准备拷入数据
            } catch (Exception e) {
                e.printStackTrace();
                String newFileName = "file" + System.currentTimeMillis()
                        + FileUtil.getSuffix(downloadInfo.fileName);
                LogUtil.error(EngineConstants.logTag,
                        "the file name is illegal,modify it:"
                                + downloadInfo.fileName + " to:" + newFileName);
                downloadInfo.fileName = newFileName;
                downloadingFile = new File(downloadInfo.destination
                        + downloadInfo.fileName);
                cfgFile = new File(downloadInfo.destination + downloadInfo.fileName
                        + ".cfg");
                fileHelper = new FileUtil.RandomAccessWriter(downloadingFile.getAbsolutePath()); //打开本地文件，准备拷入数据
            }

            BlockDownloadThread blockThread;
            // The block count decides how threads start. None means one thread that sends no Range
            // and waits for onFileSize. One means a single ranged thread. More means one ranged
            // thread per block, all sharing fileHelper.
            int blockCount = blockList.size();
            if (blockCount == 0) {// unknow file total size
                blockThread = new BlockDownloadThread(this, fileHelper, 0,
                        downloadInfo.url, true);
                blockThreads.add(blockThread);
                blockThread.start();
            } else if (blockCount == 1) { // do not block the task
                blockThread = new BlockDownloadThread(this, fileHelper, 0, downloadInfo.url, false);
                blockThreads.add(blockThread);
                blockThread.start();
            } else {
                for (int i = 0; i < blockCount; i++) {
                    blockThread = new BlockDownloadThread(this, fileHelper,
                            i, downloadInfo.url, false);
                    blockThreads.add(blockThread);
                    blockThread.start();
                    long[] block = (long[]) blockList.get(i);
                    LogUtil.debug(EngineConstants.logTag,
                            "start download block index:" + i + "start"
                                    + block[0] + "end:" + block[1] + "satte:"
                                    + block[2] + "download:" + block[3]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(EngineConstants.logTag,
                    "unExcept downLoadFile error:" + e.toString());
        }
    }
    
    /**
     * Stop download the file from URL
     */
    @Override
    public final void onCancel() {
        try {
            LogUtil.debug(EngineConstants.logTag, "Stop task:" + downloadInfo.name
                    + ",id:" + downloadInfo.createTime);
            finished = true;
            // Only the first stop since the last onBegin is recorded, so repeated cancels do not
            // shorten the paused time that onBegin adds up.
            if (downloadInfo.stopTime == 0L) { // Finally this is the task stop time
                downloadInfo.stopTime = System.currentTimeMillis();
            }
            try {
                // The shared writer is closed before the threads are stopped. stopDownload on each
                // thread then stores and saves its block, so a later onBegin can resume.
                if (fileHelper != null) {
                    fileHelper.close();
                    fileHelper = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (blockThreads != null && blockThreads.size() > 0) {
                int count = blockThreads.size();
                for (int i = 0; i < count; i++) {
                    ((BlockDownloadThread) blockThreads.get(i)).stopDownload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(EngineConstants.logTag,
                    "unExcept error when stopTask e:" + e.toString());
        }
    }
    
    /**
     * True only when every block has state 2; a null or empty list also returns true.
     */
    public final boolean isAllFinished() {
        if (blockList != null) {
            int count = blockList.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (((long[]) blockList.get(i))[2] != 2L)
                        return false;
                }

            }
        }
        return true;
    }
    
    /**
     * Sum of index 3 (bytes downloaded) over all blocks; run compares currentBytes against it.
     */
    public final long getDownloadedBytes() {
        long result = 0L;
        if (blockList != null) {
            int count = blockList.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    result += ((long[]) blockList.get(i))[3];
                }

            }
        }
        return result;
    }

    /**
     * One thread per byte range. It binds blockInfo to the same long[] held in the task's list, so
     * its updates are seen by isAllFinished and getDownloadedBytes without copying. It passes
     * itself as the HttpHelper callback only when it requests without a range.
     */
    static class BlockDownloadThread extends Thread implements CallBackInterface
    {
        /**
         * Layout {start, end inclusive, state, downloaded}. It stays null until bound, which for a
         * thread without a range happens in onFileSize.
         */
        private long[] blockInfo = null;
        private FileUtil.RandomAccessWriter outputFile = null;
        private int blockIndex;
        private String url;
        private HttpDownload download;
        private boolean noRange;
        /**
         * Volatile so a stopDownload call from another thread ends the read loop after its next
         * read; the flag also makes later stopDownload calls do nothing.
         */
        private volatile boolean stopped = false;

        public BlockDownloadThread(HttpDownload download, FileUtil.RandomAccessWriter fileHelper, int blockIndex, String url, boolean isUnknowTatolLength)
        {
        	this.download = download;
            this.blockIndex = blockIndex;
            this.url = url;
            // True means no Range header is sent and block 0 is not bound yet.
            this.noRange = isUnknowTatolLength;
            this.outputFile = fileHelper;
            // A failure to bind, such as an index outside the list, is only printed and leaves
            // blockInfo null.
            if (!isUnknowTatolLength)
                try {
                	// startIndex = 已经下载过的数据, 再加上块的开始肯定是文件的真实开始位置, 以做设定HttpRange使用
                    initBlockInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        /**
         * Load this block's info; if the block is already finished, check whether the whole file is done and stop this thread.
         */
        private void initBlockInfo() {
            blockInfo = ((long[]) download.blockList.get(blockIndex));
            // Example: a block [0,999] with 1000 bytes downloaded, or with state 2, counts as
            // finished; any mismatch is set to state 2 and 1000 downloaded.
            if (blockInfo[3] >= blockInfo[1] - blockInfo[0] + 1L || blockInfo[2] == 2L) {//this block has been finished,do not make the new thread now
            	LogUtil.debug(EngineConstants.logTag, "initBlockInfo blockIndex:" + blockIndex + " is finished");
                if (blockInfo[3] != blockInfo[1] - blockInfo[0] + 1L || blockInfo[2] != 2L) {
                    blockInfo[2] = 2L;
                    blockInfo[3] = (blockInfo[1] - blockInfo[0] + 1L);
                    download.blockList.set(blockIndex, blockInfo);
                }
                // Once every block is finished, the file length decides. If the file is shorter
                // than totalBytes, the winner of tryClaimBlock deletes the file, leaves one
                // unstarted whole-file block, saves it and calls onBegin to start over. Otherwise
                // the task is reported finished.
                boolean all = download.isAllFinished();
                if (all) {//Has downloaded all The download block 
                    if (download.downloadingFile.length() < download.downloadInfo.totalBytes) {
                        LogUtil.error(EngineConstants.logTag, "initBlockInfo,length is lower than TotalBytes,fileName:" + download.downloadInfo.fileName);
                        if (!download.tryClaimBlock(blockIndex)) {
                            stopDownload();
                            return;
                        }
                        FileUtil.deleteFile(download.downloadingFile.getAbsolutePath());//Delete the target file
                        download.blockList.clear();
                        download.blockList.add(new long[] { 0L, download.downloadInfo.totalBytes - 1L, 0L, 0L });
                        download.writeBlockInfo();
                        // Set before onBegin, so the stopDownload call below does not save this
                        // thread's old block over the new list.
                        stopped = true;
                        download.onBegin();
                    } else {
                        LogUtil.debug(EngineConstants.logTag, "initBlockInfo downloadFinish fileName：" + download.downloadInfo.fileName + " blockIndex:" + blockIndex);
                        download.onDownloadFinish(download.downloadInfo);
                        if (!all) {// The file is complete, so mark every block as finished
                            int count = download.blockList.size();
                            for (int i = 0; i < count; i++)
                                ((long[]) download.blockList.get(i))[2] = 2L;
                        }
                    }
                }
                // Any finished block ends this thread before run sends a request; in the finish
                // case this call also saves the adjusted block.
                stopDownload();
            }
        }

        /**
         * Does not interrupt the thread or close its stream; run sees the flag after its next
         * read. Only the first call stores blockInfo back and saves the list.
         */
        public final void stopDownload()
        {
            try {
                if (!stopped) {
                    stopped = true;
                    if (blockInfo != null) {
                        download.blockList.set(blockIndex, blockInfo);
                        download.writeBlockInfo();
                        LogUtil.debug(EngineConstants.logTag, "stopDownload index:" + blockIndex + " block start:" + blockInfo[0] + ",end:" + blockInfo[1] + ",download:" + blockInfo[3] + ",current:" + download.downloadInfo.currentBytes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(EngineConstants.logTag, "unExcept stopDownload error:" + e.toString());
            }
        }

        /**
         * Called when the file size is known; may switch the task to a p2sp url, otherwise splits the file into blocks.
         */
        @Override
        public final void onFileSize(long length, boolean contentLength) {
            /** P2P acceleration related operation */
            if ( EngineConstants.p2pEnabled && !download.isMp2sp
                 && !EngineUtil.isKnownHost(this.download.downloadInfo.url)) {
                LogUtil.debug(EngineConstants.logTag,
                        "target url is not in Filter,prepare to request p2sp url.");
                // Asks for other addresses, passing 5000; a failure leaves urls as it was and
                // falls through to the normal split below.
                try {
                    download.urls = EngineUtil
                            .getFastUrls(
                                    download.downloadInfo.url,
                                    Integer.valueOf(5000));
                    LogUtil.debug(EngineConstants.logTag, "p2sp getFastUrl:" + download.urls[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(EngineConstants.logTag, "getFastUrl error:" + e.toString());
                }

                // Switching needs at least two addresses with a non-empty first one, and only the
                // claim winner switches. It sets isMp2sp so this check is skipped afterwards,
                // moves to urls[0], zeroes totalBytes so the size is learned again, deletes both
                // files and restarts through onBegin. The restart runs even if the cleanup threw.
                if (!download.isMp2sp && download.urls != null
                        && download.urls.length >= 2
                        && !TextUtils.isEmpty(download.urls[0])) {
                    LogUtil.debug(EngineConstants.logTag, "use  p2sp address to download all tasks");

                    if (!download.tryClaimBlock(blockIndex)) {
                        stopDownload();
                        return;
                    }
                    try {
                        LogUtil.debug(EngineConstants.logTag,
                                "begin to redownload, use  p2sp url:" + download.downloadInfo.url);
                        download.isMp2sp = true;
                        download.downloadInfo.url = download.urls[0];
                        download.downloadInfo.isNewTask = true;
                        download.downloadInfo.totalBytes = 0L;
                        download.blockList.clear();
                        this.stopDownload();
                        download.downloadingFile.delete();
                        download.cfgFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debug(EngineConstants.logTag, "unExcept error when FileSizeCallback e:" + e.toString());
                    }
                    download.onBegin();
                    return;
                }
            }
            // Sets the size, splits the file (contentLength says whether ranges may be used) and binds
            // this thread to block 0. A length of 0 or less gives one open block from byte 0, which
            // the end of the stream finishes.
            if (length > 0L) {
                download.downloadInfo.totalBytes = length;
                download.calculateBlockNum(length, contentLength);
                // Binds this thread to block 0 of the new split. A fresh block with state 0 and
                // nothing downloaded does not count as finished, so initBlockInfo leaves the
                // thread running.
                initBlockInfo();
                if (blockInfo != null) {
                    download.blockList.set(blockIndex, blockInfo);
                    download.writeBlockInfo();
                }
            } else {
                blockInfo = new long[] { 0L, -1L, 0L, 0L };
                download.blockList.add(blockInfo);
            }
        }

        @Override
        public final void onRedirect(String redirectUrl)
        {
        	// Only the task's url and redirectFileName change; this thread keeps its own url
        	// field. The new address is used by threads created later, either by onBegin or by the
        	// spawn loop in run.
        	download.downloadInfo.url = redirectUrl;
        	download.downloadInfo.redirectFileName = EngineUtil.getFileNameFromUrl(redirectUrl);
            LogUtil.error(EngineConstants.logTag, "fileName:" +download.downloadInfo.fileName + " get redirectUrl:" + redirectUrl + ",prepare to set the redirectFileName");
        }

        @Override
        public void run()
        {
            // A thread already stopped in its constructor because its block was finished skips the
            // request, the final checks and the final save.
            if (!stopped) {
                try {
                    LogUtil.debug(EngineConstants.logTag,
                            "start downLoadblock :" + blockIndex
                                    + " mFileName:" + download.downloadInfo.fileName);
                    // Each thread uses its own client, and the finally block below shuts down that
                    // client's connection manager.
                    DefaultHttpClient httpClient = new DefaultHttpClient();// Create HttpClient
                    HttpGet get = null;
                    try {
                        // Spaces become %20. If HttpGet still rejects the URL, it is rebuilt from
                        // protocol, host, port, a path whose segments are URL-encoded and the query.
                        get = new HttpGet(url.replace(" ", "%20"));
                    } catch (Exception e) {
                        URL parsedUrl = new URL(url);
                        String protocol = parsedUrl.getProtocol();
                        String host = parsedUrl.getHost();
                        int port = parsedUrl.getPort();
                        String path = parsedUrl.getPath();
                        // Example: the path "/a b/c.zip" encodes to "%2Fa+b%2Fc.zip"; the slashes
                        // are then restored and "+" becomes "%20", giving "/a%20b/c.zip". A
                        // literal plus in the path is already encoded as %2B, so it is kept.
                        get = new HttpGet(protocol + "://"
                                + host
                                + (port != -1 ? ":" + port : "")
                                + URLEncoder
                                        .encode(path).replace("%2F", "/").replace("+", "%20")
                                + (parsedUrl.getQuery() != null ? "?" + parsedUrl.getQuery() : ""));
                        e.printStackTrace();
                        LogUtil.error(EngineConstants.logTag,
                                "BlockDownloadThread HttpGet url is　illegal ,modify the url to" + url
                                        + ",e:" + e.toString());
                    }
                    // A ranged request resumes at the block start plus the bytes already written;
                    // if blockInfo is null, the thread falls back to a request without a range.
                    long start = 0;
                    if (!noRange) {
                        // have "breakpoint" cabability
                        try {
                            start = blockInfo[0]
                                    + blockInfo[3];
                        } catch (Exception e) {
                            e.printStackTrace();
                            noRange = true;
                            LogUtil.error(EngineConstants.logTag,
                                    "Error,When set range in block downloading process ,may be blockInfo is null:"
                                            + e.toString());
                        }
                    }
                    HttpEntity entity = null;
                    InputStream is = null;
                    if (noRange) {
                        // don't support breakpoint
                        entity = HttpHelper
                                .requestWithCallback(httpClient, get, this);
                        is = HttpHelper.getEntityStream(entity);
                    } else {
                        // Example: block [2000000,3999999] with 500000 bytes done sends
                        // "bytes=2500000-3999999". The callback argument is null here, unlike in
                        // the request without a range.
                        get.setHeader("RANGE", (new StringBuilder())
                                .append("bytes=").append(start).append("-")
                                .append(blockInfo[1]).toString());
                        entity = HttpHelper
                                .requestWithCallback(httpClient,get,null);
                        is = HttpHelper.getEntityStream(entity);
                    }
                    // A body longer than the bytes still wanted means the range was ignored.
                    // Example: start 2500000 and end 3999999 expect 1500000 bytes, so a
                    // 6000000-byte reply triggers this. The claim winner drops all blocks, rebinds
                    // to the single whole-file block 0 from tryClaimBlock and writes the reply
                    // from offset 0.
                    if (!stopped && entity != null
                            && entity.getContentLength() > (blockInfo[1] - start + 1L)) {
                        LogUtil.error(EngineConstants.logTag,
                                "the server not support breakpoint,fileName:" + download.downloadInfo.fileName
                                        + " currentByte:" + download.downloadInfo.currentBytes
                                        + " download size:" + blockInfo[3]
                                        + "contentLength:"
                                        + entity.getContentLength());
                        noRange = false;
                        blockInfo[0] = 0L;
                        blockInfo[3] = 0L;
                        blockInfo[1] = download.downloadInfo.totalBytes - 1L;
                        if (!download.tryClaimBlock(blockIndex)) {
                            stopDownload();
                            return;
                        }
                        blockIndex = 0;
                        blockInfo = ((long[]) download.blockList
                                .get(blockIndex));
                    }
                    // A stopped thread or a missing stream ends here; only a thread that is still
                    // running reports error code 0.
                    if (stopped || is == null) {
                        LogUtil.error(EngineConstants.logTag,
                                (new StringBuilder())
                                .append(download.logTag).append("HttpDownload failed!can't get the inputStream from the Server:")
                                .append(download.downloadInfo.url).toString());
                        if (!stopped)
                            download.onDownloadError(download.downloadInfo, 0);
                        return;
                    }
                    LogUtil.debug(EngineConstants.logTag,
                            "begin download blockIndex:" + blockIndex
                                    + "fileName:" + download.downloadInfo.fileName
                                    + " currentByte:" + download.downloadInfo.currentBytes
                                    + " block start:" + blockInfo[0]
                                    + ",end:" + blockInfo[1]
                                    + ",download:" + blockInfo[3]);
                    try {
                        // While this thread still sends no Range header but onFileSize has split
                        // the list, blocks 1 onward get their own ranged threads. They are
                        // appended after this one, so indexes in blockThreads still match block
                        // indexes.
                        if (noRange && download.blockList.size() > 1) {
                            int blockCount = download.blockList.size();
                            for (int i = 1; i < blockCount; i++) {// Start a thread for each remaining block
                                BlockDownloadThread blockThread = new BlockDownloadThread(
                                        download, outputFile, i,
                                        download.downloadInfo.url, false);
                                download.blockThreads.add(blockThread);
                                blockThread.start();
                            }
                        }
                        // Reads up to 5120 bytes at a time. A stop is noticed only after a read
                        // returns, and that chunk is dropped unwritten.
                        byte buf[] = new byte[5120];
                        int len = 0;
                        LogUtil.debug(EngineConstants.logTag,
                                "begin to start blockIndex:" + blockIndex
                                        + "filename:" + download.downloadInfo.fileName
                                        + " download complete blockInfo[3]："
                                        + blockInfo[3]);

                        while ((len = is.read(buf, 0, buf.length)) > 0) {
                            if (stopped) {
                                break;
                            }
                            // Each chunk goes at the block start plus the bytes already written,
                            // so successive chunks land back to back. Example: a block starting at
                            // 2000000 with 500000 bytes written writes at 2500000.
                            long writePoint = blockInfo[3]
                                    + blockInfo[0];
                            int written = outputFile.write(buf, len, writePoint);
                            if (written == -1) {
                                // file writing error happens maybe caused by missing right or storage fault
                                LogUtil.error(EngineConstants.logTag,
                                        (new StringBuilder())
                                                .append(download.logTag).append(
                                                        " Failed to write into local file,maybe some issues from storage device.")
                                                .toString());
                                throw new IOException();
                            }
                            // The gap counter and the block count both grow by the bytes the
                            // writer reports as written.
                            download.downloadInfo.downloadedInGap += written;
                            blockInfo[3] += written;

                            // getDownloadedBytes already includes this chunk, so currentBytes
                            // grows only while it is not ahead of the blocks' total. Example:
                            // currentBytes 1000 against a total of 900 stays at 1000.
                            long downloadedBytes = download.getDownloadedBytes();
                            if (download.downloadInfo.currentBytes <= downloadedBytes)
                                download.downloadInfo.currentBytes += written;
                            download.blockList.set(blockIndex, blockInfo);
                        }
                        // The end of the stream finishes the block only if all its bytes arrived,
                        // and the count is capped at the block size. A short stream leaves the
                        // block unfinished with its count kept.
                        if (!stopped && blockInfo[3] >= blockInfo[1] - blockInfo[0] + 1L) {
                            blockInfo[2] = 2L;
                            blockInfo[3] = (blockInfo[1] - blockInfo[0] + 1L);
                        }
                        HttpHelper.consumeEntity(entity);
                    } catch (SocketTimeoutException e) {
                        LogUtil.error(EngineConstants.logTag,
                                (new StringBuilder())
                                        .append(download.logTag).append(
                                                "SocketTimeoutException in HttpDownlod process,")
                                        .append(e.toString()).toString());
                        if (!stopped) {
                            download
                                    .onDownloadError(
                                            download.downloadInfo,
                                            0);
                            return;
                        } else {
                            e.printStackTrace();
                        }
                    } catch (SocketException e) {
                        LogUtil.error(EngineConstants.logTag,
                                (new StringBuilder())
                                        .append(download.logTag).append(
                                                "SocketException in HttpDownlod process,")
                                        .append(e.toString()).toString());

                        if (!stopped) {
                            download
                                    .onDownloadError(
                                            download.downloadInfo,
                                            0);
                            return;
                        } else {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        LogUtil.error(EngineConstants.logTag,
                                (new StringBuilder())
                                        .append(download.logTag).append(
                                                "IOException in HttpDownlod process,")
                                        .append(e.toString()).toString());
                        if (!stopped) {
                            download
                                    .onDownloadError(
                                            download.downloadInfo,
                                            1);
                            return;
                        } else {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        LogUtil.error(
                                EngineConstants.logTag,
                                (new StringBuilder())
                                        .append(download.logTag)
                                        .append("Exception in HttpDownlod process,")
                                        .append(e.toString()).toString());

                        if (!stopped) {
                            download
                                    .onDownloadError(
                                            download.downloadInfo,
                                            -1);
                            return;
                        } else {
                            e.printStackTrace();
                        }
                    } finally {
                        // Runs on every exit from the read block, including the early returns, so
                        // the stream and the client's connections are released.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                LogUtil.error(
                                        EngineConstants.logTag,
                                        (new StringBuilder())
                                                .append(download.logTag)
                                                .append(
                                                        "Exception in Closing inputstream from server,")
                                                .append(e.toString()).toString());
                                e.printStackTrace();
                            }
                        }
                        if (httpClient != null) {
                            try {// 关闭连接
                                httpClient.getConnectionManager().shutdown();
                            } catch (Exception e) {
                                LogUtil.error(EngineConstants.logTag, "Exception when close httpClient,e:" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(EngineConstants.logTag,
                            "unExcept BlockDownload error:" + e.toString());
                    // Failures before the read block, such as the request itself throwing, are
                    // reported as -1 unless the thread was stopped.
                    if (!stopped) {
                        download.onDownloadError(download.downloadInfo, -1);
                        return;
                    }
                }
            }
            try {
                if (!stopped) {
                    if (blockInfo != null) {
                        // A claimed block (state 1) that did not finish is saved as unfinished
                        // (0).
                        if (blockInfo[2] == 1L) {
                            blockInfo[2] = 0L;
                        }
                        LogUtil.debug(EngineConstants.logTag,
                                "after downLoadblock :" + blockIndex
                                        + " mFileName:" + download.downloadInfo.fileName
                                        + " blockInfo[3]:" + blockInfo[3]);
                        download.blockList.set(blockIndex, blockInfo);
                    }
                    boolean all = download.isAllFinished();
                    // Done only when every block is in. With totalBytes still 0 (size never learned)
                    // the one open block ends with the stream, which counts as the end of the file.
                    if (all) {
                        LogUtil.debug(EngineConstants.logTag,
                                (new StringBuilder())
                                        .append(download.logTag)
                                        .append(" Finish to download File,path:")
                                        .append(download.downloadingFile
                                                .getAbsolutePath()).toString());
                        // The task is reported finished only when the file is at least totalBytes
                        // long. Otherwise the claim winner deletes the file and restarts from one
                        // whole-file block; stopped is set first, so the save at the end is
                        // skipped.
                        if (download.downloadingFile.length() >= download.downloadInfo.totalBytes) {
                        	LogUtil.debug(EngineConstants.logTag, "downloadFinish fileName：" + download.downloadInfo.fileName + " blockIndex:" + blockIndex);
                            download.onDownloadFinish(download.downloadInfo);
                            return;
                        } else {
                            LogUtil.error(
                                            EngineConstants.logTag,
                                            (new StringBuilder())
                                                    .append("download complete,length is lower than TotalBytes,fileName:")
                                                    .append(download.downloadInfo.fileName)
                                                    .append(" length:")
                                                    .append(download.downloadingFile
                                                            .length())
                                                    .append(" mTotalBytes:")
                                                    .append(download.downloadInfo.totalBytes)
                                                    .toString());
                            if (!download.tryClaimBlock(blockIndex)) {
                                stopDownload();
                                return;
                            }
                            FileUtil.deleteFile(download.downloadingFile.getAbsolutePath());
                            download.blockList.clear();
                            download.blockList.add(new long[] { 0L,download.downloadInfo.totalBytes - 1L, 0L, 0L });
                            download.writeBlockInfo();
                            stopped = true;
                            download.onBegin();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(EngineConstants.logTag, "after block download check is complete error:" + e.toString());
            }
            try {
                // Saves this block for a later resume when the thread ended without being stopped
                // and without finishing the task.
                if (!stopped && blockInfo != null) {
                    download.blockList.set(blockIndex, blockInfo);
                    download.writeBlockInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(EngineConstants.logTag, "unExcept stopDownload error:" + e.toString());
            }
        }

    }
}
