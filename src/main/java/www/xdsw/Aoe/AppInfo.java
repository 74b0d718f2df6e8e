package www.xdsw.Aoe;

/**
 * A pack's index follows the type order above: type 1 is index 0, type 23 index 6.
 */
public class AppInfo
{
	// the store's product id of each pack that MainActivity.paygood sells: types 1-4, 21-24, 31-33
	public static final String[] KingWargood = {
		"aoe_pack_1", "aoe_pack_2", "aoe_pack_3", "aoe_pack_4",
		"aoe_pack_21", "aoe_pack_22", "aoe_pack_23", "aoe_pack_24",
		"aoe_pack_31", "aoe_pack_32", "aoe_pack_33" };

	// the store console's public key of the app; the real one is not known here
	public static final String GoogleAppKey = "";
}
