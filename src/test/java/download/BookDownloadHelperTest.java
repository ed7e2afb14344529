package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening a downloaded book: a plain EPUB as it is, a protected one only with its key. */
public class BookDownloadHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] epub() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/epub+zip".getBytes("US-ASCII"));
        }
        return bytes.toByteArray();
    }

    private File write(String name, byte[] content) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    @Test
    public void plainAndProtectedBooks() throws Exception {
        byte[] book = epub();
        File plain = write("plain.epub", book);
        File dest = new File(folder.getRoot(), "out/plain.epub");
        assertTrue(BookDownloadHelper.startDownload("any", "", plain.getPath(), dest.getPath()));
        assertArrayEquals(book, Files.readAllBytes(dest.toPath()));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setFileNameInZip("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(bytes, "uid-1mc".toCharArray())) {
            zip.putNextEntry(parameters);
            zip.write(book);
            zip.closeEntry();
        }
        File locked = write("locked.zip", bytes.toByteArray());
        File opened = new File(folder.getRoot(), "out/locked.epub");
        assertFalse(BookDownloadHelper.startDownload("uid-2", "mc", locked.getPath(), opened.getPath()));
        assertFalse("a wrong key leaves no book", opened.exists());
        assertTrue(BookDownloadHelper.startDownload("uid-1", "mc", locked.getPath(), opened.getPath()));
        assertArrayEquals(book, Files.readAllBytes(opened.toPath()));

        File broken = write("broken.epub", "not a book".getBytes("US-ASCII"));
        assertFalse(BookDownloadHelper.startDownload("any", "", broken.getPath(), new File(folder.getRoot(), "out/b").getPath()));
    }
}
