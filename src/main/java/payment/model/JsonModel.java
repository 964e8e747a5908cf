package payment.model;

import de.rendavia.mticket.common.GsonFactory;

/**
 * Base class for all model classes, which can generate their JSON representation.
 */
public class JsonModel {

    /**
     * Generates JSON representation of the current model object.
     *
     * @return string with JSON
     */
    @Override
    public String toString() {
        // Serialises with the runtime class, so fields of subclasses are included.
        return GsonFactory.getGson().toJson(this, this.getClass());
    }
}
