/*
 * Drives the singleton download Engine end to end under Robolectric against a StubServer,
 * initialising it before each test and stopping it after. The AppApiInterface below turns each
 * engine callback into an entry on a blocking queue. Each test writes bytes to the server with
 * Stubs.write and queues a DownloadInfo aimed at a temporary folder. It then waits on a queue with
 * a timeout and compares the file on disk and what the server recorded: ranges, request paths, MD5
 * and device reports. Callbacks arrive off the test thread, which is why results are taken from
 * queues or polled in short sleep loops.
 */
package com.AlsaLia.net.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;
import stubserver.Stubs;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * TemporaryFolder gives each test its own empty download destination and deletes it
     * afterwards, so names taken in one test cannot collide with another's.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Server the engine downloads from: stub.base prefixes every URL, delayMillis slows its
     * replies, and ranges, requests and engine hold what it received for the assertions.
     */
    private final StubServer stub = Stubs.server();
    /**
     * Callbacks are pushed into separate blocking queues so a test waits with poll and a timeout;
     * a timed-out poll yields null and fails the assertion that follows.
     */
    private final BlockingQueue<DownloadInfo> finished = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
    /**
     * Raw List because the AppApiInterface methods below take raw lists.
     */
    private final BlockingQueue<List> closed = new LinkedBlockingQueue<>();
    private final BlockingQueue<List> qdaEntries = new LinkedBlockingQueue<>();

    private final AppApiInterface app = new AppApiInterface() {
        public EngineConfigInfo getEngineConfigInfo() {
            // Config handed to the engine on init: a log folder path and the basic log level.
            return new EngineConfigInfo("/QCDownload/.Log/", EngineConstants.logLevelBasic);
        }

        public void notifyAppEngineClose(List infos) {
            closed.add(infos);
        }

        // Left empty: no test waits on these notifications.
        public void notifyApp(DownloadInfo info) {
        }

        public void notifyDownloadFinish(DownloadInfo info) {
            finished.add(info);
        }

        // Receives the entries parsed from a finished .qda file; the selection flag is dropped
        // since only the entries are checked.
        public void notifyQdaTasksToDownload(List entries, boolean selection) {
            qdaEntries.add(entries);
        }

        public void notifyDownloadError(DownloadInfo info, int errorCode) {
            errors.add(errorCode);
        }
    };

    @Before
    public void startEngine() {
        // Some tests raise delayMillis, so each test starts from no delay.
        stub.delayMillis = 0;
        // The engine is a singleton, so it is re-initialised for every test with this test's
        // callbacks and the Robolectric application.
        Engine.getInstance().init(app, RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stopEngine() {
        // Paired with init above; a test that stops the engine itself inits it again, so this call
        // still finds a running engine.
        Engine.getInstance().stopEngine();
    }

    private static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the content repeatable: the same size always yields
        // the same bytes, which keeps a failing comparison reproducible.
        new Random(size).nextBytes(data);
        return data;
    }

    private DownloadInfo info(String path) {
        DownloadInfo info = new DownloadInfo();
        info.url = stub.base + path;
        // Destination ends in a slash because read joins it directly with the file name the engine
        // picks.
        info.destination = tmp.getRoot().getAbsolutePath() + "/";
        return info;
    }

    private DownloadInfo download(DownloadInfo info) throws InterruptedException {
        Engine.getInstance().addDownloadTask(info, -1);
        // Waits up to 30 s for the finish callback; the identity check requires the engine to
        // report the very DownloadInfo it was given, and state 1 is what a finished task holds in
        // every test here.
        DownloadInfo done = finished.poll(30, TimeUnit.SECONDS);
        assertTrue(done == info && info.state == 1);
        return done;
    }

    private static byte[] read(DownloadInfo info) throws Exception {
        // fileName is filled in by the engine for new tasks, so this only works after the download
        // has finished.
        return Files.readAllBytes(new File(info.destination + info.fileName).toPath());
    }

    @Test
    public void downloadLandsWholeWithFinishCallback() throws Exception {
        byte[] data = randomBytes(200_000);
        Stubs.write("small.bin", data);
        DownloadInfo info = download(info("/files/small.bin"));
        assertArrayEquals(data, read(info));
    }

    @Test
    public void nameWithoutExtensionThatIsTakenGetsANumber() throws Exception {
        byte[] data = randomBytes(1_000);
        Stubs.write("notes", data);
        download(info("/files/notes"));
        // The second download finds notes already in the folder; with no extension to split off,
        // the counter goes after the whole name: notes becomes notes(2).
        DownloadInfo second = download(info("/files/notes"));
        assertEquals("notes(2)", second.fileName);
        assertArrayEquals(data, read(second));
    }

    @Test
    public void fileSentWithNoLengthLandsWhole() throws Exception {
        byte[] data = randomBytes(40_000);
        Stubs.write("stream.bin", data);
        // The /chunked/ path serves the same stored file without a length, so the engine has to
        // read until the stream ends.
        assertArrayEquals(data, read(download(info("/chunked/stream.bin"))));
    }

    @Test
    public void largeFileDownloadsInRangedBlocks() throws Exception {
        byte[] data = randomBytes(6_000_000);
        Stubs.write("large.bin", data);
        DownloadInfo info = info("/files/large.bin");
        // With totalBytes known up front the 6,000,000 bytes are split into three ranged blocks of
        // 2,000,000: 0-1999999, 2000000-3999999 and 4000000-5999999, the last of which is checked
        // below.
        info.totalBytes = data.length;
        download(info);
        assertArrayEquals(data, read(info));
        List<String> asked = stub.ranges.get("large.bin");
        assertEquals(3, asked.size());
        assertTrue(asked.contains("bytes=4000000-5999999"));
        // The .cfg file of block progress is expected to be gone once the download has finished.
        assertFalse(new File(info.destination + "large.bin.cfg").exists());
    }

    @Test
    public void requeuedTaskResumesFromItsCfg() throws Exception {
        byte[] data = randomBytes(2_000_000);
        Stubs.write("resume.bin", data);
        DownloadInfo info = info("/files/resume.bin");
        info.fileName = "resume.bin";
        info.totalBytes = data.length;
        // With fileName and totalBytes already set, this makes the engine treat the task as an
        // existing one and continue from the .cfg below rather than start over.
        info.isNewTask = false;
        // left by a stopped task: the first block is in, the second has 1000 bytes
        Files.write(new File(info.destination + "resume.bin").toPath(), Arrays.copyOf(data, 1_001_000));
        // The cfg lists two blocks of 1,000,000 bytes: block 0 has blockState 2 and all its bytes,
        // block 1 has blockCurrentBytes 1000, matching the 1,001,000 bytes already on disk.
        Files.writeString(new File(info.destination + "resume.bin.cfg").toPath(),
                "{\"is1000chiRes\":false,\"isMp2spRes\":false,\"blockNum\":2,\"blockInfo\":["
                + "{\"url\":\"" + info.url + "\",\"blockStart\":0,\"blockEnd\":999999,\"blockState\":2,\"blockCurrentBytes\":1000000},"
                + "{\"url\":\"" + info.url + "\",\"blockStart\":1000000,\"blockEnd\":1999999,\"blockState\":0,\"blockCurrentBytes\":1000}]}");
        download(info);
        assertArrayEquals(data, read(info));
        // Only one request is made, from block 1's blockStart 1,000,000 plus its 1000 bytes, i.e.
        // 1,001,000, through blockEnd 1,999,999; block 0 is not fetched again.
        assertEquals(List.of("bytes=1001000-1999999"), stub.ranges.get("resume.bin"));
    }

    @Test
    public void failedDownloadReportsErrorAndIsRetried() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected Wi-Fi connection before the task starts, the
        // condition under which the retry is expected to happen.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadInfo info = info("/files/late.bin");
        info.mode = 0; // no pause before the retry
        Engine.getInstance().addDownloadTask(info, -1);
        // late.bin does not exist yet, so the first attempt fails with error code 0 and leaves
        // state 2.
        assertEquals(Integer.valueOf(0), errors.poll(30, TimeUnit.SECONDS));
        assertEquals(2, info.state);

        byte[] data = randomBytes(10_000);
        // Writing the file only now means only a retry of the same task can finish it, and the
        // finish callback must carry that same object.
        Stubs.write("late.bin", data);
        assertTrue(finished.poll(30, TimeUnit.SECONDS) == info);
        assertArrayEquals(data, read(info));
    }

    @Test
    public void unreachableHostGivesNetworkError() throws Exception {
        DownloadInfo info = info("/files/x.bin");
        // Port 1 on the loopback address, where no server is expected to listen, so the connection
        // fails before any HTTP exchange and error code 0 is reported as for the missing file
        // above.
        info.url = "http://127.0.0.1:1/x.bin";
        Engine.getInstance().addDownloadTask(info, -1);
        assertEquals(Integer.valueOf(0), errors.poll(30, TimeUnit.SECONDS));
    }

    @Test
    public void removeDownloadTaskDeletesFileAndCfg() throws Exception {
        DownloadInfo info = info("/files/gone.bin");
        info.fileName = "gone.bin";
        // Both files are created empty in the destination folder and no download is started, so
        // removal alone must delete them and set state 3.
        File file = tmp.newFile("gone.bin"), cfg = tmp.newFile("gone.bin.cfg");
        Engine.getInstance().removeDownloadTask(info);
        assertFalse(file.exists() || cfg.exists());
        assertEquals(3, info.state);
    }

    @Test
    public void stopEngineReportsOpenTasks() throws Exception {
        Stubs.write("slow.bin", randomBytes(1_000_000));
        // A 50 ms delay per reply keeps the 1,000,000-byte download running while the engine is
        // stopped.
        stub.delayMillis = 50;
        DownloadInfo info = info("/files/slow.bin");
        Engine.getInstance().addDownloadTask(info, -1);
        // Waits up to 100 × 50 ms = 5 s for the first bytes, so the task is in progress rather
        // than merely queued when stopEngine runs.
        for (int i = 0; i < 100 && info.currentBytes == 0; i++) {
            Thread.sleep(50);
        }
        Engine.getInstance().stopEngine();
        List infos = closed.poll(5, TimeUnit.SECONDS);
        // The close callback lists exactly the one unfinished task, and stopping leaves it in
        // state 3.
        assertEquals(List.of(info), infos);
        assertEquals(3, info.state);
        // Restarted so @After has a running engine to stop, as in every other test.
        Engine.getInstance().init(app, RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void atMostThreeDownloadsRunAtOnceAndAddingNeverBlocks() throws Exception {
        stub.delayMillis = 30;
        List<DownloadInfo> infos = new java.util.ArrayList<>();
        long start = System.currentTimeMillis();
        // Six 100,000-byte files with a 30 ms reply delay keep several tasks running at the same
        // time.
        for (int i = 0; i < 6; i++) {
            Stubs.write("q" + i + ".bin", randomBytes(100_000));
            infos.add(info("/files/q" + i + ".bin"));
            Engine.getInstance().addDownloadTask(infos.get(i), -1);
        }
        // All six adds must return within 2 s together, so addDownloadTask has to queue a task
        // rather than wait for a free slot.
        assertTrue(System.currentTimeMillis() - start < 2000);
        int most = 0;
        // Samples currentRunningTaskNumber every 5 ms until all six finish or 30 s pass; the peak
        // must be exactly 3, which checks both the limit and that three tasks really overlapped.
        while (finished.size() < 6 && System.currentTimeMillis() - start < 30_000) {
            most = Math.max(most, Engine.getInstance().currentRunningTaskNumber);
            Thread.sleep(5);
        }
        assertEquals(6, finished.size());
        assertEquals(3, most);
    }

    @Test
    public void fastUrlFromTheApiReplacesTheOriginal() throws Exception {
        byte[] data = randomBytes(50_000);
        Stubs.write("fast.bin", data);
        DownloadInfo info = download(info("/origin/fast.bin"));
        // The /origin/ URL is answered with a faster URL under /files/, and the engine writes that
        // URL back into info.url before downloading.
        assertEquals(stub.base + "/files/fast.bin", info.url);
        assertArrayEquals(data, read(info));
    }

    @Test
    public void redirectIsFollowed() throws Exception {
        byte[] data = randomBytes(30_000);
        Stubs.write("target.bin", data);
        DownloadInfo info = download(info("/moved/target.bin"));
        // The file name comes from the redirect target, not from the /moved/ path.
        assertEquals("target.bin", info.fileName);
        assertArrayEquals(data, read(info));

        // elsewhere.bin holds different bytes, so getting data back from here.bin shows the engine
        // did not follow the Location header of that response.
        Stubs.write("elsewhere.bin", randomBytes(10_000));
        Stubs.write("here.bin", data);
        assertArrayEquals(data, read(download(info("/located/here.bin")))); // a 200 with a Location stays
    }

    @Test
    public void urlThatHttpGetRejectsIsRebuiltWithItsPortAndQuery() throws Exception {
        byte[] data = randomBytes(20_000);
        Stubs.write("odd|na me.bin", data);
        DownloadInfo info = download(info("/files/odd|na me.bin?v=1"));
        assertArrayEquals(data, read(info));
        // The path holds a pipe and a space; the server must receive them percent-encoded as %7C
        // and %20, with the ?v=1 query kept.
        assertTrue(stub.requests.contains("/files/odd%7Cna%20me.bin?v=1"));
    }

    @Test
    public void md5OfTheFinishedFileIsReported() throws Exception {
        byte[] data = randomBytes(70_000);
        Stubs.write("md5.bin", data);
        DownloadInfo info = download(info("/files/md5.bin"));
        StringBuilder hex = new StringBuilder();
        // Lowercase hex, two digits per byte, the form the report is compared in.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        // The MD5 report is sent after the finish callback, so this polls up to 100 × 100 ms = 10
        // s for it, keyed by the URL.
        for (int i = 0; i < 100 && !stub.engine.md5Reports.containsKey(info.url); i++) {
            Thread.sleep(100);
        }
        assertEquals(hex.toString(), stub.engine.md5Reports.get(info.url));
    }

    @Test
    public void qdaPlaylistExpandsIntoItsEntries() throws Exception {
        // A .qda file is XML: a qda root with title and selection attributes and one e element per
        // entry carrying txt and fullpath.
        Stubs.write("list.qda", ("<qda title=\"Set\" selection=\"true\">"
                + "<e txt=\"one\" fullpath=\"http://h/1.jpg\"/><e txt=\"two\" fullpath=\"http://h/2.jpg\"/></qda>").getBytes());
        download(info("/files/list.qda"));
        // Finishing the .qda download hands its two entries to notifyQdaTasksToDownload; each
        // becomes a DownloadInfo with fullpath in fullPath, txt in text and the root's title
        // copied into title.
        List entries = qdaEntries.poll(10, TimeUnit.SECONDS);
        assertEquals(2, entries.size());
        DownloadInfo second = (DownloadInfo) entries.get(1);
        assertEquals("http://h/2.jpg", second.fullPath);
        assertEquals("two", second.text);
        assertEquals("Set", second.title);
    }

    @Test
    public void registrationStoresTheDidGiven() throws Exception {
        // did is filled in after registration completes off the test thread, so this waits up to
        // 10 s; the server must have stored that same value.
        for (int i = 0; i < 100 && EngineConstants.did.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(stub.engine.devices.containsValue(EngineConstants.did));
    }

    @Test
    public void logLinesGoToTheDatedFile() throws Exception {
        // logFile is private and static, so it is reached by reflection and set to null below.
        java.lang.reflect.Field cached = LogUtil.class.getDeclaredField("logFile");
        cached.setAccessible(true);
        cached.set(null, null); // each test has its own external storage
        // Marks external storage as mounted before the first log call.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogUtil.error("tag", "written to the log file");
        // The expected name is log- plus today's date in EngineConstants.dateFormat plus .txt,
        // under the storage root and logPath.
        File log = new File(Environment.getExternalStorageDirectory() + EngineConstants.logPath + "log-"
                + EngineConstants.dateFormat.format(new java.util.Date()) + ".txt");
        assertTrue(Files.readString(log.toPath()).contains("written to the log file"));
    }
}
