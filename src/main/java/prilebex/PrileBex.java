/*
 * Compresses every file under a source folder into a zip archive, AES-256 encrypted when a
 * password is given, while a small window shows progress, then exits with status 0 on success or 1
 * on failure. main hands the work to a pooled thread. zipfiles gathers the files through the
 * recursive getAllFiles and starts the zip4j add in its own thread. It then polls that job's
 * monitor and forwards percentages to a ProgressListener until the job stops.
 */
package prilebex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jConstants;

public class PrileBex {
    /**
     * Expects three arguments in order: archive path, source folder and password, where an empty
     * string means no encryption.
     */
    public static void main(String[] args) {
        final Progress progress = new Progress();
        progress.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        ExecutorService executor = Executors.newCachedThreadPool();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String destFile = args[0];
                File srcFile = new File(args[1]);
                String pw = args[2];
                boolean zipped = zipfiles(destFile,srcFile,progress,pw);
                // short pause before the program exits
                try { Thread.sleep(1000); } catch (Exception e) {}
                // The exit status mirrors the result of zipfiles: 0 when zipping succeeded, 1
                // otherwise.
                System.exit(zipped ? 0 : 1);
            }
        };
        executor.execute(task);
    }
    /**
     * Returns true only when zip4j reports success. A ZipException or an unsuccessful result
     * prints a stack trace and returns false.
     */
    public static boolean zipfiles(String dest,File src,ProgressListener prog,String password){
        try {
            ZipFile zipfile = new ZipFile(dest);
            ArrayList<File> filearray = getAllFiles(src);
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setDefaultFolderPath(src.getAbsolutePath());
            // an empty password leaves the archive unencrypted
            if(!password.isEmpty()){
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                parameters.setPassword(password);
            }
            // With run-in-thread set, addFiles returns at once and the work goes on in a
            // background thread, which is why the monitor loop below is needed.
            zipfile.setRunInThread(true);
            zipfile.addFiles(filearray,parameters);
            ProgressMonitor monitor = zipfile.getProgressMonitor();
            // Polls every 50 ms while the job is busy. A final 100 is sent separately because the
            // loop may exit before the last percentage is read.
            while(monitor.getState() == ProgressMonitor.STATE_BUSY){
                prog.progressChanged(monitor.getPercentDone());
                try { Thread.sleep(50); } catch (Exception e) {}
            }
            if(monitor.getResult() == ProgressMonitor.RESULT_SUCCESS){
                prog.progressChanged(100);
                return true;
            }
            monitor.getException().printStackTrace();
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Depth-first walk that returns regular files only, never the directories themselves. A folder
     * whose listing fails (listFiles returns null) aborts the walk with a ZipException. The order
     * follows listFiles, which guarantees none.
     */
    private static ArrayList<File> getAllFiles(File dir) throws ZipException {
        ArrayList<File> allfilesarray = new ArrayList<File>();
        File[] allfiles = dir.listFiles();
        if(allfiles == null){
            throw new ZipException("cannot list folder: " + dir);
        }
        for(File file : allfiles){
            if(file.isDirectory()){
                ArrayList<File> morefiles = getAllFiles(file);
                Iterator<File> iterMorefiles = morefiles.iterator();
                while(iterMorefiles.hasNext()){
                    allfilesarray.add(iterMorefiles.next());
                }
            }
            else {
                allfilesarray.add(file);
            }
        }
        return allfilesarray;
    }
}
