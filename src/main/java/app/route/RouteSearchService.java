/*
 * Contract that pairs a boolean check with a lookup returning Configuration2. Both take three
 * strings and a list of options.
 */
package app.route;

import app.config.Configuration2;
import app.ticket.CommonOption;

import java.util.List;

public interface RouteSearchService {
    boolean canRoute(
                    String first, String second, String third, List<CommonOption> options);

    Configuration2 findRoute(
                    String first, String second, String third, List<CommonOption> options);
}
