/*
 * Holds three tables of fifteen product codes, one table for each channel. For Xiaomi, entry N is
 * billed for goods id N written with three digits. China Unicom and China Telecom are both reached
 * through one shared shuffle of the goods ids, so goods "001" bills their entry 3. The tests look
 * the fields up by name as a prefix plus a number, so renaming a field breaks them.
 */
package com.dratarex.gamesdk.constant;

/**
 * Product codes of the three channel tables. These are placeholders: a game replaces each with the
 * code that the channel issued for that product.
 */
public class SdkConstant {

    // Xiaomi
    public static final String migoodsId1 = "mi001";
    /**
     * Entries 2 to 15 follow the same pattern: getMiGoodsId maps goods "007" to migoodsId7.
     */
    public static final String migoodsId2 = "mi002";
    public static final String migoodsId3 = "mi003";
    public static final String migoodsId4 = "mi004";
    public static final String migoodsId5 = "mi005";
    public static final String migoodsId6 = "mi006";
    public static final String migoodsId7 = "mi007";
    public static final String migoodsId8 = "mi008";
    public static final String migoodsId9 = "mi009";
    public static final String migoodsId10 = "mi010";
    public static final String migoodsId11 = "mi011";
    public static final String migoodsId12 = "mi012";
    public static final String migoodsId13 = "mi013";
    public static final String migoodsId14 = "mi014";
    public static final String migoodsId15 = "mi015";

    // China Unicom
    public static final String ugoodsId1 = "u001";
    /**
     * The shuffle {3, 5, 14, 15, 2, 6, 1, 11, 8, 10, 12, 4, 13, 7, 9} applies here: the position
     * is the goods id and the value is the entry, so goods "002" bills ugoodsId5.
     */
    public static final String ugoodsId2 = "u002";
    public static final String ugoodsId3 = "u003";
    public static final String ugoodsId4 = "u004";
    public static final String ugoodsId5 = "u005";
    public static final String ugoodsId6 = "u006";
    public static final String ugoodsId7 = "u007";
    public static final String ugoodsId8 = "u008";
    public static final String ugoodsId9 = "u009";
    public static final String ugoodsId10 = "u010";
    public static final String ugoodsId11 = "u011";
    public static final String ugoodsId12 = "u012";
    public static final String ugoodsId13 = "u013";
    public static final String ugoodsId14 = "u014";
    public static final String ugoodsId15 = "u015";

    // China Telecom
    public static final String tgoodsId1 = "t001";
    /**
     * The same shuffle as the Unicom table, so goods "015" bills tgoodsId9.
     */
    public static final String tgoodsId2 = "t002";
    public static final String tgoodsId3 = "t003";
    public static final String tgoodsId4 = "t004";
    public static final String tgoodsId5 = "t005";
    public static final String tgoodsId6 = "t006";
    public static final String tgoodsId7 = "t007";
    public static final String tgoodsId8 = "t008";
    public static final String tgoodsId9 = "t009";
    public static final String tgoodsId10 = "t010";
    public static final String tgoodsId11 = "t011";
    public static final String tgoodsId12 = "t012";
    public static final String tgoodsId13 = "t013";
    public static final String tgoodsId14 = "t014";
    public static final String tgoodsId15 = "t015";
}
