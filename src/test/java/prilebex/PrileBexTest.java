/*
 * Tests PrileBex's zipping in two ways: through its command-line entry run in a child JVM, and by
 * calling zipfiles directly with a destination path, source folder, progress listener and
 * password. Each test builds files under a JUnit temporary folder, then reopens the result with
 * zip4j to check the exit code, entry count, encryption, extracted contents or listener calls. An
 * empty password is expected to give an unencrypted archive, and a non-empty one an AES archive.
 */
package prilebex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jConstants;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrileBexTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a.txt at the top and b.txt inside sub, so extraction can show that nested relative
     * paths are kept. Each test calls it at most once, since newFolder fails on a name that
     * already exists.
     */
    private File source() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdir();
        Files.write(new File(src, "a.txt").toPath(), "alpha".getBytes("UTF-8"));
        Files.write(new File(src, "sub/b.txt").toPath(), "beta".getBytes("UTF-8"));
        return src;
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Launches PrileBex's main in a fresh JVM with the same classpath, passing destination, source
     * and the password "secret", and returns the process exit code.
     */
    private int start(File dest, File src) throws Exception {
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "prilebex.PrileBex",
                dest.getPath(), src.getPath(), "secret").inheritIO().start().waitFor();
    }

    @Test
    public void mainZipsTheFolderAndExits() throws Exception {
        File dest = new File(tmp.getRoot(), "out.zip");
        assertEquals(0, start(dest, source()));
        // Two headers means one per file in the tree built by source().
        assertEquals(2, new ZipFile(dest).getFileHeaders().size());
        // An empty source folder is expected to make the process exit with 1.
        assertEquals(1, start(new File(tmp.getRoot(), "none.zip"), tmp.newFolder("empty")));
    }

    @Test
    public void emptyPasswordWritesPlainArchiveWithRelativePaths() throws Exception {
        String dest = new File(tmp.getRoot(), "plain.zip").getPath();
        assertTrue(PrileBex.zipfiles(dest, source(), progress -> {}, ""));
        ZipFile zip = new ZipFile(dest);
        assertFalse(zip.isEncrypted());
        File out = tmp.newFolder("out");
        zip.extractAll(out.getPath());
        assertEquals("alpha", read(new File(out, "a.txt")));
        assertEquals("beta", read(new File(out, "sub/b.txt")));
    }

    @Test
    public void passwordWritesAesArchive() throws Exception {
        String dest = new File(tmp.getRoot(), "aes.zip").getPath();
        assertTrue(PrileBex.zipfiles(dest, source(), progress -> {}, "secret"));
        ZipFile zip = new ZipFile(dest);
        assertTrue(zip.isEncrypted());
        assertEquals(Zip4jConstants.ENC_METHOD_AES, zip.getFileHeader("a.txt").getEncryptionMethod());
        // A wrong password must make extraction throw ZipException, or the test fails.
        zip.setPassword("wrong");
        try {
            zip.extractAll(tmp.newFolder("bad").getPath());
            fail("extracted with a wrong password");
        } catch (ZipException expected) {
        }
        // A new ZipFile is opened before the correct password is set.
        zip = new ZipFile(dest);
        zip.setPassword("secret");
        File out = tmp.newFolder("out");
        zip.extractAll(out.getPath());
        assertEquals("alpha", read(new File(out, "a.txt")));
    }

    @Test
    public void emptyOrMissingFolderFailsWithoutZip() throws Exception {
        File dest = new File(tmp.getRoot(), "empty.zip");
        // An empty folder, a missing path and a plain file must each return false, and no archive
        // may be left behind.
        assertFalse(PrileBex.zipfiles(dest.getPath(), tmp.newFolder("empty"), progress -> {}, ""));
        assertFalse(PrileBex.zipfiles(dest.getPath(), new File(tmp.getRoot(), "missing"), progress -> {}, ""));
        assertFalse(PrileBex.zipfiles(dest.getPath(), tmp.newFile("plain.txt"), progress -> {}, ""));
        assertFalse(dest.exists());
    }

    @Test
    public void listenerHearsProgressUpToHundred() throws Exception {
        List<Integer> heard = new ArrayList<Integer>();
        String dest = new File(tmp.getRoot(), "progress.zip").getPath();
        assertTrue(PrileBex.zipfiles(dest, source(), heard::add, ""));
        // Only the last value heard is checked, and it must be 100.
        assertEquals(Integer.valueOf(100), heard.get(heard.size() - 1));
    }
}
