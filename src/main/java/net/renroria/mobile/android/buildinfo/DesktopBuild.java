/*
 * Supplies the build interface outside Android. The version code comes from a pom.xml read once in
 * the constructor, and the package name has a default that setPackageName can replace. Every other
 * getter returns a fixed constant. getGoogleAdvertisingId delivers a constant id synchronously,
 * and the install and session flags are always false.
 */
package net.renroria.mobile.android.buildinfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DesktopBuild implements ApplicationBuildInterface {


    /**
     * Kept until setPackageName replaces it.
     */
    private String packageName = "net.renroria.mobile.android"; // default package name
    private int appVersionCode;

    /**
     * Reads pom.xml relative to the working directory, trimming each line and stopping at the
     * first line that starts with either version-code tag and contains a number; for
     * <app.version.code>42</app.version.code> the tag has no digits, so the pattern finds 42. A
     * tag line without digits is skipped and scanning goes on.
     */
    public DesktopBuild() {
        try (BufferedReader br = new BufferedReader(new FileReader("pom.xml"))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("<app.version.code>") || line.startsWith("<app.version.code.next>")) {
                    // Takes the first optionally signed run of digits, so a value such as -3 keeps
                    // its sign.
                    Pattern p = Pattern.compile("-?\\d+");
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        appVersionCode = Integer.valueOf(m.group());
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
            // A missing file, a read error, or a value too large for int such as 99999999999 ends
            // up here, and the version code then stays 0 unless setAppVersionCode is called later.
            System.err.println("Failed to read version info from pom.xml");
        }
    }

    /**
     * Overrides whatever the constructor parsed.
     */
    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void getGoogleAdvertisingId(GoogleAdvertisingIdListener listener) {
        // The listener is called at once on the caller's thread, and onError is never used.
        if (listener != null) {
            listener.onAdvertisingIdReceived("test-google-ad-id");
        }
    }

    @Override
    public String getAppVersion() {
        return "3.1";
    }

    @Override
    public String getBoard() {
        return "Desktop Board";
    }

    @Override
    public String getBootloader() {
        return "Desktop Bootloader";
    }

    @Override
    public String getBrand() {
        return "Desktop Brand";
    }

    @Override
    public String getCodename() {
        return "Desktop Codename";
    }

    @Override
    public String getCpuAbi1() {
        return "Desktop CPU ABI 1";
    }

    @Override
    public String getCpuAbi2() {
        return "Desktop CPU ABI 2";
    }

    @Override
    public String getDevice() {
        return "Desktop Device";
    }

    @Override
    public String getDisplay() {
        // Returns null rather than a constant, so callers must cope with a missing display value.
        return null;
    }

    @Override
    public String getHardware() {
        return "Desktop Hardware";
    }

    @Override
    public String getHost() {
        return "Desktop Host";
    }

    @Override
    public String getId() {
        return "Desktop ID";
    }

    @Override
    public String getManifacturer() {
        return "DELL";
    }

    @Override
    public String getModel() {
        return "300-500";
    }

    @Override
    public String getOperatingSystem() {
        return "WINDOWS 7";
    }

    @Override
    public String getProduct() {
        return "Desktop Product";
    }

    @Override
    public String getSdk() {
        return "Desktop SDK";
    }

    @Override
    public int getSdkInt() {
        // Negative constant, so a check such as getSdkInt() >= N is false for any positive N.
        return -999;
    }

    @Override
    public String getTags() {
        return "Desktop Tags";
    }

    @Override
    public String getType() {
        return "Desktop Type";
    }

    @Override
    public String getUser() {
        return "Desktop User";
    }

    @Override
    public boolean isAmazon() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isFirstSession() {
        return false;
    }

    @Override
    public boolean isFreshInstall() {
        // Always false, as is isFirstSession.
        return false;
    }
}
