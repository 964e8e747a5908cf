/*
 * ActionTarget that carries a version name, flavor and commit hash, exposed as getUrl, getCode and
 * getLabel respectively. Its kind is always 0 and its location is always null. Unset fields read
 * back as null.
 */
package app.appinfo;

import android.location.Location;

import app.manifest.dialog.ActionTarget;

public final class VersionInfo implements ActionTarget {
    private String versionName;
    private String flavor;
    private String commitHash;

    /**
     * A fixed kind of 0, independent of any field.
     */
    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final String getCode() {
        return this.flavor;
    }

    @Override
    public final String getLabel() {
        return this.commitHash;
    }

    @Override
    public final Location getLocation() {
        return null;
    }

    @Override
    public final String getUrl() {
        return this.versionName;
    }

    public final void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public final void setCommitHash(String commitHash) {
        this.commitHash = commitHash;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
