// Stand-in for the LayaAir engine runtime, which is a native engine served by no registry:
// the version record its update code fills.
package layaair.autoupdateversion.data;

/**
 * Name, download URL and version of an update package.
 */
public class VersionData {

    private String name;
    private String downloasURL;
    private String version;
    private int versionCode;

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloasURL() {
        return downloasURL;
    }

    public void setDownloasURL(String downloasURL) {
        this.downloasURL = downloasURL;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
