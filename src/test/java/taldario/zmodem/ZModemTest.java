package taldario.zmodem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import evrator.android.app.product.Product;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import taldario.ftdx.FTDIComm;
import taldario.models.mObridgeModel;

/** libzflash, driven by the app's reader and writer, against lrzsz in both directions. */
@RunWith(RobolectricTestRunner.class)
public class ZModemTest {

    private static FTDIComm link(Process peer) {
        mObridgeModel model = (mObridgeModel) RuntimeEnvironment.getApplication();
        FTDIComm ftdi = new FTDIComm(model, model);
        ftdi.setCommLink(new DataOutputStream(new FilterOutputStream(peer.getOutputStream()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                out.flush();
            }
        }), new DataInputStream(peer.getInputStream()));
        model.Initialize(ftdi);
        model.setProduct(new Product(0x30, model));
        return ftdi;
    }

    @Test
    public void sendsToRzAndReceivesFromSz() throws Exception {
        new AppHost().launch(); // the launcher loads libzflash
        byte[] data = new byte[5000];
        new Random(7).nextBytes(data);
        byte[] special = {0x18, 0x11, 0x13, 0x10, (byte) 0x8d, 0x0d, (byte) 0x91, (byte) 0x93, 0x2a, 0x2a};
        System.arraycopy(special, 0, data, 100, special.length);
        File dir = Files.createTempDirectory("zm").toFile();
        File image = new File(dir, "image.bin");
        Files.write(image.toPath(), data);

        File rzDir = Files.createTempDirectory("rz").toFile();
        Process rz = new ProcessBuilder("rz", "--zmodem", "-q", "-y").directory(rzDir).start();
        FTDIComm ftdi = link(rz);
        ftdi.getZModem().sendFile(image.getPath());
        ftdi.getReader().start();
        assertTrue(rz.waitFor(30, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(new File(rzDir, "image.bin").toPath()));
        ftdi.getReader().kill();

        File received = new File(dir, "received.bin");
        Process sz = new ProcessBuilder("sz", "--zmodem", "-q", image.getPath()).start();
        ftdi = link(sz);
        ftdi.getZModem().performZmodemRecv(received.getPath());
        ftdi.getReader().start();
        assertTrue(sz.waitFor(30, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));
    }
}
