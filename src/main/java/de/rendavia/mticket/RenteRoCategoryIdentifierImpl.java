package de.rendavia.mticket;

import java.util.Objects;

/**
 * Category identifier handed out to the host app; equal when type and identifier are equal, so it
 * can serve as a map key.
 */
public class RenteRoCategoryIdentifierImpl implements RenteRoCategoryIdentifier {
    private final String mType;
    private final String mIdentifier;

    public RenteRoCategoryIdentifierImpl(String type, String identifier) {
        mType = type;
        mIdentifier = identifier;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses; a subclass that added state to equality would make
        // equals asymmetric.
        if (!(o instanceof RenteRoCategoryIdentifierImpl)) {
            return false;
        }
        RenteRoCategoryIdentifierImpl that = (RenteRoCategoryIdentifierImpl) o;
        // Objects.equals lets a null type or identifier match another null without throwing.
        return Objects.equals(mType, that.mType) && Objects.equals(mIdentifier, that.mIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mType, mIdentifier);
    }
}
