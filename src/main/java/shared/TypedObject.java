package shared;

/**
 * Base of objects that carry a numeric type code (PaymentSession is 13).
 */
public abstract class TypedObject {
	/**
	 * Fixed at construction; each subclass passes its code to the constructor.
	 */
	protected final int type;

	protected TypedObject(int type) {
		this.type = type;
	}
}
