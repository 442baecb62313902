/*
 * Does arithmetic modulo a prime using exponent and logarithm tables built from a generator, and
 * supplies the zero, one and monomial polynomials bound to this field.
 */
package unnamed;

public final class GaloisField {
    public static final GaloisField DEFAULT_FIELD = new GaloisField(929, 3);
    public final FieldPolynomial one;
    public final int size;
    public final FieldPolynomial zero;

    public final int[] expTable;
    public final int[] logTable;

    public GaloisField(int primitive, int generator) {
        this.size = primitive;
        this.expTable = new int[primitive];
        this.logTable = new int[primitive];
        int x = 1;
        // Example with primitive 7 and generator 3: expTable is 1,3,2,6,4,5,1 and logTable maps
        // 1,3,2,6,4,5 to 0 through 5. The lookups are only consistent when the generator's powers
        // reach every nonzero value.
        for (int i = 0; i < primitive; i++) {
            this.expTable[i] = x;
            x = (x * generator) % primitive;
        }
        // Stops one short because, for a full-cycle generator, expTable[primitive - 1] is 1 again;
        // including it would overwrite log(1) = 0.
        for (int i = 0; i < primitive - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }

        int[] coef = {0};
        zero = new FieldPolynomial(this, coef);
        coef = new int[1];
        coef[0] = 1;
        one = new FieldPolynomial(this, coef);
    }

    public FieldPolynomial getZero() {
        return zero;
    }

    public FieldPolynomial getOne() {
        return one;
    }

    public FieldPolynomial newMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        // The array has length degree + 1, with the coefficient at index 0 and zeros after it.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new FieldPolynomial(this, coefficients);
    }

    public int add(int a, int b) {
        return (a + b) % size;
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Adds the logs modulo size - 1. With 7 and 3, multiply(3, 5) = exp[(1 + 5) % 6] = exp[0]
        // = 1, which matches 15 mod 7.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int subtract(int a, int b) {
        return (a + size - b) % size;
    }

    public int exp(int a) {
        return expTable[a];
    }

    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // With 7 and 3, inverse(3) = exp[7 - 1 - 1] = exp[5] = 5, and 3 × 5 = 15 ≡ 1.
        return expTable[size - logTable[a] - 1];
    }

    public int getSize() {
        return size;
    }
}
