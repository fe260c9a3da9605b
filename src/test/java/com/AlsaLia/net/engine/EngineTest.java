package com.AlsaLia.net.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.Stubs;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final StubServer stub = Stubs.server();
    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile DownloadInfo finishedInfo;

    private final AppApiInterface app = new AppApiInterface() {
        public EngineConfigInfo getEngineConfigInfo() {
            return new EngineConfigInfo("/QCDownload/.Log/", EngineConstants.logLevelBasic);
        }

        public void notifyAppEngineClose(List infos) {
        }

        public void notifyApp(DownloadInfo info) {
        }

        public void notifyDownloadFinish(DownloadInfo info) {
            finishedInfo = info;
            finished.countDown();
        }

        public void notifyQdaTasksToDownload(List entries, boolean selection) {
        }

        public void notifyDownloadError(DownloadInfo info, int errorCode) {
        }
    };

    @Before
    public void startEngine() {
        Engine.getInstance().init(app, RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stopEngine() {
        Engine.getInstance().stopEngine();
    }

    private static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    @Test
    public void downloadLandsWholeWithFinishCallback() throws Exception {
        byte[] data = randomBytes(200_000);
        Stubs.write("small.bin", data);
        DownloadInfo info = new DownloadInfo();
        info.url = stub.base + "/files/small.bin";
        info.destination = tmp.getRoot().getAbsolutePath() + "/";
        Engine.getInstance().addDownloadTask2(info, -1);

        assertTrue(finished.await(30, TimeUnit.SECONDS));
        assertTrue(finishedInfo == info && info.state == 1);
        assertArrayEquals(data, Files.readAllBytes(new File(info.destination + info.fileName).toPath()));
    }
}
