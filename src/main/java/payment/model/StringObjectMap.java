package payment.model;

import java.util.HashMap;

/**
 * A type-alias for <tt>Map&lt;String,Object&gt;</tt>.
 */
public final class StringObjectMap extends HashMap<String, Object> {

}
