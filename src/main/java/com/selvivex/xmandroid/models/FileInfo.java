/*
 * Plain holder for a file's id, name, path, MIME type, file type and size, with public mutable
 * fields. Its enums carry int values through getValue, each with NOT_SET at Integer.MAX_VALUE, and
 * MimeType.toString turns a constant into its MIME string.
 */
package com.selvivex.xmandroid.models;

public class FileInfo {

    public String id;
    public String fileName;
    public String filePath;
    public MimeType mimeType;
    public FileType type;
    public long fileSize;

    /**
     * The argument order differs from the field order: size comes before type here.
     */
    public FileInfo(String id, String fileName, String filePath, MimeType mimeType, long fileSize, FileType type) {
        this.id = id;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.type = type;
    }

    public enum FileType implements XMBaseEnum {
        UNKNOWN_FILE_TYPE(0),
        HQ_IMAGE(1),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;

        FileType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return this.value;
        }

    }

    public enum MimeType implements XMBaseEnum {
        UNKNOWN_MIME_TYPE(0),
        JPEG(1),
        JPEG_2000(2),
        PNG(3),
        GIF(4),
        WEBP(5),
        TIFF(6),
        HDR(7),
        /**
         * Bitmap file
         */
        BMP(8),

        NOT_SET(Integer.MAX_VALUE);

        private final int value;

        MimeType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return this.value;
        }

        /**
         * Maps each known image format to its MIME type string; for example, PNG gives image/png
         * and JPEG_2000 gives image/jp2. UNKNOWN_MIME_TYPE and NOT_SET match no case and return an
         * empty string.
         */
        @Override
        public String toString() {
            String ret = "";

            switch (this) {
                case JPEG:
                    ret = "image/jpeg";
                    break;
                case JPEG_2000:
                    ret = "image/jp2";
                    break;
                case PNG:
                    ret = "image/png";
                    break;
                case GIF:
                    ret = "image/gif";
                    break;
                case WEBP:
                    ret = "image/webp";
                    break;
                case TIFF:
                    ret = "image/tiff";
                    break;
                case HDR:
                    ret = "image/x-hdr";
                    break;
                case BMP:
                    ret = "image/bmp";
                    break;
            }

            return ret;
        }
    }

    /**
     * States of sending and receiving a file; FileInfo itself has no State field.
     */
    public enum State implements XMBaseEnum {
        Receiving(0),
        Sending(1),
        Canceled(2),
        DoneSending(3),
        DoneReceiving(4),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;

        State(int value) {
            this.value = value;
        }

        @Override
        public int getValue() { return value;}
    }
}
