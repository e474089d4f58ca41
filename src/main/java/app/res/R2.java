/*
 * Holds compile-time int constants for Android resource ids, with one nested class per resource
 * type, plus styleable tables that pair attribute-id arrays with index constants into them. Every
 * id is written in decimal but equals the hex number in its field name. By the well-known Android
 * layout, the top byte (7f or 01) is the package, the next byte is the type and the low 16 bits
 * are the entry. All members are static final literals, so the file is pure data with no
 * behaviour.
 */
package app.res;

// Fields are named after the resource ids they hold; styleable index fields
// after their attribute array and the attribute at that index.
public final class R2 {

    /**
     * Attribute ids all share the 7f04 prefix; for example res_7f040038 is 0x7f040000 (2130968576)
     * plus 0x38 (56), which gives 2130968632.
     */
    public static final class attr {
        public static final int res_7f040038 = 2130968632;
        public static final int res_7f040151 = 2130968913;
        public static final int res_7f040202 = 2130969090;
        public static final int res_7f040204 = 2130969092;
        public static final int res_7f040205 = 2130969093;
        public static final int res_7f040206 = 2130969094;
        public static final int res_7f040207 = 2130969095;
        public static final int res_7f040208 = 2130969096;
        public static final int res_7f040209 = 2130969097;
        public static final int res_7f04020b = 2130969099;
        public static final int res_7f04020c = 2130969100;
        public static final int res_7f04020d = 2130969101;
        public static final int res_7f04026e = 2130969198;
        public static final int res_7f040279 = 2130969209;
        public static final int res_7f04027a = 2130969210;
        public static final int res_7f04027b = 2130969211;
        public static final int res_7f0402ac = 2130969260;
        public static final int res_7f0402b6 = 2130969270;
        public static final int res_7f0402b7 = 2130969271;
        public static final int res_7f04047f = 2130969727;
        public static final int res_7f040565 = 2130969957;

        /**
         * Private constructors here and in each sibling class stop the holders from being
         * instantiated; they only group constants.
         */
        private attr() {
        }
    }

    /**
     * Colour ids use type byte 06: 0x7f0602e8 is 2130706432 + 0x060000 (393216) + 0x2e8 (744) =
     * 2131100392.
     */
    public static final class color {
        public static final int res_7f0602e8 = 2131100392;
        public static final int res_7f0602e9 = 2131100393;
        public static final int res_7f0602ea = 2131100394;
        public static final int res_7f0602fa = 2131100410;
        public static final int res_7f06032e = 2131100462;
        public static final int res_7f06032f = 2131100463;
        public static final int res_7f060330 = 2131100464;

        private color() {
        }
    }

    /**
     * Dimension ids use type byte 07. Runs such as 7f070077 to 7f07007d are consecutive entries,
     * so each value is one more than the field before it.
     */
    public static final class dimen {
        public static final int res_7f070077 = 2131165303;
        public static final int res_7f070078 = 2131165304;
        public static final int res_7f070079 = 2131165305;
        public static final int res_7f07007a = 2131165306;
        public static final int res_7f07007b = 2131165307;
        public static final int res_7f07007c = 2131165308;
        public static final int res_7f07007d = 2131165309;
        public static final int res_7f0702db = 2131165915;
        public static final int res_7f0702dc = 2131165916;
        public static final int res_7f0702dd = 2131165917;
        public static final int res_7f0702de = 2131165918;
        public static final int res_7f0702df = 2131165919;
        public static final int res_7f0702e0 = 2131165920;
        public static final int res_7f0702e1 = 2131165921;
        public static final int res_7f0702e2 = 2131165922;
        public static final int res_7f0702e3 = 2131165923;
        public static final int res_7f0702e4 = 2131165924;
        public static final int res_7f0702e5 = 2131165925;
        public static final int res_7f0702e6 = 2131165926;
        public static final int res_7f0702e7 = 2131165927;
        public static final int res_7f0702e8 = 2131165928;
        public static final int res_7f0702e9 = 2131165929;
        public static final int res_7f070309 = 2131165961;
        public static final int res_7f07030a = 2131165962;
        public static final int res_7f07030b = 2131165963;
        public static final int res_7f07030c = 2131165964;

        private dimen() {
        }
    }

    /**
     * Drawable ids use type byte 08; all twelve fields are consecutive entries from 0x2f8 to
     * 0x303, with values 2131231480 to 2131231491.
     */
    public static final class drawable {
        public static final int res_7f0802f8 = 2131231480;
        public static final int res_7f0802f9 = 2131231481;
        public static final int res_7f0802fa = 2131231482;
        public static final int res_7f0802fb = 2131231483;
        public static final int res_7f0802fc = 2131231484;
        public static final int res_7f0802fd = 2131231485;
        public static final int res_7f0802fe = 2131231486;
        public static final int res_7f0802ff = 2131231487;
        public static final int res_7f080300 = 2131231488;
        public static final int res_7f080301 = 2131231489;
        public static final int res_7f080302 = 2131231490;
        public static final int res_7f080303 = 2131231491;

        private drawable() {
        }
    }

    /**
     * View ids use type byte 09 and are not in numeric order here: the run from 7f090633 to
     * 7f090835 comes before 7f090043, so a search by value cannot rely on field order.
     */
    public static final class id {
        public static final int res_7f090633 = 2131297843;
        public static final int res_7f09071a = 2131298074;
        public static final int res_7f09071d = 2131298077;
        public static final int res_7f090720 = 2131298080;
        public static final int res_7f0907d7 = 2131298263;
        public static final int res_7f0907dd = 2131298269;
        public static final int res_7f0907fa = 2131298298;
        public static final int res_7f0907fb = 2131298299;
        public static final int res_7f0907fc = 2131298300;
        public static final int res_7f090803 = 2131298307;
        public static final int res_7f090809 = 2131298313;
        public static final int res_7f090821 = 2131298337;
        public static final int res_7f090824 = 2131298340;
        public static final int res_7f090835 = 2131298357;
        public static final int res_7f090043 = 2131296323;
        public static final int res_7f090050 = 2131296336;
        public static final int res_7f090052 = 2131296338;
        public static final int res_7f090053 = 2131296339;
        public static final int res_7f09005a = 2131296346;
        public static final int res_7f09006a = 2131296362;
        public static final int res_7f090081 = 2131296385;
        public static final int res_7f09009e = 2131296414;
        public static final int res_7f0900a1 = 2131296417;
        public static final int res_7f0900f9 = 2131296505;
        public static final int res_7f09011e = 2131296542;
        public static final int res_7f0901e8 = 2131296744;
        public static final int res_7f0901ea = 2131296746;
        public static final int res_7f09025e = 2131296862;
        public static final int res_7f0902a8 = 2131296936;
        public static final int res_7f0902a9 = 2131296937;
        public static final int res_7f0902ea = 2131297002;
        public static final int res_7f0902ef = 2131297007;
        public static final int res_7f090521 = 2131297569;
        public static final int res_7f09052c = 2131297580;
        public static final int res_7f09052d = 2131297581;
        public static final int res_7f0905eb = 2131297771;
        public static final int res_7f09062c = 2131297836;
        public static final int res_7f09062d = 2131297837;
        public static final int res_7f090631 = 2131297841;
        public static final int res_7f090632 = 2131297842;

        private id() {
        }
    }

    /**
     * Integer resource ids use type byte 0a; 0x7f0a0005 is 2131361792 + 5 = 2131361797.
     */
    public static final class integer {
        public static final int res_7f0a0005 = 2131361797;
        public static final int res_7f0a0035 = 2131361845;

        private integer() {
        }
    }

    /**
     * Layout ids use type byte 0c and run without gaps from entry 0x197 to 0x1a5, which makes
     * fifteen entries.
     */
    public static final class layout {
        public static final int res_7f0c0197 = 2131493271;
        public static final int res_7f0c0198 = 2131493272;
        public static final int res_7f0c0199 = 2131493273;
        public static final int res_7f0c019a = 2131493274;
        public static final int res_7f0c019b = 2131493275;
        public static final int res_7f0c019c = 2131493276;
        public static final int res_7f0c019d = 2131493277;
        public static final int res_7f0c019e = 2131493278;
        public static final int res_7f0c019f = 2131493279;
        public static final int res_7f0c01a0 = 2131493280;
        public static final int res_7f0c01a1 = 2131493281;
        public static final int res_7f0c01a2 = 2131493282;
        public static final int res_7f0c01a3 = 2131493283;
        public static final int res_7f0c01a4 = 2131493284;
        public static final int res_7f0c01a5 = 2131493285;

        private layout() {
        }
    }

    /**
     * The single string id uses type byte 11 and is 2131820544 + 0x3f1 (1009) = 2131821553.
     */
    public static final class string {
        public static final int res_7f1103f1 = 2131821553;

        private string() {
        }
    }

    /**
     * Style ids use type byte 12. Ten of them run consecutively from 0x1cb to 0x1d4, with three
     * more entries at 0x330, 0x331 and 0x442.
     */
    public static final class style {
        public static final int res_7f1201cb = 2131886539;
        public static final int res_7f1201cc = 2131886540;
        public static final int res_7f1201cd = 2131886541;
        public static final int res_7f1201ce = 2131886542;
        public static final int res_7f1201cf = 2131886543;
        public static final int res_7f1201d0 = 2131886544;
        public static final int res_7f1201d1 = 2131886545;
        public static final int res_7f1201d2 = 2131886546;
        public static final int res_7f1201d3 = 2131886547;
        public static final int res_7f1201d4 = 2131886548;
        public static final int res_7f120330 = 2131886896;
        public static final int res_7f120331 = 2131886897;
        public static final int res_7f120442 = 2131887170;

        private style() {
        }
    }

    /**
     * Each int[] here lists attribute ids in ascending order, with framework ids (package 01)
     * before app ids (package 7f). Each index constant gives the position of one attribute in the
     * array named by the first part of its name. Such an array is the form Android's
     * obtainStyledAttributes takes, and an index reads the matching slot of the returned
     * TypedArray. Inserting or removing an attribute shifts every later position, so an array and
     * all of its index constants have to change together.
     */
    public static final class styleable {
        /**
         * Positions 0 to 9 of attrs_7f040202: five framework attributes come first, then five app
         * attributes. For example, index 5 names 7f040202, and attrs_7f040202[5] is 2130969090,
         * that same id.
         */
        public static final int attrs_7f040202_01010532 = 0;
        public static final int attrs_7f040202_01010533 = 1;
        public static final int attrs_7f040202_0101053f = 2;
        public static final int attrs_7f040202_0101056f = 3;
        public static final int attrs_7f040202_01010570 = 4;
        public static final int attrs_7f040202_7f040202 = 5;
        public static final int attrs_7f040202_7f04020b = 6;
        public static final int attrs_7f040202_7f04020c = 7;
        public static final int attrs_7f040202_7f04020d = 8;
        public static final int attrs_7f040202_7f040565 = 9;
        /**
         * Twelve positions, 0 to 11, into attrs_0101019d, which holds only framework ids. Index 6
         * names 01010201, and 0x01010201 is 16842752 + 513 = 16843265, the array's seventh entry.
         */
        public static final int attrs_0101019d_0101019d = 0;
        public static final int attrs_0101019d_0101019e = 1;
        public static final int attrs_0101019d_010101a1 = 2;
        public static final int attrs_0101019d_010101a2 = 3;
        public static final int attrs_0101019d_010101a3 = 4;
        public static final int attrs_0101019d_010101a4 = 5;
        public static final int attrs_0101019d_01010201 = 6;
        public static final int attrs_0101019d_0101020b = 7;
        public static final int attrs_0101019d_01010510 = 8;
        public static final int attrs_0101019d_01010511 = 9;
        public static final int attrs_0101019d_01010512 = 10;
        public static final int attrs_0101019d_01010513 = 11;
        /**
         * Two positions into attrs_010101a5. Index 0 names 010101a5, which is 16843173, also the
         * first entry of attrs_7f040038.
         */
        public static final int attrs_010101a5_010101a5 = 0;
        public static final int attrs_010101a5_01010514 = 1;
        /**
         * Positions into attrs_7f040038. Index 4 names 7f04026f, and the array's last entry,
         * 2130969199, is that id, one above attr.res_7f04026e.
         */
        public static final int attrs_7f040038_010101a5 = 0;
        public static final int attrs_7f040038_0101031f = 1;
        public static final int attrs_7f040038_01010647 = 2;
        public static final int attrs_7f040038_7f040038 = 3;
        public static final int attrs_7f040038_7f04026f = 4;
        /**
         * Two positions into attrs_7f04026e, both app attributes: 2130969198 at 0 and 2130969727
         * at 1.
         */
        public static final int attrs_7f04026e_7f04026e = 0;
        public static final int attrs_7f04026e_7f04047f = 1;
        /**
         * Seven positions into attrs_7f040279. Its one framework attribute, 010100b3 (16842931),
         * sorts first at index 0, ahead of the six 7f ids.
         */
        public static final int attrs_7f040279_010100b3 = 0;
        public static final int attrs_7f040279_7f040279 = 1;
        public static final int attrs_7f040279_7f04027a = 2;
        public static final int attrs_7f040279_7f04027b = 3;
        public static final int attrs_7f040279_7f0402ac = 4;
        public static final int attrs_7f040279_7f0402b6 = 5;
        public static final int attrs_7f040279_7f0402b7 = 6;
        /**
         * Seven positions into attrs_7f040204, whose entries are the consecutive ids 2130969092 to
         * 2130969098, so index n holds 2130969092 + n.
         */
        public static final int attrs_7f040204_7f040204 = 0;
        public static final int attrs_7f040204_7f040205 = 1;
        public static final int attrs_7f040204_7f040206 = 2;
        public static final int attrs_7f040204_7f040207 = 3;
        public static final int attrs_7f040204_7f040208 = 4;
        public static final int attrs_7f040204_7f040209 = 5;
        public static final int attrs_7f040204_7f04020a = 6;
        /**
         * Each array name ends with an id that also appears among its own entries, though not
         * always at index 0; attrs_7f040038, for example, has it at index 3.
         */
        public static final int[] attrs_7f040038 = {16843173, 16843551, 16844359, 2130968632, 2130969199};
        public static final int[] attrs_7f04026e = {2130969198, 2130969727};
        public static final int[] attrs_7f040279 = {16842931, 2130969209, 2130969210, 2130969211, 2130969260, 2130969270, 2130969271};
        public static final int[] attrs_7f040204 = {2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098};
        public static final int[] attrs_7f040202 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969090, 2130969099, 2130969100, 2130969101, 2130969957};
        public static final int[] attrs_0101019d = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] attrs_010101a5 = {16843173, 16844052};

        private styleable() {
        }
    }

    private R2() {
    }
}
