package evrator.android.app.ProductFinder.fif;

import static org.junit.Assert.assertEquals;

import evrator.android.app.ProductFinder.fif.FIFHeaderReader.FIFSTATUS;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import taldario.ftdx.mdiclasses.DAModel;

/** libfif's answers for an image against the device's versions. */
@RunWith(RobolectricTestRunner.class)
public class FIFHeaderReaderTest {

    static String fif(String magic, int id, int major, int minor, int ext) throws Exception {
        File f = File.createTempFile("image", ".fif");
        byte[] b = {(byte) magic.charAt(0), (byte) magic.charAt(1), (byte) magic.charAt(2), (byte) magic.charAt(3),
                (byte) (id >> 8), (byte) id, 0, (byte) major, (byte) minor, (byte) ext, 1, 2, 3};
        Files.write(f.toPath(), b);
        return f.getPath();
    }

    @Test
    public void comparesTheImageWithTheDeviceVersions() throws Exception {
        new AppHost().launch(); // the launcher loads libfif
        DAModel model = new DAModel();
        model.setApplicationParams(0x23, 0, (short) 1, (short) 2, (short) 3);
        model.setParrotParams(0x1002, 0, (short) 2, (short) 0, (short) 0);
        FIFHeaderReader reader = new FIFHeaderReader(model);

        reader.imageFIFHeaderRead(fif("FIF1", 0x23, 1, 3, 0));
        assertEquals(FIFSTATUS.NEW_IMAGE, reader.getFIFHeaderReaderStatus());
        assertEquals("1.3.0", reader.getHeader().getCompleteVersionString());
        reader.imageFIFHeaderRead(fif("FIF1", 0x23, 1, 2, 3));
        assertEquals(FIFSTATUS.OLD_IMAGE, reader.getFIFHeaderReaderStatus());
        reader.imageFIFHeaderRead(fif("FIF1", 0x30, 9, 0, 0));
        assertEquals(FIFSTATUS.WRONG_IMAGE, reader.getFIFHeaderReaderStatus());
        reader.imageFIFHeaderRead(fif("FIF1", 0x1002, 2, 0, 1));
        assertEquals(FIFSTATUS.NEW_IMAGE, reader.getFIFHeaderReaderStatus());
        reader.imageFIFHeaderRead(fif("ZIP1", 0x23, 9, 0, 0));
        assertEquals(FIFSTATUS.BAD_IMAGE, reader.getFIFHeaderReaderStatus());
        reader.imageFIFHeaderRead("/nonexistent/image.fif");
        assertEquals(FIFSTATUS.BAD_IMAGE, reader.getFIFHeaderReaderStatus());
        assertEquals(FIFHeaderReader.LIBFIF_CANT_OPEN, reader.getHeader().getLibFIFerrorCode());
    }
}
