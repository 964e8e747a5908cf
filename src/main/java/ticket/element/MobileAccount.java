/*
 * Models the account kind behind a mobile ticket: a MobileBasic singleton with no data, and
 * MobilePlus values that carry an organization id.
 */
package ticket.element;

import app.image.ResourceStringFormatter;

/**
 * Represents the type of account used for a mobile ticket.
 */
public abstract class MobileAccount {

    /**
     * The int argument is not stored; both subclasses pass 0.
     */
    public MobileAccount(int marker) {
    }

    /**
     * Represents the type of a mobile account.
     */
    public static final class MobileBasic extends MobileAccount {

        /**
         * The private constructor makes this the only MobileBasic, which keeps identity equality.
         */
        public static final MobileBasic INSTANCE = new MobileBasic();

        private MobileBasic() {
            // Singleton.
            super(0);
        }
    }

    /**
     * The mobile plus account.
     */
    public static final class MobilePlus extends MobileAccount {

        private final int orgId;

        public MobilePlus(final int orgId) {
            super(0);
            this.orgId = orgId;
        }

        /**
         * @return The organization ID.
         */
        public int getOrgId() {
            return orgId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MobilePlus)) {
                return false;
            }
            MobilePlus other = (MobilePlus) o;
            // MobilePlus compares by orgId alone: two instances built with orgId 7 are equal and
            // both hash to Integer.hashCode(7), which is 7.
            return orgId == other.orgId;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(orgId);
        }

        @Override
        public String toString() {
            return ResourceStringFormatter.appendAndBuild(new StringBuilder("MobilePlus(orgId="), orgId, ")");
        }
    }
}
