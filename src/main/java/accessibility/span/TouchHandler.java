/*
 * A touch handler receives the host view and one of several empty Action marker types, and returns
 * a boolean.
 */
package accessibility.span;

import android.view.View;

public interface TouchHandler {
    boolean handleTouch(View host, Action action);

    /**
     * Carries no data, so only the runtime type tells the subclasses apart. Nested in an
     * interface, they are implicitly static.
     */
    public static abstract class Action {
    }

    public final class ClickAction extends Action {
    }

    public final class CollapseAction extends Action {
    }

    public final class DismissAction extends Action {
    }

    public final class ExpandAction extends Action {
    }

    public final class FooterAction extends Action {
    }

    public final class HeaderAction extends Action {
    }

    public final class ToggleAction extends Action {
    }
}
