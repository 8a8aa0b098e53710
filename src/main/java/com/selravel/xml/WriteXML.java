/*
 * Writes gzip-compressed UTF-8 XML to a file, optionally through a ".temp" file that
 * moveTempFile2Main renames into place. The expected order is constructor, generateXMLHead,
 * content writes, generateXMLFoot (which closes the stream), then moveTempFile2Main. Start tags
 * passed to appendStartIfNeeded are held back and written only once append supplies content, and
 * flushLastStart drops the most recent held tag, so an element that gets no content leaves no
 * trace.
 */
package com.selravel.xml;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class WriteXML implements TextWriter {
    public String mFilePath;
    public GZIPOutputStream mWriter;
    public ArrayList<String> mStartStrings;

    public WriteXML(String file, boolean isTemp) throws IOException {
        this.mFilePath = file;
        // With isTemp false the data goes straight to the target, and moveTempFile2Main then has
        // no ".temp" file to rename and returns false.
        String tempFilePath = isTemp ? file + ".temp" : file;
        File tempFile = new File(tempFilePath);
        File directory = tempFile.getAbsoluteFile().getParentFile();
        // Creates missing parent folders; if that fails, the constructor throws IOException and no
        // stream is opened.
        if (directory.exists() || directory.mkdirs()) {
            this.mWriter = new GZIPOutputStream(new FileOutputStream(tempFile), 4096);
            return;
        }
        throw new IOException("Folder " + directory + " could not be created!");
    }

    public static String makeXML(String name, String content) {
        return "<" + name + ">" + content + "</" + name + ">";
    }

    public static String makeAttribute(String name, String value) {
        // The value is inserted as given between single quotes, e.g. ("id", "5") gives " id='5'".
        return " " + name + "='" + value + "'";
    }

    public static String makeXML(String tagname, int id, String content) {
        return "<" + tagname + " id='" + id + "'>" + content + "</" + tagname + ">";
    }

    public static String makeStartTag(String name, String parameter) {
        if (parameter == null) {
            parameter = "";
        } else {
            // Adds a separating space when missing, e.g. ("v", "n='1'") gives "<v n='1'>"; a null
            // or empty parameter gives "<v>".
            if (!parameter.isEmpty() && parameter.charAt(0) != ' ') {
                parameter = " " + parameter;
            }
        }

        return "<" + name + parameter + ">";
    }

    public static String makeStartTag(String name) {
        return "<" + name + ">";
    }

    public static String makeEndTag(String name) {
        return "</" + name + ">";
    }

    public void writeToFile(String data) throws IOException {
        this.mWriter.write(data.getBytes("UTF-8"));
    }

    public boolean moveTempFile2Main() {
        return new File(this.mFilePath + ".temp").renameTo(new File(this.mFilePath));
    }

    @Override
    public void append(String append) throws IOException {
        if (this.mStartStrings != null) {
            // Held start strings are written in the order they were added, then the list is
            // dropped so that each is written only once.
            for (String start : this.mStartStrings) {
                writeToFile(start);
            }
            this.mStartStrings = null;
        }
        this.mWriter.write(append.getBytes("UTF-8"));
    }

    @Override
    public void appendStartIfNeeded(String start) {
        if (this.mStartStrings == null) {
            this.mStartStrings = new ArrayList<>();
        }
        this.mStartStrings.add(start);
    }

    @Override
    public void flushLastStart() {
        // Precondition: appendStartIfNeeded was called since the last append; otherwise the list
        // is null or empty and this throws.
        this.mStartStrings.remove(this.mStartStrings.size() - 1);
    }

    /**
     * The root and content elements opened here are closed by generateXMLFoot; cdate is the system
     * time formatted as yyyy-MM-dd.
     */
    public void generateXMLHead(String fileContent, String fileVers) throws IOException {
        this.mWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes("UTF-8"));
        writeToFile(makeStartTag("root"));
        writeToFile(makeXML("file_content", fileContent));
        writeToFile(makeXML("file_version", fileVers));
        writeToFile(makeXML("app_version", "" + JWHelperApplication.getAppVersionCode()));
        writeToFile(makeXML("cdate", DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime(JWHelperApplication.getSystemTime()))));
        writeToFile(makeStartTag("content"));
    }

    public void generateXMLFoot() throws IOException {
        writeToFile(makeEndTag("content"));
        writeToFile(makeEndTag("root"));
        // Closes the stream, which finishes the gzip data, so nothing can be written afterwards.
        this.mWriter.close();
    }

    /**
     * Closes without writing the footer; an IOException is logged, not thrown.
     */
    public void close() {
        GZIPOutputStream writer = this.mWriter;
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ex) {
                Debug.printException(ex);
            }
        }
    }
}
