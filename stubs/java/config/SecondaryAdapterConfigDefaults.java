// Stand-in for the unserved linkage-recyclerview library (com.kunminx.linkage): what a SecondaryAdapterConfig
// uses when a screen keeps the default: one column, the item layout for the grid.
package config;

public final class SecondaryAdapterConfigDefaults {
    private SecondaryAdapterConfigDefaults() {
    }

    public static int getSpanCount(SecondaryAdapterConfig<?> config) {
        return 1;
    }

    public static int getGridLayoutId(SecondaryAdapterConfig<?> config) {
        return config.getLayoutId();
    }
}
