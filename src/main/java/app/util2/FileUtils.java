/*
 * Static helpers for files: copying, deleting and checking paths on the file system, and reading,
 * writing, appending and trimming UTF-8 text files in the app's private storage through a Context.
 * Failures become return codes, false, an empty string or a printed stack trace instead of thrown
 * exceptions. trimLines reuses appendToFile when no trim is needed. getParentPath builds on
 * getFileName.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

public class FileUtils {
    /*
     * sourcePath, destinationPath
     * returns 0 on success
     * returns -1 if the sourcePath does not exist
     * returns -2 if a file could not be opened, read or written
     * returns -3 if there was an exception while closing the files
     */
    public static int copyFile(String sourcePath, String destPath) {
        // Starts at -3 so that a close failure, caught by the outer catch, is what gets reported.
        int status = -3;
        try {
            if ((new File(sourcePath)).exists()) {
                int bytesum = 0;
                byte[] buffer = new byte[4096];
                InputStream inStream = null;
                OutputStream outStream = null;
                // Success is assumed from here on; only the inner catch or the outer catch can
                // change it.
                status = 0;

                try {
                    inStream = new FileInputStream(sourcePath);
                    // If the destination cannot be created, the FileNotFoundException is an
                    // IOException, so the inner catch turns it into -2.
                    outStream = new FileOutputStream(destPath);
                    // read returns -1 at end of stream, which ends the loop; only the bytes
                    // actually read are written, so a short final block is not padded.
                    while ((bytesum = inStream.read(buffer)) >= 0) {
                        outStream.write(buffer, 0, bytesum);
                    }
                } catch (IOException e) {
                    status = -2;
                } finally {
                    // An IOException thrown by close here escapes the inner try and reaches the
                    // outer catch, so the result becomes -3 even after a -2.
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (outStream != null) {
                        outStream.close();
                    }
                }

            } else {
                status = -1;
            }
        } catch (IOException e) {
            Log.e("FileCopy:", e.toString());
            status = -3;
        }
        return status;
    }

    /*
     * path - can be absolute or relative
     * if it does not exist, it returns true
     */
    public static boolean deleteFile(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            // Set before the existence check so a path that does not exist counts as deleted; a
            // null path throws in the File constructor and leaves false.
            result = true;
            if (file.exists()) {
                result = (file.delete());
            }
        } catch (Exception e) {
            android.util.Log.e("FileDelete:", e.toString());
        }
        return result;
    }

    public static boolean fileExists(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            result = file.exists();
        } catch (Exception e) {
            android.util.Log.e("FileExists:", e.toString());
        }
        return result;
    }

    public static void appendToFile(Context appContext, String filename, String txtAppend) {
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        PrintWriter outp = null;

        try {
            // MODE_APPEND creates the file if it is missing and otherwise writes after the
            // existing content; no newline is added, so the caller decides line breaks.
            outputStream = appContext.openFileOutput(filename, Context.MODE_APPEND);

            outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            outp = new PrintWriter(outputStreamWriter);
            outp.append(txtAppend);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the outermost writer first flushes its buffered text down to the stream
                // before the stream itself is closed.
                if (outp != null)
                    outp.close();
                if (outputStreamWriter != null)
                    outp.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /*
     * trimThreshold, text
     * if there are less than trimThreshold * 2 lines in the file
     * then the text is appended to the file
     * otherwise, only the lines from line trimThreshold on are kept, and
     * the text is added
     *
     * always returns true
     */

    public static boolean trimLines(Context appContext, String filename, int trimThreshold, String txtAppend)  {
        ArrayList<String> resLines = new ArrayList<String>();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        PrintWriter outp = null;
        // Counts every line read, 1-based, so it ends as the file's total line count, or 0 if the
        // file could not be opened.
        int ctr = 0;

        try {
            inputStream = appContext.openFileInput(filename);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                ctr++;
                if (ctr >= trimThreshold) resLines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {

            }
        }

        // With trimThreshold 3, fewer than 6 lines only appends. A 7-line file is rewritten as its
        // 5 kept lines plus the new text. A missing file gives ctr 0, so a positive threshold
        // leads to an append.
        if (ctr < trimThreshold * 2) {
            appendToFile(appContext, filename, txtAppend);
        } else {
            try {
                // MODE_PRIVATE truncates the file, so the kept lines fully replace the old
                // content.
                outputStream = appContext.openFileOutput(filename, Context.MODE_PRIVATE);

                outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                outp = new PrintWriter(outputStreamWriter);
                // Each kept line is rewritten with a "\n" terminator, so the appended text starts
                // on a fresh line.
                for (int i = 0; i < resLines.size(); i++) outp.append(resLines.get(i)).append("\n");
                outp.append(txtAppend);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outp != null)
                        outp.close();
                    if (outputStreamWriter != null)
                        outp.close();
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {

                }
            }
        }

        return true;
    }

    public static boolean deleteInternalFile(Context appContext, String filename) {
        boolean result;
        try {
            // Context.deleteFile returns false when nothing was deleted, so unlike deleteFile a
            // missing file gives false here.
            result = appContext.deleteFile(filename);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }

        // Only "/" is treated as a separator; a path ending in "/" yields an empty name.
        int separatorIndex = path.lastIndexOf("/");

        return (separatorIndex != -1) ? path.substring(separatorIndex + 1, path.length()) : path;
    }

    public static String getParentPath(String path) {
        // Takes the path's length minus the name's length minus one for the separator. For
        // "/a/b.txt" that is 8 - 5 - 1 = 2, giving "/a".
        return StringUtils.left(path, path.length() - getFileName(path).length() - 1);
    }

    public static String readFile(Context appContext, String filename) {

        StringBuffer sb = new StringBuffer("");

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            inputStream = appContext.openFileInput(filename);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            // readLine strips each line terminator and a "\n" is appended instead. The result
            // always ends in "\n" when the file has lines, and is "" when the file is empty or
            // could not be opened.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {

            }
        }

        return sb.toString();
    }


    public static void writeFile(Context appContext, String filename, String txtAppend) {
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        PrintWriter outp = null;

        try {
            // MODE_PRIVATE replaces any existing content, unlike the MODE_APPEND used by
            // appendToFile; the text is written as-is in UTF-8.
            outputStream = appContext.openFileOutput(filename, Context.MODE_PRIVATE);

            outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            outp = new PrintWriter(outputStreamWriter);
            outp.append(txtAppend);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outp != null)
                    outp.close();
                if (outputStreamWriter != null)
                    outp.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
