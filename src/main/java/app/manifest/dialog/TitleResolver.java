/*
 * Maps a numeric type to a title string resource, resolving it on the first request and caching
 * the id.
 */
package app.manifest.dialog;

import de.rendavia.mticket.R;

public final class TitleResolver {
    private final int type;
    private Integer cachedLabelRes;

    public TitleResolver(int type) {
        this.type = type;
    }

    /**
     * Presets type 4 with an id that is already cached, so getLabelResId returns that id without
     * going through the switch.
     */
    public TitleResolver() {
        Integer labelRes = 2132017635;
        this.type = 4;
        this.cachedLabelRes = labelRes;
    }

    public final int getLabelResId() {
        Integer labelRes = this.cachedLabelRes;
        // Types 1, 2 and 4 have their own titles; any other type, such as 3, gets title_ticket.
        if (labelRes == null) {
            int res;
            switch(this.type) {
                case 1:
                    res = R.string.title_rtc;
                    break;
                case 2:
                    res = R.string.title_takeit;
                    break;
                case 4:
                    res = R.string.title_rulebook;
                    break;
                default:
                    res = R.string.title_ticket;
            }

            this.cachedLabelRes = res;
            labelRes = res;
        }

        return labelRes;
    }

    public final int getType() {
        return this.type;
    }
}
