package unnamed;

/**
 * Boxed codes 300 to 306 for use where an Object is required, such as keys or values in a
 * Hashtable.
 */
public interface AdCodes
{
	public static final Integer CODE_300 = new Integer(300);
	public static final Integer CODE_301 = new Integer(301);
	public static final Integer CODE_302 = new Integer(302);
	public static final Integer CODE_303 = new Integer(303);
	public static final Integer CODE_304 = new Integer(304);
	public static final Integer CODE_305 = new Integer(305);
	public static final Integer CODE_306 = new Integer(306);
}
