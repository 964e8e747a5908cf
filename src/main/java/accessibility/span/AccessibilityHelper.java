/*
 * Bridges the platform's AccessibilityNodeProvider to overridable methods on this helper. The
 * default constructor builds a ProviderBridge whose callbacks forward the virtual view id to
 * createNode, findFocusNode, performAction2 and addExtraData, and convert any returned f_2 node
 * with z0(). Here those methods return null, null or false, or do nothing. Until a subclass
 * overrides them, the provider therefore reports no nodes and handles no actions.
 */
package accessibility.span;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

import accessibility.span.f_2;

public class AccessibilityHelper {
    /**
     * Set once by either constructor; getProvider hands it out.
     */
    private final AccessibilityNodeProvider provider;

    static class NodeProvider extends AccessibilityNodeProvider {
        final AccessibilityHelper owner;

        NodeProvider(AccessibilityHelper accessibilityHelper) {
            this.owner = accessibilityHelper;
        }

        @Override
        public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            f_2 createNode = this.owner.createNode(virtualViewId);
            // A null node is returned as null, so z0 is never called on it.
            if (createNode == null) {
                return null;
            }
            return createNode.z0();
        }

        @Override
        public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            // Always returns null; the getClass call only touches owner.
            this.owner.getClass();
            return null;
        }

        @Override
        public final AccessibilityNodeInfo findFocus(int i) {
            f_2 findFocusNode = this.owner.findFocusNode(i);
            if (findFocusNode == null) {
                return null;
            }
            return findFocusNode.z0();
        }

        @Override
        public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return this.owner.performAction2(virtualViewId, action, arguments);
        }
    }

    static final class ProviderBridge extends NodeProvider {
        @Override
        public final void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
            // Passes the platform info through f_2.A0 so that addExtraData receives an f_2 like
            // the other hooks do.
            f_2 node = f_2.A0(info);
            this.owner.addExtraData(virtualViewId, node, extraDataKey, arguments);
        }

        public ProviderBridge(AccessibilityHelper accessibilityHelper) {
            super(accessibilityHelper);
        }
    }

    public AccessibilityHelper() {
        this.provider = new ProviderBridge(this);
    }

    public void addExtraData(int virtualViewId, f_2 node, String arguments, Bundle extras) {
    }

    public f_2 createNode(int virtualViewId) {
        return null;
    }

    public f_2 findFocusNode(int focusType) {
        return null;
    }

    public final Object getProvider() {
        return this.provider;
    }

    public boolean performAction2(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * The given provider is kept as is and no ProviderBridge is built, so this helper's hook
     * methods are not wired to it here.
     */
    public AccessibilityHelper(AccessibilityNodeProvider provider) {
        this.provider = provider;
    }
}
