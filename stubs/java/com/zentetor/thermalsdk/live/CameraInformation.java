// Stand-in for the thermal camera SDK core (not served by any registry): a camera's descriptive data, made with a Builder.
package com.zentetor.thermalsdk.live;

/**
 * Holds a camera's descriptive fields as final values copied once from a Builder, whose setters
 * each return the builder so calls chain; fields never set stay null, or 0 for width and height,
 * and build checks nothing before copying.
 */
public class CameraInformation {
    public final String name;
    public final String displayName;
    public final String description;
    public final String serialNumber;
    public final String osImageKitName;
    public final String swCombinationVersion;
    public final String confKitName;
    public final String article;
    public final String date;
    public final int width;
    public final int height;
    public final String firmwareRevision;

    private CameraInformation(Builder b) {
        name = b.name;
        displayName = b.displayName;
        description = b.description;
        serialNumber = b.serialNumber;
        osImageKitName = b.osImageKitName;
        swCombinationVersion = b.swCombinationVersion;
        confKitName = b.confKitName;
        article = b.article;
        date = b.date;
        width = b.width;
        height = b.height;
        firmwareRevision = b.firmwareRevision;
    }

    public static class Builder {
        private String name;
        private String displayName;
        private String description;
        private String serialNumber;
        private String osImageKitName;
        private String swCombinationVersion;
        private String confKitName;
        private String article;
        private String date;
        private int width;
        private int height;
        private String firmwareRevision;

        public Builder name(String v) { name = v; return this; }
        public Builder displayName(String v) { displayName = v; return this; }
        public Builder description(String v) { description = v; return this; }
        public Builder serialNumber(String v) { serialNumber = v; return this; }
        public Builder osImageKitName(String v) { osImageKitName = v; return this; }
        public Builder swCombinationVersion(String v) { swCombinationVersion = v; return this; }
        public Builder confKitName(String v) { confKitName = v; return this; }
        public Builder article(String v) { article = v; return this; }
        public Builder date(String v) { date = v; return this; }
        public Builder width(int v) { width = v; return this; }
        public Builder height(int v) { height = v; return this; }
        public Builder firmwareRevision(String v) { firmwareRevision = v; return this; }

        public CameraInformation build() {
            return new CameraInformation(this);
        }
    }
}
