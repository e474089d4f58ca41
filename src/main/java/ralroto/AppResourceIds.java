/*
 * Holds integer resource ids grouped by kind, each group in a nested holder class with a private
 * constructor so that only its static constants are used. Every constant name spells its value in
 * hexadecimal, so a value can be checked by conversion. StyleableRes pairs attribute arrays with
 * index constants. An index constant names its array by prefix and the entry's id in hex, and its
 * value is that entry's position in the array. Several Attr values reappear as array entries, so
 * both places must agree when a value changes.
 */
package ralroto;

// Resource ids; each constant is named after its hexadecimal id.
public final class AppResourceIds {
    /**
     * Only static constants live here; the private constructor blocks instances.
     */
    private AppResourceIds() {
    }

    /**
     * Worked check: ATTR_7F040038 is 2130968632, and 0x7F000000 (2130706432) plus 0x040038
     * (262200) gives 2130968632.
     */
    public static final class Attr {
        public static final int ATTR_7F040038 = 2130968632;
        public static final int ATTR_7F040202 = 2130969090;

        /**
         * These six values, 2130969092 through 2130969097, are also SEVEN_ATTRS entries 0 to 5, in
         * the same order.
         */
        public static final int ATTR_7F040204 = 2130969092;
        public static final int ATTR_7F040205 = 2130969093;
        public static final int ATTR_7F040206 = 2130969094;
        public static final int ATTR_7F040207 = 2130969095;
        public static final int ATTR_7F040208 = 2130969096;
        public static final int ATTR_7F040209 = 2130969097;
        /**
         * ATTR_7F04020B to ATTR_7F04020D equal TEN_ATTRS entries 6 to 8.
         */
        public static final int ATTR_7F04020B = 2130969099;
        public static final int ATTR_7F04020C = 2130969100;
        public static final int ATTR_7F04020D = 2130969101;
        /**
         * Equals TEN_ATTRS entry 9, the last entry of that array.
         */
        public static final int ATTR_7F040565 = 2130969957;

        private Attr() {
        }
    }

    /**
     * Example: 2131100392 is 0x7F0602E8, since 0x0602E8 is 393960 and 2130706432 plus 393960 gives
     * 2131100392.
     */
    public static final class StringRes {
        public static final int STRING_7F0602E8 = 2131100392;
        public static final int STRING_7F0602E9 = 2131100393;
        public static final int STRING_7F06032E = 2131100462;
        public static final int STRING_7F060330 = 2131100464;

        private StringRes() {
        }
    }

    /**
     * Two runs of consecutive values, 0x7F070077 to 0x7F07007D and 0x7F0702DB to 0x7F0702E9. For
     * example, DIMEN_7F07007A is 2131165306.
     */
    public static final class DimenRes {
        public static final int DIMEN_7F070077 = 2131165303;
        public static final int DIMEN_7F070078 = 2131165304;
        public static final int DIMEN_7F070079 = 2131165305;
        public static final int DIMEN_7F07007A = 2131165306;
        public static final int DIMEN_7F07007B = 2131165307;
        public static final int DIMEN_7F07007C = 2131165308;
        public static final int DIMEN_7F07007D = 2131165309;
        public static final int DIMEN_7F0702DB = 2131165915;
        public static final int DIMEN_7F0702DC = 2131165916;
        public static final int DIMEN_7F0702DD = 2131165917;
        public static final int DIMEN_7F0702DE = 2131165918;
        public static final int DIMEN_7F0702DF = 2131165919;
        public static final int DIMEN_7F0702E0 = 2131165920;
        public static final int DIMEN_7F0702E1 = 2131165921;
        public static final int DIMEN_7F0702E2 = 2131165922;
        public static final int DIMEN_7F0702E3 = 2131165923;
        public static final int DIMEN_7F0702E4 = 2131165924;
        public static final int DIMEN_7F0702E5 = 2131165925;
        public static final int DIMEN_7F0702E6 = 2131165926;
        public static final int DIMEN_7F0702E7 = 2131165927;
        public static final int DIMEN_7F0702E8 = 2131165928;
        public static final int DIMEN_7F0702E9 = 2131165929;

        private DimenRes() {
        }
    }


    /**
     * Twelve consecutive values from 2131231480 to 2131231491. The hex names roll over from
     * 0x7F0802FF to 0x7F080300 while the decimal values simply step from 2131231487 to 2131231488.
     */
    public static final class DrawableRes {
        public static final int DRAWABLE_7F0802F8 = 2131231480;
        public static final int DRAWABLE_7F0802F9 = 2131231481;
        public static final int DRAWABLE_7F0802FA = 2131231482;
        public static final int DRAWABLE_7F0802FB = 2131231483;
        public static final int DRAWABLE_7F0802FC = 2131231484;
        public static final int DRAWABLE_7F0802FD = 2131231485;
        public static final int DRAWABLE_7F0802FE = 2131231486;
        public static final int DRAWABLE_7F0802FF = 2131231487;
        public static final int DRAWABLE_7F080300 = 2131231488;
        public static final int DRAWABLE_7F080301 = 2131231489;
        public static final int DRAWABLE_7F080302 = 2131231490;
        public static final int DRAWABLE_7F080303 = 2131231491;

        private DrawableRes() {
        }
    }

    /**
     * The values are not contiguous, so neighbouring constants can differ by more than one. For
     * example, ID_RES_7F090050 is 2131296336 and the next is 2131296338.
     */
    public static final class IdRes {
        public static final int ID_RES_7F090050 = 2131296336;
        public static final int ID_RES_7F090052 = 2131296338;
        public static final int ID_RES_7F090053 = 2131296339;
        public static final int ID_RES_7F09005A = 2131296346;
        public static final int ID_RES_7F09006A = 2131296362;
        public static final int ID_RES_7F090081 = 2131296385;
        public static final int ID_RES_7F09009E = 2131296414;
        public static final int ID_RES_7F09011E = 2131296542;
        public static final int ID_RES_7F09025E = 2131296862;
        public static final int ID_RES_7F0902A8 = 2131296936;
        public static final int ID_RES_7F0902A9 = 2131296937;
        public static final int ID_RES_7F0902EA = 2131297002;
        public static final int ID_RES_7F0902EF = 2131297007;
        public static final int ID_RES_7F09052C = 2131297580;
        public static final int ID_RES_7F09052D = 2131297581;
        public static final int ID_RES_7F09062D = 2131297837;
        public static final int ID_RES_7F090631 = 2131297841;
        public static final int ID_RES_7F090632 = 2131297842;
        public static final int ID_RES_7F090633 = 2131297843;
        public static final int ID_RES_7F09071D = 2131298077;
        public static final int ID_RES_7F090720 = 2131298080;
        public static final int ID_RES_7F0907FA = 2131298298;
        public static final int ID_RES_7F0907FB = 2131298299;
        public static final int ID_RES_7F0907FC = 2131298300;
        public static final int ID_RES_7F090803 = 2131298307;
        public static final int ID_RES_7F090809 = 2131298313;

        public static final int ID_RES_7F090821 = 2131298337;
        public static final int ID_RES_7F090824 = 2131298340;

        private IdRes() {
        }
    }

    /**
     * Check: 0x7F0A0035 is 2130706432 plus 655413, which gives 2131361845.
     */
    public static final class AnimatorRes {
        public static final int ANIMATOR_7F0A0035 = 2131361845;

        private AnimatorRes() {
        }
    }

    /**
     * LAYOUT_7F0C0197 is 2131493271, because 0x0C0197 is 786839.
     */
    public static final class LayoutRes {
        public static final int LAYOUT_7F0C0197 = 2131493271;
        public static final int LAYOUT_7F0C0198 = 2131493272;
        public static final int LAYOUT_7F0C019F = 2131493279;
        public static final int LAYOUT_7F0C01A0 = 2131493280;
        public static final int LAYOUT_7F0C01A4 = 2131493284;
        public static final int LAYOUT_7F0C01A5 = 2131493285;

        private LayoutRes() {
        }
    }


    /**
     * 0x1103F1 is 1115121, and adding it to 2130706432 gives 2131821553.
     */
    public static final class StyleRes {
        public static final int STYLE_RES_7F1103F1 = 2131821553;


        private StyleRes() {
        }
    }

    /**
     * COLOR_7F1201CB is 2131886539, because 0x1201CB is 1180107.
     */
    public static final class ColorRes {
        public static final int COLOR_7F1201CB = 2131886539;
        public static final int COLOR_7F1201CC = 2131886540;
        public static final int COLOR_7F1201CE = 2131886542;
        public static final int COLOR_7F1201D1 = 2131886545;
        public static final int COLOR_7F1201D3 = 2131886547;
        public static final int COLOR_7F120330 = 2131886896;
        public static final int COLOR_7F120331 = 2131886897;

        private ColorRes() {
        }
    }


    // Index constants give the position of an attribute within their attribute array.
    public static final class StyleableRes {


        /**
         * Each TWELVE_ATTRS index names the id found at that position. Index 0 holds 16843165,
         * which is 0x0101019D.
         */
        public static final int TWELVE_ATTRS_INDEX_ANDROID_0101019D = 0;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_0101019E = 1;

        public static final int TWELVE_ATTRS_INDEX_ANDROID_010101A1 = 2;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_010101A2 = 3;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_010101A3 = 4;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_010101A4 = 5;
        /**
         * The ids jump from 0x010101A4 to 0x01010201 here, so an index is a position in the array
         * and never an offset computed from the id.
         */
        public static final int TWELVE_ATTRS_INDEX_ANDROID_01010201 = 6;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_0101020B = 7;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_01010510 = 8;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_01010511 = 9;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_01010512 = 10;
        public static final int TWELVE_ATTRS_INDEX_ANDROID_01010513 = 11;


        /**
         * All five entries ascend. The first three are ids under 0x7F000000 and carry ANDROID in
         * their index names; entry 3 equals Attr.ATTR_7F040038.
         */
        public static final int[] FIVE_ATTRS =
                new int[]{16843173, 16843551, 16844359, 2130968632, 2130969199};


        /**
         * Seven consecutive ids, 2130969092 to 2130969098, read through SEVEN_ATTRS_INDEX_7F040204
         * to SEVEN_ATTRS_INDEX_7F04020A.
         */
        public static final int[] SEVEN_ATTRS =
                new int[]{2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098};


        /**
         * These indices belong to TWO_ATTRS, which is declared further down. Entry 1 is 16844052,
         * which is 0x01010514.
         */
        public static final int TWO_ATTRS_INDEX_ANDROID_010101A5 = 0;
        public static final int TWO_ATTRS_INDEX_ANDROID_01010514 = 1;
        /**
         * The ten entries ascend. The five ANDROID ids come first, at indices 0 to 4, and the app
         * ids follow at 5 to 9.
         */
        public static final int[] TEN_ATTRS =
                new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969090, 2130969099, 2130969100, 2130969101, 2130969957};


        /**
         * Indices 0 to 11 are declared above. For example, entry 8 is 16844048, which is
         * 0x01010510.
         */
        public static final int[] TWELVE_ATTRS =
                new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};


        /**
         * These index FIVE_ATTRS, not the TWO_ATTRS array declared next to them; the prefix always
         * tells which array an index belongs to.
         */
        public static final int FIVE_ATTRS_INDEX_ANDROID_010101A5 = 0;
        public static final int FIVE_ATTRS_INDEX_ANDROID_0101031F = 1;
        public static final int FIVE_ATTRS_INDEX_ANDROID_01010647 = 2;
        public static final int FIVE_ATTRS_INDEX_7F040038 = 3;
        public static final int FIVE_ATTRS_INDEX_7F04026F = 4;
        /**
         * The first entry, 16843173, is also entry 0 of FIVE_ATTRS. Each array keeps its own
         * positions.
         */
        public static final int[] TWO_ATTRS =
                new int[]{16843173, 16844052};


        public static final int SEVEN_ATTRS_INDEX_7F040204 = 0;
        public static final int SEVEN_ATTRS_INDEX_7F040205 = 1;
        public static final int SEVEN_ATTRS_INDEX_7F040206 = 2;
        public static final int SEVEN_ATTRS_INDEX_7F040207 = 3;
        public static final int SEVEN_ATTRS_INDEX_7F040208 = 4;
        public static final int SEVEN_ATTRS_INDEX_7F040209 = 5;
        /**
         * Entry 6 is 2130969098, which is 0x7F04020A.
         */
        public static final int SEVEN_ATTRS_INDEX_7F04020A = 6;

        /**
         * Every array in this class is in ascending order. Inserting an entry shifts every later
         * position, so the index constants after it must be renumbered.
         */
        public static final int TEN_ATTRS_INDEX_ANDROID_01010532 = 0;
        public static final int TEN_ATTRS_INDEX_ANDROID_01010533 = 1;
        public static final int TEN_ATTRS_INDEX_ANDROID_0101053F = 2;
        public static final int TEN_ATTRS_INDEX_ANDROID_0101056F = 3;
        public static final int TEN_ATTRS_INDEX_ANDROID_01010570 = 4;
        /**
         * TEN_ATTRS[5] is 2130969090, which is Attr.ATTR_7F040202 and the first app id after the
         * five ANDROID entries.
         */
        public static final int TEN_ATTRS_INDEX_7F040202 = 5;
        public static final int TEN_ATTRS_INDEX_7F04020B = 6;
        public static final int TEN_ATTRS_INDEX_7F04020C = 7;
        public static final int TEN_ATTRS_INDEX_7F04020D = 8;
        public static final int TEN_ATTRS_INDEX_7F040565 = 9;

        /**
         * Only static members live here; the private constructor blocks instances.
         */
        private StyleableRes() {
        }
    }
}
