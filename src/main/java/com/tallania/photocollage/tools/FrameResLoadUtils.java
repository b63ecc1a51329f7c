/*
 * Builds three palettes of IMiscColor entries from Android color, mipmap and drawable resource
 * ids: plain colors, gradients and patterns. Each loader keeps one static list per palette,
 * creates it on its first call, clears it, refills it through buildIMiscColorObj in a fixed order,
 * and returns that same list object. A list handed out earlier is therefore emptied and refilled
 * by the next call to the same loader, so callers see the new contents through their old
 * reference. The plain-color and pattern palettes are padded with EMPTY entries whose count is
 * half of superLength: padding goes at the front for plain colors and at the end for patterns.
 * Nothing here is synchronized, so the shared lists assume calls from one thread at a time.
 */
package com.tallania.photocollage.tools;

import com.tallania.photocollage.R;
import com.tallania.photocollage.api.IMiscColor;

import java.util.ArrayList;

/**
 * 用于获取边框素材资源工具
 */
public class FrameResLoadUtils {
    /**
     * Backing list for loadNormalColor, shared across all its calls; it stays null until the first
     * call and is then reused rather than replaced.
     */
    private static ArrayList<IMiscColor> miscColorList;
    /**
     * Backing list for loadGradientColor, created lazily and reused across calls in the same way
     * as miscColorList.
     */
    private static ArrayList<IMiscColor> miscGradientColorList;
    /**
     * Backing list for loadPatternColor, created lazily and reused across calls; its length
     * depends on the arguments of the latest call.
     */
    private static ArrayList<IMiscColor> miscPatternColorList;

    /**
     * Returns the plain-color palette as num EMPTY placeholders followed by 40 PURE entries for
     * font_color_1 through font_color_40. For example, superLength 5 gives num 2, so indices 0 and
     * 1 are empty, font_color_1 sits at index 2, and the list holds 42 entries. A superLength of
     * 0, 1 or any negative value adds no padding, and the list holds just the 40 colors.
     */
    public static ArrayList<IMiscColor> loadNormalColor(int superLength) {
        // The list is created only once; later calls reuse the instance that earlier callers may
        // still hold.
        if (miscColorList == null) {
            miscColorList = new ArrayList<>();
        }
        // Clearing is needed because the list is reused; without it, each call would append
        // another full set of padding and colors after the previous one.
        miscColorList.clear();

        // Integer division drops the remainder, so odd values round down (7 gives 3). A negative
        // superLength gives a num of zero or less, and the loop below then does not run.
        int num = superLength / 2;
        for (int i = 0; i < num; i++) {
            // Placeholders use font_color_0 for both ids and come before the real colors, so every
            // real color's index is shifted by num.
            miscColorList.add(buildIMiscColorObj(R.color.font_color_0, R.color.font_color_0, IMiscColor.ColorType.EMPTY));
        }

        // For a PURE entry the same color resource id is passed as both the thumbnail id and the
        // source id.
        miscColorList.add(buildIMiscColorObj(R.color.font_color_1, R.color.font_color_1, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_2, R.color.font_color_2, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_3, R.color.font_color_3, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_4, R.color.font_color_4, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_5, R.color.font_color_5, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_6, R.color.font_color_6, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_7, R.color.font_color_7, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_8, R.color.font_color_8, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_9, R.color.font_color_9, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_10, R.color.font_color_10, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_11, R.color.font_color_11, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_12, R.color.font_color_12, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_13, R.color.font_color_13, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_14, R.color.font_color_14, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_15, R.color.font_color_15, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_16, R.color.font_color_16, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_17, R.color.font_color_17, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_18, R.color.font_color_18, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_19, R.color.font_color_19, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_20, R.color.font_color_20, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_21, R.color.font_color_21, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_22, R.color.font_color_22, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_23, R.color.font_color_23, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_24, R.color.font_color_24, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_25, R.color.font_color_25, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_26, R.color.font_color_26, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_27, R.color.font_color_27, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_28, R.color.font_color_28, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_29, R.color.font_color_29, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_30, R.color.font_color_30, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_31, R.color.font_color_31, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_32, R.color.font_color_32, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_33, R.color.font_color_33, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_34, R.color.font_color_34, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_35, R.color.font_color_35, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_36, R.color.font_color_36, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_37, R.color.font_color_37, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_38, R.color.font_color_38, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_39, R.color.font_color_39, IMiscColor.ColorType.PURE));
        miscColorList.add(buildIMiscColorObj(R.color.font_color_40, R.color.font_color_40, IMiscColor.ColorType.PURE));

        // Returns the shared static list itself, so a later call to this method changes what the
        // caller sees.
        return miscColorList;
    }

    /**
     * Returns the gradient palette of 32 GRADIENT entries in the order they are added. This
     * palette takes no length argument and has no EMPTY padding, so its size is always 32.
     */
    public static ArrayList<IMiscColor> loadGradientColor() {
        if (miscGradientColorList == null) {
            miscGradientColorList = new ArrayList<>();
        }
        // Clearing keeps repeated calls from appending a second copy of the 32 gradients to the
        // reused list.
        miscGradientColorList.clear();
        // Each entry pairs a mipmap thumbnail (first argument) with the drawable of the same
        // number (second argument). The numbering skips some values, so list indices do not match
        // the numbers in the names.
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_002_thumb, R.drawable.gra_002, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_003_thumb, R.drawable.gra_003, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_004_thumb, R.drawable.gra_004, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_005_thumb, R.drawable.gra_005, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_006_thumb, R.drawable.gra_006, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_007_thumb, R.drawable.gra_007, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_010_thumb, R.drawable.gra_010, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_011_thumb, R.drawable.gra_011, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_013_thumb, R.drawable.gra_013, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_015_thumb, R.drawable.gra_015, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_020_thumb, R.drawable.gra_020, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_021_thumb, R.drawable.gra_021, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_022_thumb, R.drawable.gra_022, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_023_thumb, R.drawable.gra_023, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_024_thumb, R.drawable.gra_024, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_025_thumb, R.drawable.gra_025, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_026_thumb, R.drawable.gra_026, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_027_thumb, R.drawable.gra_027, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_028_thumb, R.drawable.gra_028, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_029_thumb, R.drawable.gra_029, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_030_thumb, R.drawable.gra_030, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_031_thumb, R.drawable.gra_031, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_032_thumb, R.drawable.gra_032, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_033_thumb, R.drawable.gra_033, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_034_thumb, R.drawable.gra_034, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_035_thumb, R.drawable.gra_035, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_036_thumb, R.drawable.gra_036, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_037_thumb, R.drawable.gra_037, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_038_thumb, R.drawable.gra_038, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_039_thumb, R.drawable.gra_039, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_040_thumb, R.drawable.gra_040, IMiscColor.ColorType.GRADIENT));
        miscGradientColorList.add(buildIMiscColorObj(R.mipmap.gra_041_thumb, R.drawable.gra_041, IMiscColor.ColorType.GRADIENT));

        // Returns the shared static list rather than a copy, like the other loaders.
        return miscGradientColorList;
    }

    /**
     * Returns the pattern palette: 46 fixed PATTERN entries, then 10 more when isCharge is true,
     * then num EMPTY placeholders at the end. Trace with superLength 4: num is 2, so the list
     * holds 46 + 10 + 2 = 58 entries when isCharge is true and 46 + 2 = 48 when it is false.
     * Padding is at the end, unlike loadNormalColor, so the indices of the real patterns do not
     * depend on superLength.
     */
    public static ArrayList<IMiscColor> loadPatternColor(int superLength, boolean isCharge) {
        if (miscPatternColorList == null) {
            miscPatternColorList = new ArrayList<>();
        }
        // Clearing is required because both the optional block and the padding change the list
        // length between calls; without it, older entries would stay in front of the new ones.
        miscPatternColorList.clear();

        // num is computed here but used only after the fixed and optional entries are added, so
        // the placeholders always come last.
        int num = superLength / 2;
        // Thumbnail and source ids are paired by position and their numbers do not run in step.
        // For example, gis_a_147 pairs with gis_patten_a_016 and gis_a_148 with gis_patten_a_015.
        // Reordering or editing one side of a line without the other would show one pattern's
        // thumbnail for a different pattern's image.
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_147, R.drawable.gis_patten_a_016, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_148, R.drawable.gis_patten_a_015, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_178, R.drawable.gis_patten_a_017, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_149, R.drawable.gis_patten_a_014, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_150, R.drawable.gis_patten_a_013, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_151, R.drawable.gis_patten_a_012, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_152, R.drawable.gis_patten_a_011, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_153, R.drawable.gis_patten_a_010, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_154, R.drawable.gis_patten_a_009, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_155, R.drawable.gis_patten_a_008, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_156, R.drawable.gis_patten_a_007, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_157, R.drawable.gis_patten_a_006, IMiscColor.ColorType.PATTERN));
        // The thumbnail numbers skip 158 here, and gis_a_163 and gis_a_178 appear out of numeric
        // order elsewhere. The list order is set purely by the order of these add calls.
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_159, R.drawable.gis_patten_a_004, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_160, R.drawable.gis_patten_a_003, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_161, R.drawable.gis_patten_a_002, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_162, R.drawable.gis_patten_a_001, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_164, R.drawable.gis_patten_a_031, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_165, R.drawable.gis_patten_a_030, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_166, R.drawable.gis_patten_a_029, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_167, R.drawable.gis_patten_a_028, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_168, R.drawable.gis_patten_a_027, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_169, R.drawable.gis_patten_a_026, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_170, R.drawable.gis_patten_a_025, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_171, R.drawable.gis_patten_a_024, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_172, R.drawable.gis_patten_a_023, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_173, R.drawable.gis_patten_a_022, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_174, R.drawable.gis_patten_a_021, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_175, R.drawable.gis_patten_a_020, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_176, R.drawable.gis_patten_a_019, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_177, R.drawable.gis_patten_a_018, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_179, R.drawable.gis_patten_a_047, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_180, R.drawable.gis_patten_a_046, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_181, R.drawable.gis_patten_a_045, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_182, R.drawable.gis_patten_a_044, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_183, R.drawable.gis_patten_a_043, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_184, R.drawable.gis_patten_a_042, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_185, R.drawable.gis_patten_a_041, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_186, R.drawable.gis_patten_a_040, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_187, R.drawable.gis_patten_a_039, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_188, R.drawable.gis_patten_a_038, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_189, R.drawable.gis_patten_a_037, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_190, R.drawable.gis_patten_a_036, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_191, R.drawable.gis_patten_a_035, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_192, R.drawable.gis_patten_a_034, IMiscColor.ColorType.PATTERN));
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_193, R.drawable.gis_patten_a_033, IMiscColor.ColorType.PATTERN));
        // This is the last of the 46 entries added on every call, so index 45 is the final fixed
        // pattern in both modes.
        miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_a_163, R.drawable.gis_patten_a_032, IMiscColor.ColorType.PATTERN));

        // The ten optional entries go after the fixed patterns and before the padding, so they
        // fill indices 46 to 55 when present. The first placeholder is then at index 56 instead of
        // 46.
        if (isCharge) {
            // These entries pair a charge thumbnail with the drawable of the same number, from 41
            // through 50.
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_41, R.drawable.pattern_41, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_42, R.drawable.pattern_42, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_43, R.drawable.pattern_43, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_44, R.drawable.pattern_44, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_45, R.drawable.pattern_45, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_46, R.drawable.pattern_46, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_47, R.drawable.pattern_47, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_48, R.drawable.pattern_48, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_49, R.drawable.pattern_49, IMiscColor.ColorType.PATTERN));
            miscPatternColorList.add(buildIMiscColorObj(R.mipmap.gis_pattern_charge_50, R.drawable.pattern_50, IMiscColor.ColorType.PATTERN));
        }

        // Trailing placeholders reuse font_color_0 for both ids with type EMPTY, matching the
        // padding in loadNormalColor.
        for (int i = 0; i < num; i++) {
            miscPatternColorList.add(buildIMiscColorObj(R.color.font_color_0, R.color.font_color_0, IMiscColor.ColorType.EMPTY));
        }
        // Returns the shared static list; its size reflects only the most recent call's
        // superLength and isCharge.
        return miscPatternColorList;
    }

    /**
     * Creates a new IMiscColor on every call and fills in its thumbnail id, source id and type
     * from the arguments, without checking them. Every loader builds its entries through this
     * method, so the entries inside a list are distinct objects even though the list itself is
     * shared.
     */
    public static IMiscColor buildIMiscColorObj(int thumImgResId, int sourceImgResId, IMiscColor.ColorType colorType) {
        IMiscColor tempColorResObj = new IMiscColor();
        tempColorResObj.setMiscThumbnailColorResId(thumImgResId);
        tempColorResObj.setMisSourceColorResId(sourceImgResId);
        tempColorResObj.setMisColorType(colorType);
        // Returns the new object, and this method keeps no reference to it, unlike the static
        // palette lists.
        return tempColorResObj;
    }
}
