/*
 * Builds exponent and logarithm tables for a 256-element Galois field, shared through one lazily
 * created instance; multiplication and division add or subtract logarithms and map back through
 * the exponent table, while addition and subtraction are both XOR.
 */
package com.xiaomi.msg.fec;

public class Galois {
    private int degree;
    private int order;
    private int gen_polo = 285; // ==> b'100011101'

    private int[] table;
    private int[] indexTable;

    private Galois() {
        this.degree = 8;
        this.order = 1 << degree;
        this.table = new int[(int) Math.pow(2, degree)];
        this.indexTable = new int[(int) Math.pow(2, degree)];
        table[0] = 1;
        table[order - 1] = 1;
        indexTable[0] = 0;
        indexTable[1] = 0;
        for (int i = 1; i < order - 1; i++) {
            int tmp = table[i - 1];
            // Shifts left and, when bit 7 was set, the -1 mask XORs in 285 to bring the value back
            // below 256; e.g. 128 gives 256 ^ 285 = 29.
            int tmp2 = ((tmp << 1) ^ ((-(tmp >> (degree - 1))) & gen_polo));
            table[i] = tmp2;
            indexTable[tmp2] = i;
        }
    }

    private static volatile Galois instance;

    public static Galois instance() {
        if (instance == null) {
            synchronized (Galois.class) {
                if (instance == null) {
                    instance = new Galois();
                }
            }
        }
        return instance;
    }

    public int div(int i, int j) {
        if (i == 0 || j == 0) {
            // A zero j throws ArithmeticException; otherwise i is 0 and the result is 0.
            return i / j;
        }
        // Adding 255 keeps the log difference non-negative before element reduces it modulo 255.
        return element(order - 1 + indexTable[i] - indexTable[j]);
    }

    public int element(int index) {
        return table[index % (order - 1)];
    }

    public int index(int x) {
        return indexTable[x];
    }

    public int multi(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return element(indexTable[a] + indexTable[b]);
    }

    public int pow(int a, int p) {
        if (p == 0) {
            return 1;
        }
        int result = a;
        // Multiplies by a p - 1 more times, so any negative p returns a unchanged.
        for (int i = 1; i < p; i++) {
            result = multi(result, a);
        }
        return result;
    }

    public int add(int a, int b) {
        return a ^ b;
    }

    public int sub(int a, int b) {
        return a ^ b;
    }
}
