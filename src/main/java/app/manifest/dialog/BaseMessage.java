/*
 * Common read contract for a message: tags, actions including dismiss and extra ones, locale,
 * priority, timestamp and version.
 */
package app.manifest.dialog;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface BaseMessage {

    List<String> getTags();

    List<ActionTarget> getActions();

    ActionTarget getDismissAction();

    ActionTarget getExtraAction();

    String getLocale();

    BigDecimal getPriority();

    Date getTimestamp();

    int getVersion();
}
