/*
 * Integer keys 300 to 306, with sound names mapped onto the first six; as interface constants they
 * can be used unqualified by implementing classes.
 */
package unnamed;

public interface AdCodes
{
	public static final Integer CODE_300 = new Integer(300);
	public static final Integer CODE_301 = new Integer(301);
	public static final Integer CODE_302 = new Integer(302);
	public static final Integer CODE_303 = new Integer(303);
	public static final Integer CODE_304 = new Integer(304);
	public static final Integer CODE_305 = new Integer(305);
	public static final Integer CODE_306 = new Integer(306);

	/**
	 * Each sound name refers to the same Integer object as its code, so == and equals both match;
	 * CODE_306 has no sound name.
	 */
	public static final Integer SIREN_SOUND = CODE_300;
	public static final Integer HIT_SOUND = CODE_301;
	public static final Integer RUN_SOUND = CODE_302;
	public static final Integer SKID_SOUND = CODE_303;
	public static final Integer COIN_SOUND = CODE_304;
	public static final Integer CHATTER_SOUND = CODE_305;
}
