/*
 * Base for the option entries. Each item holds raw type, text, info, icon, icon-tint and
 * required-backend fields. Subclasses decide whether the item applies to a backend, whether it
 * shows for an auth type, and what a tap does. setContext and setOptionFragment attach the UI
 * objects that subclass methods read, so they must be called before any method that uses
 * getContext or getOptionFragment. After resolveTextAndInfo, getText and getInfo return localized
 * strings instead of the raw ones.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;
import android.content.res.Resources;

import app.identity.BuilderAppender;
import app.util3.MiscUtils;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.session.MobileShopAuthType;

import java.util.Objects;

public abstract class BaseOptionItem {
    protected String info;
    /**
     * Transient fields are left out of serialization and out of equals and hashCode. context and
     * optionFragment stay null until their setters run.
     */
    private transient Context context;
    private transient InfoOptionFragment optionFragment;
    private transient CharSequence localizedInfo;
    private transient CharSequence localizedText;
    /**
     * By default the icon name is empty and tinting is on.
     */
    protected String icon = "";
    protected boolean iconTint = true;
    protected String requiredBackend;
    protected String text;
    protected String type;

    /**
     * Items without a checkbox report false. Checkbox items override this to read a stored
     * preference.
     */
    public boolean getCheckboxState() {
        return false;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getIcon() {
        return this.icon;
    }

    /**
     * Falls back to the raw info until resolveTextAndInfo has run.
     */
    public CharSequence getInfo() {
        CharSequence charSequence = this.localizedInfo;
        return charSequence == null ? this.info : charSequence;
    }

    public final InfoOptionFragment getOptionFragment() {
        return this.optionFragment;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        BaseOptionItem baseOptionItem = (BaseOptionItem) other;
        // Compares the class and the six raw fields. Localized and transient state take no part.
        return Objects.equals(this.type, baseOptionItem.type) && Objects.equals(this.text, baseOptionItem.text) && Objects.equals(this.info, baseOptionItem.info) && Objects.equals(this.icon, baseOptionItem.icon) && Boolean.valueOf(this.iconTint).equals(Boolean.valueOf(baseOptionItem.iconTint)) && Objects.equals(this.requiredBackend, baseOptionItem.requiredBackend);
    }

    public final String getRequiredBackend() {
        return this.requiredBackend;
    }

    public CharSequence getText() {
        CharSequence charSequence = this.localizedText;
        return charSequence == null ? this.text : charSequence;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public final int hashCode() {
        // iconTint is left out of the hash. Equal items still hash alike, and items that differ
        // only in tint share a hash.
        return Objects.hash(this.type, this.text, this.info, this.icon, this.requiredBackend);
    }

    public final boolean hasIconTint() {
        return this.iconTint;
    }

    /**
     * Subclasses answer from the backend's feature flags or return a constant.
     */
    public abstract boolean isRequiredLicenceActive(Backend backend);

    /**
     * By default every item is visible, whatever the auth type, except DisabledOptionItem and
     * anything assignable to it.
     */
    public boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        return !(this instanceof DisabledOptionItem);
    }

    public abstract void onAction(InfoOptionFragment optionFragment);

    /**
     * Stores the resolved text and info. Until this runs, getText and getInfo return the raw
     * strings, and running it again replaces the stored values.
     */
    public void resolveTextAndInfo(Resources resources) {
        this.localizedText = MiscUtils.resolveTextOrResource(resources, this.text);
        this.localizedInfo = MiscUtils.resolveTextOrResource(resources, this.info);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setOptionFragment(InfoOptionFragment optionFragment) {
        this.optionFragment = optionFragment;
    }

    @Override
    public String toString() {
        // The string leaves out type, iconTint and requiredBackend.
        StringBuilder m = new StringBuilder("BaseOptionItem{, text=");
        m.append(this.text);
        m.append(", info=");
        m.append(this.info);
        m.append(", icon='");
        return BuilderAppender.appendToString(m, this.icon, "'}");
    }
}
