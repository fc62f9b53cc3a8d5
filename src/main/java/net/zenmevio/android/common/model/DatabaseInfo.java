/*
 * Serializable value object describing one database file through getters and setters; each
 * constructor fills a different subset of fields, and whatever a constructor skips stays null,
 * false or 0 until a setter is called.
 */
package net.zenmevio.android.common.model;

import java.io.File;
import java.io.Serializable;

public class DatabaseInfo implements Serializable {

    private String name;
    private String absolutePath;
    private String type;
    /**
     * Set only by the four-argument constructor or setCipher; the other constructors leave it
     * false.
     */
    private boolean cipher;
    private long length;
    private long lastModDate;

    public DatabaseInfo(File file) {
        this.absolutePath = file.getAbsolutePath();
        this.name = file.getName();
        // File.length and lastModified return 0 for a missing file, so a nonexistent path gives a
        // zero size and date rather than an error.
        this.length = file.length();
        this.lastModDate = file.lastModified();
    }

    public DatabaseInfo(String absolutePath) {
        this.absolutePath = absolutePath;
        // With no slash, lastIndexOf gives -1 and substring(0) keeps the whole string; for
        // "/sdcard/db/notes.db" the name becomes "notes.db".
        int beginIndex = this.absolutePath.lastIndexOf("/");
        this.name = this.absolutePath.substring(beginIndex + 1);
        this.length = 0;
        this.lastModDate = 0;
    }

    /**
     * Leaves length and lastModDate at 0, so size and date must be set separately before they are
     * shown.
     */
    public DatabaseInfo(String name, String absolutePath, String type, boolean cipher) {
        this.name = name;
        this.absolutePath = absolutePath;
        this.type = type;
        this.cipher = cipher;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCipher() {
        return cipher;
    }

    public void setCipher(boolean cipher) {
        this.cipher = cipher;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(long lastModDate) {
        this.lastModDate = lastModDate;
    }

    @Override
    public String toString() {
        return "DatabaseInfo{" +
                "name='" + name + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                ", type='" + type + '\'' +
                ", cipher=" + cipher +
                ", length=" + length +
                ", lastModDate=" + lastModDate +
                '}';
    }
}
