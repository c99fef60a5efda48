package app.resources;

/**
 * Integer view ids kept as public static final constants, with names that follow the hexadecimal
 * form of their values. For example, id7f090328 is 0x7f090328, which is 0x7f090000 + 0x328 =
 * 2131296256 + 808 = 2131297064. Each initializer is a literal, so every field is a compile-time
 * constant. Java therefore copies the values into the classes that read them, and a changed value
 * reaches those callers only after they are recompiled. Because they are constant expressions,
 * these ids can also be used as case labels in a switch over a view id.
 */
public final class ViewIds {
    /**
     * This first run counts up by one from 0x7f090328 to 0x7f09032c, which gives 2131297064
     * through 2131297068.
     */
    public static final int id7f090328 = 2131297064;
    public static final int id7f090329 = 2131297065;
    public static final int id7f09032a = 2131297066;
    public static final int id7f09032b = 2131297067;
    public static final int id7f09032c = 2131297068;
    public static final int id7f090366 = 2131297126;
    public static final int id7f09036a = 2131297130;
    public static final int id7f0903b1 = 2131297201;
    public static final int id7f0903b2 = 2131297202;
    public static final int id7f0903c0 = 2131297216;
    public static final int id7f090409 = 2131297289;
    public static final int id7f090446 = 2131297350;
    public static final int id7f090467 = 2131297383;
    public static final int id7f090469 = 2131297385;
    public static final int id7f09046a = 2131297386;
    public static final int id7f09046b = 2131297387;
    public static final int id7f0904aa = 2131297450;
    public static final int id7f0904ab = 2131297451;
    public static final int id7f0904ac = 2131297452;
    public static final int id7f0904ad = 2131297453;
    public static final int id7f0904d9 = 2131297497;
    public static final int id7f0904dc = 2131297500;
    public static final int id7f0904ec = 2131297516;
    public static final int id7f0904ee = 2131297518;
    public static final int id7f0904ef = 2131297519;
    public static final int id7f0904f2 = 2131297522;
    /**
     * The list is not in numeric order. It drops back here from 0x7f0904f2 to 0x7f0900f6, that is
     * 2131296256 + 246 = 2131296502, so find an id by its name and not by its position in the
     * list.
     */
    public static final int id7f0900f6 = 2131296502;
    public static final int id7f090113 = 2131296531;
    public static final int id7f090125 = 2131296549;
    public static final int id7f090129 = 2131296553;
    public static final int id7f090138 = 2131296568;
    public static final int id7f090139 = 2131296569;
    public static final int id7f09014e = 2131296590;
    public static final int id7f09014f = 2131296591;
    public static final int id7f09016d = 2131296621;
    public static final int id7f09018c = 2131296652;
    public static final int id7f090198 = 2131296664;
    public static final int id7f090199 = 2131296665;
    public static final int id7f09019e = 2131296670;
    public static final int id7f0901a2 = 2131296674;
    public static final int id7f090250 = 2131296848;
    public static final int id7f090266 = 2131296870;
    public static final int id7f09028c = 2131296908;
    public static final int id7f0902a6 = 2131296934;
    public static final int id7f0902af = 2131296943;
    public static final int id7f0902b0 = 2131296944;
    public static final int id7f0902b2 = 2131296946;
    public static final int id7f0902d6 = 2131296982;
    public static final int id7f090302 = 2131297026;
    public static final int id7f090304 = 2131297028;
    public static final int id7f090310 = 2131297040;
    /**
     * 0x7f090327 = 2131297063 is exactly one below id7f090328 at the top of the class, although
     * the two are listed far apart.
     */
    public static final int id7f090327 = 2131297063;

    /**
     * A separate block that starts at 0x7f09085c, that is 2131296256 + 2140 = 2131298396.
     */
    public static final int id7f09085c = 2131298396;
    public static final int id7f09086d = 2131298413;
    public static final int id7f09087d = 2131298429;
    public static final int id7f0908a4 = 2131298468;
    public static final int id7f0908a7 = 2131298471;
    public static final int id7f090906 = 2131298566;
    public static final int id7f090907 = 2131298567;
    public static final int id7f090909 = 2131298569;
    public static final int id7f09090f = 2131298575;
    public static final int id7f090910 = 2131298576;
    /**
     * 0x7f09090f through 0x7f090912 are consecutive, from 2131298575 to 2131298578.
     */
    public static final int id7f090911 = 2131298577;
    public static final int id7f090912 = 2131298578;
    public static final int id7f090981 = 2131298689;
    public static final int id7f0909b6 = 2131298742;
    public static final int id7f0909b8 = 2131298744;
    public static final int id7f0909ba = 2131298746;
    /**
     * 0x7f0909ba through 0x7f0909bd run consecutively from 2131298746, after the gaps at 0x9b6 and
     * 0x9b8.
     */
    public static final int id7f0909bb = 2131298747;
    public static final int id7f0909bc = 2131298748;
    public static final int id7f0909bd = 2131298749;
    public static final int id7f0909fe = 2131298814;
    public static final int id7f090a03 = 2131298819;
    public static final int id7f090a05 = 2131298821;
    public static final int id7f090a08 = 2131298824;
    public static final int id7f090a10 = 2131298832;
    public static final int id7f090a19 = 2131298841;
    public static final int id7f090a34 = 2131298868;
    /**
     * The list drops back again, from 0x7f090a34 to 0x7f0904f4 = 2131297524. This picks up just
     * after id7f0904f2 in the earlier block.
     */
    public static final int id7f0904f4 = 2131297524;
    public static final int id7f0904fd = 2131297533;
    public static final int id7f0904fe = 2131297534;
    public static final int id7f090545 = 2131297605;
    public static final int id7f090568 = 2131297640;
    public static final int id7f09056c = 2131297644;
    public static final int id7f090589 = 2131297673;
    /**
     * 0x7f0905a0 through 0x7f0905a2 are three consecutive ids, 2131297696 to 2131297698.
     */
    public static final int id7f0905a0 = 2131297696;
    public static final int id7f0905a1 = 2131297697;
    public static final int id7f0905a2 = 2131297698;
    public static final int id7f0906a1 = 2131297953;
    /**
     * 0x7f090736 through 0x7f090738 are consecutive, 2131298102 to 2131298104.
     */
    public static final int id7f090736 = 2131298102;
    public static final int id7f090737 = 2131298103;
    public static final int id7f090738 = 2131298104;
    public static final int id7f09076a = 2131298154;
    public static final int id7f09076f = 2131298159;
    public static final int id7f0907a0 = 2131298208;
    public static final int id7f0907d9 = 2131298265;
    public static final int id7f0907da = 2131298266;
    public static final int id7f0907e2 = 2131298274;
    public static final int id7f090827 = 2131298343;
    public static final int id7f090833 = 2131298355;
    /**
     * id7f090833 through id7f090835 run 2131298355 to 2131298357.
     */
    public static final int id7f090834 = 2131298356;
    public static final int id7f090835 = 2131298357;
    public static final int id7f090857 = 2131298391;
    public static final int id7f090858 = 2131298392;
    /**
     * This resumes at 0x7f090a43 = 2131296256 + 2627 = 2131298883, just above the 0x7f090a34
     * listed in the block before.
     */
    public static final int id7f090a43 = 2131298883;
    public static final int id7f090a46 = 2131298886;
    public static final int id7f090ae2 = 2131299042;
    public static final int id7f090ae3 = 2131299043;
    /**
     * 0x7f090aeb through 0x7f090aed are consecutive, 2131299051 to 2131299053.
     */
    public static final int id7f090aeb = 2131299051;
    public static final int id7f090aec = 2131299052;
    public static final int id7f090aed = 2131299053;
    public static final int id7f090b01 = 2131299073;
    public static final int id7f090b40 = 2131299136;
    public static final int id7f090b46 = 2131299142;
    public static final int id7f090b62 = 2131299170;
    public static final int id7f090b65 = 2131299173;
    public static final int id7f090b80 = 2131299200;
    public static final int id7f090b9c = 2131299228;
    public static final int id7f090baa = 2131299242;
    public static final int id7f090bb1 = 2131299249;
    public static final int id7f090bbc = 2131299260;
    public static final int id7f090bea = 2131299306;
    public static final int id7f090beb = 2131299307;
    /**
     * The last entry, 0x7f090bed = 2131296256 + 3053 = 2131299309, is the highest value in the
     * class.
     */
    public static final int id7f090bed = 2131299309;
}
