/*
 * Groups int constants by kind into nested classes for layouts, integers, drawables, views,
 * strings, styles, colors, dimensions, attributes and styleables. Each constant has a
 * single-letter name and is read as a static field, such as AppResourceIds.ViewIds.c. Every scalar
 * field is a static final int set from a literal, so Java inlines its value into the code that
 * uses it, and changing a value requires recompiling those callers. StyleableIds differs: it pairs
 * int arrays with index constants into them, and several array entries repeat AttrIds values.
 */
package resources;

public final class AppResourceIds {

    /**
     * Private, as in every nested class, so code outside the class cannot instantiate it.
     */
    private AppResourceIds() {
    }


    /**
     * Six values forming three consecutive pairs: a and b, c and d, e and f.
     */
    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int a = 2131493271;
        public static final int b = 2131493272;
        public static final int c = 2131493279;
        public static final int d = 2131493280;
        public static final int e = 2131493284;
        public static final int f = 2131493285;

    }

    /**
     * Holds a single value.
     */
    public static final class IntegerIds {
        private IntegerIds() {
        }

        public static final int a = 2131361845;


    }

    /**
     * a through l map to twelve consecutive values, 2131231480 to 2131231491.
     */
    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int a = 2131231480;
        public static final int b = 2131231481;
        public static final int c = 2131231482;
        public static final int d = 2131231483;
        public static final int e = 2131231484;
        public static final int f = 2131231485;
        public static final int g = 2131231486;
        public static final int h = 2131231487;
        public static final int i = 2131231488;
        public static final int j = 2131231489;
        public static final int k = 2131231490;
        public static final int l = 2131231491;

    }

    /**
     * Names run from a to z and continue with A and B, giving 28 constants; the values ascend but
     * are not consecutive.
     */
    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int a = 2131296336;
        public static final int b = 2131296338;
        public static final int c = 2131296339;
        public static final int d = 2131296346;
        public static final int e = 2131296362;
        public static final int f = 2131296385;
        public static final int g = 2131296414;
        public static final int h = 2131296542;
        public static final int i = 2131296862;
        public static final int j = 2131296936;
        public static final int k = 2131296937;
        public static final int l = 2131297002;
        public static final int m = 2131297007;
        public static final int n = 2131297580;
        public static final int o = 2131297581;
        public static final int p = 2131297837;
        public static final int q = 2131297841;
        public static final int r = 2131297842;
        public static final int s = 2131297843;
        public static final int t = 2131298077;
        public static final int u = 2131298080;
        public static final int v = 2131298298;
        public static final int w = 2131298299;
        public static final int x = 2131298300;
        public static final int y = 2131298307;
        public static final int z = 2131298313;
        public static final int A = 2131298337;
        public static final int B = 2131298340;

    }

    /**
     * Holds a single value.
     */
    public static final class StringIds {
        private StringIds() {
        }

        public static final int a = 2131821553;


    }

    /**
     * Seven ascending values, of which only a and b, and f and g, are consecutive.
     */
    public static final class StyleIds {
        private StyleIds() {
        }

        public static final int a = 2131886539;
        public static final int b = 2131886540;
        public static final int c = 2131886542;
        public static final int d = 2131886545;
        public static final int e = 2131886547;
        public static final int f = 2131886896;
        public static final int g = 2131886897;

    }

    /**
     * a and b are consecutive, while c and d are two apart.
     */
    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int a = 2131100392;
        public static final int b = 2131100393;
        public static final int c = 2131100462;
        public static final int d = 2131100464;

    }

    /**
     * Two runs of consecutive values: a to g cover 2131165303 to 2131165309, and h to v cover
     * 2131165915 to 2131165929.
     */
    public static final class DimenIds {
        private DimenIds() {
        }

        public static final int a = 2131165303;
        public static final int b = 2131165304;
        public static final int c = 2131165305;
        public static final int d = 2131165306;
        public static final int e = 2131165307;
        public static final int f = 2131165308;
        public static final int g = 2131165309;
        public static final int h = 2131165915;
        public static final int i = 2131165916;
        public static final int j = 2131165917;
        public static final int k = 2131165918;
        public static final int l = 2131165919;
        public static final int m = 2131165920;
        public static final int n = 2131165921;
        public static final int o = 2131165922;
        public static final int p = 2131165923;
        public static final int q = 2131165924;
        public static final int r = 2131165925;
        public static final int s = 2131165926;
        public static final int t = 2131165927;
        public static final int u = 2131165928;
        public static final int v = 2131165929;

    }

    /**
     * Several of these values reappear in StyleableIds arrays: a in array a, b and i to l in array
     * o, and c to h in array g.
     */
    public static final class AttrIds {
        private AttrIds() {
        }

        public static final int a = 2130968632;
        public static final int b = 2130969090;
        public static final int c = 2130969092;
        public static final int d = 2130969093;
        public static final int e = 2130969094;
        public static final int f = 2130969095;
        public static final int g = 2130969096;
        public static final int h = 2130969097;
        public static final int i = 2130969099;
        public static final int j = 2130969100;
        public static final int k = 2130969101;
        public static final int l = 2130969957;

    }

    /**
     * Each int array is followed by constants that give the positions of its entries, counting
     * from 0. Inserting or removing an entry shifts every later position, so those constants must
     * change with it. The entries of each array are in ascending order.
     */
    public static final class StyleableIds {
        private StyleableIds() {
        }

        /**
         * b to f are indexes 0 to 4 of a; for example, e is 3, and a[3] is 2130968632, the same
         * value as AttrIds.a.
         */
        public static final int[] a = {16843173, 16843551, 16844359, 2130968632, 2130969199};
        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        public static final int e = 3;
        public static final int f = 4;
        /**
         * h to n index this array from 0 to 6. Its first six entries equal AttrIds c to h, and the
         * last, 2130969098, has no AttrIds counterpart.
         */
        public static final int[] g = {2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
                2130969098};
        public static final int h = 0;
        public static final int i = 1;
        public static final int j = 2;
        public static final int k = 3;
        public static final int l = 4;
        public static final int m = 5;
        public static final int n = 6;
        /**
         * p to y index this array from 0 to 9. u is 5, where o[5] equals AttrIds.b, and v to y
         * point at the entries equal to AttrIds i to l.
         */
        public static final int[] o = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969090, 2130969099,
                2130969100, 2130969101, 2130969957};
        public static final int p = 0;
        public static final int q = 1;
        public static final int r = 2;
        public static final int s = 3;
        public static final int t = 4;
        public static final int u = 5;
        public static final int v = 6;
        public static final int w = 7;
        public static final int x = 8;
        public static final int y = 9;
        /**
         * A to L index its twelve entries from 0 to 11; none of them matches an AttrIds value.
         */
        public static final int[] z = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        public static final int A = 0;
        public static final int B = 1;
        public static final int C = 2;
        public static final int D = 3;
        public static final int E = 4;
        public static final int F = 5;
        public static final int G = 6;
        public static final int H = 7;
        public static final int I = 8;
        public static final int J = 9;
        public static final int K = 10;
        public static final int L = 11;
        /**
         * N and O index M's two entries; M[0] is the same value as a[0].
         */
        public static final int[] M = {16843173, 16844052};
        public static final int N = 0;
        public static final int O = 1;


    }
}
