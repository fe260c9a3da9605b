package com.AlsaLia.net.engine.download.httpDownload;

import com.AlsaLia.net.engine.EngineConstants;
import com.AlsaLia.net.engine.FileUtil;
import com.AlsaLia.net.engine.FileUtil$RandomAccessWriter;
import com.AlsaLia.net.engine.LogUtil;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.AlsaLia.net.engine.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splits one HTTP download into up to three ranged blocks, each fetched by its own
 * BlockDownloadThread into one shared file. Each blockList entry is a long[4] of {first byte, last
 * byte inclusive, state, bytes written so far}. State 2 means finished.
 */
public class HttpDownload extends DownloadTask {
    ArrayList blockThreads;// 存放分块线程
    /**
     * -1 means the task itself owns the download. An index of 0 or more means that block thread
     * has taken over the whole file, and no other thread may.
     */
    private int ownerIndex = -1;// 当前做为资源管理的节点
    String logTag = null;

    /**
     * @param downloadInfo The download info which describes the status of
     *         target file.
     */
    public HttpDownload(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        this.logTag = "[" + this.downloadInfo.fileName + "]";
        this.blockList = new ArrayList();
        // Paths are built by plain concatenation, so destination must already end with a
        // separator. The .cfg file beside the data file holds the per-block state used for
        // resuming.
        this.downloadingFile = new File(this.downloadInfo.destination + this.downloadInfo.fileName);
        this.cfgFile = new File(this.downloadInfo.destination + this.downloadInfo.fileName + ".cfg");
    }

    /**
     * Decides which single party may collapse the download into one whole-file block. It is
     * synchronized so that when several block threads hit a restart case together, only the first
     * wins. Later callers get false and must stop themselves.
     */
    synchronized boolean tryClaimBlock(int index) {
        // A negative index never stops threads or touches blockList. It only hands ownership back,
        // so that a later block thread can claim again.
        if (index < 0) { // The task itself becomes the owner, Ok!
            ownerIndex = index;
            return true;
        } else if (ownerIndex < 0) { // The master is not determined, Ok!
            ownerIndex = index;
        } else { // Others are master block threads, Failed!
            return false;
        }
        // The winner stops every other thread. This relies on blockThreads holding the thread for
        // block i at position i, which is how onBegin and run() add them.
        int count = blockThreads.size();
        for (int i = 0; i < count; i++) {
            if (i != index) {
                ((HttpDownload$BlockDownloadThread) blockThreads.get(i)).stopDownload();
            }
        }
        // The other threads' block state is dropped. One block then covers the whole file with
        // state 1 and nothing counted; for example, totalBytes 9,000,000 gives {0, 8999999, 1, 0}.
        if (blockList != null) {
            blockList.clear();
        } else {
            blockList = new ArrayList();
        }
        blockList.add(new long[] { 0L, downloadInfo.totalBytes - 1L, 1L, 0L });
        return true;
    }

    /**
     * Turns a resume into a fresh start. onBegin then splits the file again if totalBytes is
     * known.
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
        // Returns false when the .cfg is missing or any field cannot be read. A partly filled
        // blockList is then cleared by resetDownload in onBegin. urls gets one entry per block, in
        // the same order as blockList.
        boolean success = true;
        if (cfgFile.exists()) {// continue
            try {
                String content = FileUtil.readFile(cfgFile);
                JSONObject obj = new JSONObject(content);
                int mBlockInfoNum = obj.getInt("blockNum");
                // blockNum must be at least 1.
                if (mBlockInfoNum <= 0) {
                    throw new Exception("analyseCFG blockNum<=0");
                }
                is1000chi = obj.getBoolean("is1000chiRes");
                isMp2sp = obj.getBoolean("isMp2spRes");
                urls = new String[mBlockInfoNum];
                JSONArray blockInfoArr = obj.getJSONArray("blockInfo");
                if (blockList != null) {
                    blockList.clear();
                } else {
                    blockList = new ArrayList();
                }
                for (int i = 0; i < mBlockInfoNum; i++) {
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
        // Returns 1 to 3 and rebuilds blockList. Without range support the whole file is one
        // block, whatever its size. With ranges, up to 1 MiB is one block, above 5 MiB is three,
        // and anything in between is two. The last block takes the division remainder: 10,000,000
        // bytes gives blockSize 3,333,333 and blocks [0,3333332], [3333333,6666665],
        // [6666666,9999999].
        LogUtil.debug(EngineConstants.logTag, "calculateBlockNum totalSize:" + fileSize);
        int blocks = 0;
        if (blockList != null) {
            blockList.clear();
        } else {
            blockList = new ArrayList();
        }
        if (!supportRange) { // Not support breakpoint
            blocks = 1;
            blockList.add(new long[] { 0L, fileSize - 1L, 0L, 0L });
        } else { 
            if (fileSize <= 1048576L) {
                blocks = 1;
            } else if (fileSize > 5242880L) {
                blocks = 3;
            } else {
                blocks = 2;
            }
            if (blocks > 1) { // Need block operation
                long blockSize = fileSize / blocks;
                for (int i = 0; i < blocks - 1; i++) {
                    // i * blockSize is computed in long because blockSize is long, so offsets past
                    // 2 GB do not overflow.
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
            // Handing ownership back to the task lets a block thread claim the file again after
            // this (re)start.
            tryClaimBlock(-1);// Set the task itself as owner
            try {
                if (blockList != null) {
                    blockList.clear();
                } else {
                    blockList = new ArrayList();
                }
                if (downloadInfo.isNewTask) { // new task
                    // For a new task whose name is already taken, both the data path and the .cfg
                    // path move to a unique name instead of overwriting.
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
                    // Resumes only if the data file exists and its .cfg can be read; otherwise the
                    // task starts over.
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
                // A known size with no blocks (new or reset task) is split here. With totalBytes 0
                // the list stays empty, and a single unranged thread learns the size later through
                // onFileSize.
                if (blockList.size() == 0 && downloadInfo.totalBytes > 0) { // Block the task
                    calculateBlockNum(downloadInfo.totalBytes, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(EngineConstants.logTag,
                        "unExcept splitBlock error:" + e.toString());
            }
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
                fileHelper = new FileUtil$RandomAccessWriter(downloadingFile.getAbsolutePath()); //打开本地文件，准备拷入数据
            } catch (Exception e) {
                e.printStackTrace();
                // If the writer cannot open the file, it is retried once under "file" + current
                // millis + the original extension, and the .cfg path moves with it. A second
                // failure ends onBegin through the outer catch.
                String newFileName = "file" + System.currentTimeMillis()
                        + downloadInfo.fileName.substring(downloadInfo.fileName
                                .lastIndexOf("."),
                                downloadInfo.fileName.length());
                LogUtil.error(EngineConstants.logTag,
                        "the file name is illegal,modify it:"
                                + downloadInfo.fileName + " to:" + newFileName);
                downloadInfo.fileName = newFileName;
                downloadingFile = new File(downloadInfo.destination
                        + downloadInfo.fileName);
                cfgFile = new File(downloadInfo.destination + downloadInfo.fileName
                        + ".cfg");
                fileHelper = new FileUtil$RandomAccessWriter(downloadingFile.getAbsolutePath()); //打开本地文件，准备拷入数据
            }

            HttpDownload$BlockDownloadThread blockThread;
            int block_count = blockList.size();
            // Threads are added in block order so that each list position equals its block index.
            if (block_count == 0) {// unknow file total size
                blockThread = new HttpDownload$BlockDownloadThread(this, fileHelper, 0,
                        downloadInfo.url, true);
                blockThreads.add(blockThread);
                blockThread.start();
            } else if (block_count == 1) { // do not block the task
                blockThread = new HttpDownload$BlockDownloadThread(this, fileHelper, 0, downloadInfo.url, false);
                blockThreads.add(blockThread);
                blockThread.start();
            } else {
                for (int i = 0; i < block_count; i++) {
                    blockThread = new HttpDownload$BlockDownloadThread(this, fileHelper,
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
            // Keeps the first stop time if cancel runs more than once.
            if (downloadInfo.stopTime == 0L) { // Finally this is the task stop time
                downloadInfo.stopTime = System.currentTimeMillis();
            }
            try {
                if (fileHelper != null) {
                    fileHelper.close();
                    fileHelper = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each stopDownload writes that thread's block back into blockList and the .cfg, so
            // progress survives for resuming.
            if (blockThreads != null && blockThreads.size() > 0) {
                int count = blockThreads.size();
                for (int i = 0; i < count; i++) {
                    ((HttpDownload$BlockDownloadThread) blockThreads.get(i)).stopDownload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(EngineConstants.logTag,
                    "unExcept error when stopTask e:" + e.toString());
        }
    }
    
    /**
     * A null or empty blockList counts as finished.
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
     * Sums slot 3 over all blocks, which is bytes written, not file length.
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
}
