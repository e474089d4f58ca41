/*
 * Holds integer resource ids grouped by kind, each group in a nested holder class with a private
 * constructor. Every constant name spells its value in hexadecimal. Styleable holds two attribute
 * arrays with index constants whose values are positions in those arrays. Many Attr values are
 * entries of those arrays, but some are left out of them, so an index can never be worked out from
 * an id's value. Changing an array means checking every index that names it.
 */
package resids;

// Resource ids; each constant is named after its hexadecimal id.
public final class ResourceIds {
    /**
     * Only static members live here; the private constructor blocks instances.
     */
    private ResourceIds() {
    }

    /**
     * Declaration order is not numeric order, because the 0x7F0402BD and 0x7F0402BE entries sit
     * among the 0x7F04046x values. Example: ATTR_7F04044E is 2130969678, because 0x04044E is
     * 263246.
     */
    public static final class Attr {
        public static final int ATTR_7F04044E = 2130969678;
        public static final int ATTR_7F04044F = 2130969679;
        public static final int ATTR_7F040450 = 2130969680;
        public static final int ATTR_7F040451 = 2130969681;
        public static final int ATTR_7F040452 = 2130969682;
        public static final int ATTR_7F040453 = 2130969683;
        public static final int ATTR_7F040454 = 2130969684;
        public static final int ATTR_7F040455 = 2130969685;
        public static final int ATTR_7F040456 = 2130969686;
        public static final int ATTR_7F040457 = 2130969687;
        public static final int ATTR_7F040458 = 2130969688;
        public static final int ATTR_7F040459 = 2130969689;
        public static final int ATTR_7F04045A = 2130969690;
        public static final int ATTR_7F04045B = 2130969691;
        public static final int ATTR_7F04045C = 2130969692;
        public static final int ATTR_7F04045D = 2130969693;
        public static final int ATTR_7F04045E = 2130969694;
        public static final int ATTR_7F04045F = 2130969695;
        public static final int ATTR_7F040460 = 2130969696;
        public static final int ATTR_7F040461 = 2130969697;
        /**
         * Attr declares 0x7F040466 to 0x7F040471, but none of these values appear in ATTRS.
         */
        public static final int ATTR_7F040466 = 2130969702;
        public static final int ATTR_7F040467 = 2130969703;
        public static final int ATTR_7F040468 = 2130969704;
        public static final int ATTR_7F040469 = 2130969705;
        public static final int ATTR_7F04046A = 2130969706;
        public static final int ATTR_7F04046B = 2130969707;
        /**
         * Together with ATTR_7F0402BE, this value makes up Styleable.TWO_ATTRS.
         */
        public static final int ATTR_7F0402BD = 2130969277;
        public static final int ATTR_7F04046C = 2130969708;
        public static final int ATTR_7F0402BE = 2130969278;
        public static final int ATTR_7F04046D = 2130969709;
        public static final int ATTR_7F040436 = 2130969654;
        public static final int ATTR_7F04046E = 2130969710;
        public static final int ATTR_7F040437 = 2130969655;
        public static final int ATTR_7F04046F = 2130969711;
        public static final int ATTR_7F040438 = 2130969656;
        public static final int ATTR_7F040470 = 2130969712;
        public static final int ATTR_7F040439 = 2130969657;
        public static final int ATTR_7F040471 = 2130969713;
        public static final int ATTR_7F04043A = 2130969658;
        public static final int ATTR_7F04043B = 2130969659;
        public static final int ATTR_7F04043C = 2130969660;
        public static final int ATTR_7F04043D = 2130969661;
        public static final int ATTR_7F04043E = 2130969662;
        public static final int ATTR_7F04043F = 2130969663;
        public static final int ATTR_7F040440 = 2130969664;
        public static final int ATTR_7F040441 = 2130969665;
        public static final int ATTR_7F040442 = 2130969666;
        public static final int ATTR_7F040443 = 2130969667;
        public static final int ATTR_7F040444 = 2130969668;
        public static final int ATTR_7F040445 = 2130969669;
        public static final int ATTR_7F040446 = 2130969670;
        public static final int ATTR_7F040447 = 2130969671;
        public static final int ATTR_7F040448 = 2130969672;
        public static final int ATTR_7F040449 = 2130969673;
        public static final int ATTR_7F04044A = 2130969674;
        public static final int ATTR_7F04044B = 2130969675;
        public static final int ATTR_7F04044C = 2130969676;
        public static final int ATTR_7F04044D = 2130969677;

        private Attr() {
        }
    }

    /**
     * ID_7F090009 is 2131296265, because 0x090009 is 589833. The values are not contiguous.
     */
    public static final class Id {
        public static final int ID_7F090009 = 2131296265;
        public static final int ID_7F09000A = 2131296266;
        public static final int ID_7F09000D = 2131296269;
        public static final int ID_7F090018 = 2131296280;
        public static final int ID_7F09001D = 2131296285;
        public static final int ID_7F0907D4 = 2131298260;


        private Id() {
        }
    }

    /**
     * STYLE_7F1103E8 is 2131821544, and the next value is one higher.
     */
    public static final class Style {
        public static final int STYLE_7F1103E8 = 2131821544;
        public static final int STYLE_7F1103E9 = 2131821545;

        private Style() {
        }
    }

    /**
     * 0x12018A is 1180042, and adding it to 2130706432 gives 2131886474.
     */
    public static final class Extra {
        public static final int EXTRA_7F12018A = 2131886474;

        private Extra() {
        }
    }

    // Index constants give the position of an attribute within their attribute array.
    public static final class Styleable {

        /**
         * Positions 25 to 36 of ATTRS are declared ahead of positions 0 to 24. Declaration order
         * has no effect; only the values count. ATTRS[25] is 2130969686, which is 0x7F040456.
         */
        public static final int ATTRS_INDEX_7F040456 = 25;
        public static final int ATTRS_INDEX_7F040457 = 26;
        public static final int ATTRS_INDEX_7F040458 = 27;
        public static final int ATTRS_INDEX_7F040459 = 28;
        public static final int ATTRS_INDEX_7F04045A = 29;
        public static final int ATTRS_INDEX_7F04045B = 30;
        public static final int ATTRS_INDEX_7F04045C = 31;
        public static final int ATTRS_INDEX_7F04045D = 32;
        public static final int ATTRS_INDEX_7F04045E = 33;
        public static final int ATTRS_INDEX_7F04045F = 34;
        public static final int ATTRS_INDEX_7F040460 = 35;
        public static final int ATTRS_INDEX_7F040461 = 36;

        /**
         * TWO_ATTRS[0] is 2130969277, which is 0x7F0402BD.
         */
        public static final int TWO_ATTRS_INDEX_7F0402BD = 0;
        public static final int TWO_ATTRS_INDEX_7F0402BE = 1;

        /**
         * ATTRS begins with two ids under 0x7F000000, 16842986 (0x010100EA) and 16842987.
         */
        public static final int ATTRS_INDEX_ANDROID_010100EA = 0;
        public static final int ATTRS_INDEX_ANDROID_010100EB = 1;
        /**
         * 0x7F040437 is left out of ATTRS, so 0x7F040436 is at 2 and 0x7F040438 follows at 3.
         */
        public static final int ATTRS_INDEX_7F040436 = 2;
        public static final int ATTRS_INDEX_7F040438 = 3;
        public static final int ATTRS_INDEX_7F040439 = 4;
        public static final int ATTRS_INDEX_7F04043A = 5;
        /**
         * 0x7F04043B to 0x7F040440 are left out, so the index moves from 5 straight to 6 while the
         * id jumps by seven.
         */
        public static final int ATTRS_INDEX_7F040441 = 6;
        public static final int ATTRS_INDEX_7F040442 = 7;
        public static final int ATTRS_INDEX_7F040443 = 8;
        public static final int ATTRS_INDEX_7F040444 = 9;
        public static final int ATTRS_INDEX_7F040445 = 10;
        public static final int ATTRS_INDEX_7F040446 = 11;
        public static final int ATTRS_INDEX_7F040447 = 12;
        /**
         * 0x7F040448 is left out, so index 13 holds 2130969673, which is 0x7F040449.
         */
        public static final int ATTRS_INDEX_7F040449 = 13;
        public static final int ATTRS_INDEX_7F04044A = 14;
        public static final int ATTRS_INDEX_7F04044B = 15;
        public static final int ATTRS_INDEX_7F04044C = 16;
        public static final int ATTRS_INDEX_7F04044D = 17;
        public static final int ATTRS_INDEX_7F04044E = 18;
        public static final int ATTRS_INDEX_7F04044F = 19;
        public static final int ATTRS_INDEX_7F040450 = 20;
        public static final int ATTRS_INDEX_7F040451 = 21;
        public static final int ATTRS_INDEX_7F040452 = 22;
        /**
         * 0x7F040453 is left out, so 0x7F040454 is at 23.
         */
        public static final int ATTRS_INDEX_7F040454 = 23;
        public static final int ATTRS_INDEX_7F040455 = 24;

        /**
         * 37 entries in ascending order, at indices 0 to 36. Adding or removing an entry shifts
         * every later index constant.
         */
        public static final int[] ATTRS = {16842986, 16842987, 2130969654, 2130969656, 2130969657,
                2130969658, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669,
                2130969670, 2130969671, 2130969673, 2130969674, 2130969675, 2130969676,
                2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682,
                2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689,
                2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695,
                2130969696, 2130969697};

        /**
         * Indexed by TWO_ATTRS_INDEX_7F0402BD and TWO_ATTRS_INDEX_7F0402BE.
         */
        public static final int[] TWO_ATTRS = {2130969277, 2130969278};

        /**
         * Only static members live here; the private constructor blocks instances.
         */
        private Styleable() {
        }
    }
}
