/*
 * Defines read/write pairs that move boxed primitives, strings, arrays, bundles, binders, sizes
 * and sparse boolean arrays in and out of an Android Parcel. Each pair is an anonymous
 * ParcelableSerializer created in the static initializer, and only the String pair is kept, in
 * STRING_SERIALIZER. Every read must consume exactly what the matching write produced, in the same
 * order, because these Parcel calls write no type tags between values.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseBooleanArray;

public final class ParcelSerializers {

    /**
     * This is the one serializer held in a field; the class initializer assigns it exactly once.
     */
    public static final ParcelableSerializer<String> STRING_SERIALIZER;

    static {
        new ParcelableSerializer<Integer>() {
            @Override
            public Integer read(Parcel parcel) {
                // Auto-unboxing in write means a null Integer throws NullPointerException, while
                // read always yields a non-null value.
                return parcel.readInt();
            }

            @Override
            public void write(Integer value, Parcel parcel, int flags) {
                parcel.writeInt(value);
            }
        };

        new ParcelableSerializer<Boolean>() {
            @Override
            public Boolean read(Parcel parcel) {
                // Booleans travel as an int, and any value other than 1 reads back as false; for
                // example, 0 and 2 both give false.
                return parcel.readInt() == 1;
            }

            @Override
            public void write(Boolean value, Parcel parcel, int flags) {
                // Writes 1 for true and 0 for false, matching the equality test in read.
                parcel.writeInt(value ? 1 : 0);
            }
        };

        new ParcelableSerializer<Double>() {
            @Override
            public Double read(Parcel parcel) {
                return parcel.readDouble();
            }

            @Override
            public void write(Double value, Parcel parcel, int flags) {
                parcel.writeDouble(value);
            }
        };

        new ParcelableSerializer<Float>() {
            @Override
            public Float read(Parcel parcel) {
                return parcel.readFloat();
            }

            @Override
            public void write(Float value, Parcel parcel, int flags) {
                parcel.writeFloat(value);
            }
        };

        new ParcelableSerializer<Long>() {
            @Override
            public Long read(Parcel parcel) {
                return parcel.readLong();
            }

            @Override
            public void write(Long value, Parcel parcel, int flags) {
                // Long and Double values take eight bytes each in the parcel, Integer and Float
                // four.
                parcel.writeLong(value);
            }
        };

        STRING_SERIALIZER = new ParcelableSerializer<String>() {
            @Override
            public String read(Parcel parcel) {
                return parcel.readString();
            }

            @Override
            public void write(String value, Parcel parcel, int flags) {
                parcel.writeString(value);
            }
        };

        new ParcelableSerializer<Byte>() {
            @Override
            public Byte read(Parcel parcel) {
                // writeByte pads the value to a full int slot in the parcel.
                return parcel.readByte();
            }

            @Override
            public void write(Byte value, Parcel parcel, int flags) {
                parcel.writeByte(value);
            }
        };

        new ParcelableSerializer<Character>() {
            @Override
            public Character read(Parcel parcel) {
                // Characters are widened to int on write and narrowed with a cast on read, so
                // every char round-trips unchanged.
                return (char) parcel.readInt();
            }

            @Override
            public void write(Character value, Parcel parcel, int flags) {
                parcel.writeInt(value);
            }
        };

        new ParcelableSerializer<Short>() {
            @Override
            public Short read(Parcel parcel) {
                // Shorts use a full int slot, and the cast back to short keeps the low 16 bits,
                // which restores any value that was written from a short.
                return (short) parcel.readInt();
            }

            @Override
            public void write(Short value, Parcel parcel, int flags) {
                parcel.writeInt(value);
            }
        };

        new ParcelableSerializer<boolean[]>() {
            @Override
            public boolean[] read(Parcel parcel) {
                // The create*Array readers return a new array, or null when the writer stored a
                // null array as length -1.
                return parcel.createBooleanArray();
            }

            @Override
            public void write(boolean[] value, Parcel parcel, int flags) {
                parcel.writeBooleanArray(value);
            }
        };

        new ParcelableSerializer<Bundle>() {
            @Override
            public Bundle read(Parcel parcel) {
                // This class's loader is passed so the bundle can resolve Parcelable classes it
                // contains.
                return parcel.readBundle(ParcelSerializers.class.getClassLoader());
            }

            @Override
            public void write(Bundle value, Parcel parcel, int flags) {
                parcel.writeBundle(value);
            }
        };

        new ParcelableSerializer<byte[]>() {
            @Override
            public byte[] read(Parcel parcel) {
                return parcel.createByteArray();
            }

            @Override
            public void write(byte[] value, Parcel parcel, int flags) {
                parcel.writeByteArray(value);
            }
        };

        new ParcelableSerializer<char[]>() {
            @Override
            public char[] read(Parcel parcel) {
                return parcel.createCharArray();
            }

            @Override
            public void write(char[] value, Parcel parcel, int flags) {
                parcel.writeCharArray(value);
            }
        };

        new ParcelableSerializer<CharSequence>() {
            @Override
            public CharSequence read(Parcel parcel) {
                // TextUtils reads and writes the CharSequence together with its ParcelableSpan
                // markup, whereas writeString would keep only the characters.
                return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
            }

            @Override
            public void write(CharSequence value, Parcel parcel, int flags) {
                TextUtils.writeToParcel(value, parcel, flags);
            }
        };

        new ParcelableSerializer<double[]>() {
            @Override
            public double[] read(Parcel parcel) {
                return parcel.createDoubleArray();
            }

            @Override
            public void write(double[] value, Parcel parcel, int flags) {
                parcel.writeDoubleArray(value);
            }
        };

        new ParcelableSerializer<float[]>() {
            @Override
            public float[] read(Parcel parcel) {
                return parcel.createFloatArray();
            }

            @Override
            public void write(float[] value, Parcel parcel, int flags) {
                parcel.writeFloatArray(value);
            }
        };

        new ParcelableSerializer<IBinder>() {
            @Override
            public IBinder read(Parcel parcel) {
                // Strong binders pass a live object reference across processes rather than a copy
                // of data.
                return parcel.readStrongBinder();
            }

            @Override
            public void write(IBinder value, Parcel parcel, int flags) {
                parcel.writeStrongBinder(value);
            }
        };

        new ParcelableSerializer<int[]>() {
            @Override
            public int[] read(Parcel parcel) {
                return parcel.createIntArray();
            }

            @Override
            public void write(int[] value, Parcel parcel, int flags) {
                // Int, long, float and double arrays use the same length-prefixed layout, with a
                // -1 marker for null.
                parcel.writeIntArray(value);
            }
        };

        new ParcelableSerializer<long[]>() {
            @Override
            public long[] read(Parcel parcel) {
                return parcel.createLongArray();
            }

            @Override
            public void write(long[] value, Parcel parcel, int flags) {
                parcel.writeLongArray(value);
            }
        };

        new ParcelableSerializer<PersistableBundle>() {
            @Override
            @TargetApi(21)
            public PersistableBundle read(Parcel parcel) {
                // PersistableBundle parcelling needs API 21, and the annotation only silences
                // lint, so callers must check the version themselves.
                return parcel.readPersistableBundle(ParcelSerializers.class.getClassLoader());
            }

            @Override
            @TargetApi(21)
            public void write(PersistableBundle value, Parcel parcel, int flags) {
                parcel.writePersistableBundle(value);
            }
        };

        new ParcelableSerializer<short[]>() {
            @Override
            public short[] read(Parcel parcel) {
                // short[] has no dedicated Parcel method, so it is written as its length followed
                // by one int per element; for example, {3, -1} becomes the ints 2, 3, -1.
                int length = parcel.readInt();
                // A negative length from a mismatched parcel makes this allocation throw
                // NegativeArraySizeException.
                short[] result = new short[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (short) parcel.readInt();
                }
                return result;
            }

            @Override
            public void write(short[] value, Parcel parcel, int flags) {
                // A null array throws NullPointerException here, because this type writes no null
                // marker.
                parcel.writeInt(value.length);
                for (short v : value) {
                    parcel.writeInt(v);
                }
            }
        };

        new ParcelableSerializer<Size>() {
            @Override
            @TargetApi(21)
            public Size read(Parcel parcel) {
                // Size and SizeF parcel methods also require API 21.
                return parcel.readSize();
            }

            @Override
            @TargetApi(21)
            public void write(Size value, Parcel parcel, int flags) {
                // The size is written as its width followed by its height.
                parcel.writeSize(value);
            }
        };

        new ParcelableSerializer<SizeF>() {
            @Override
            @TargetApi(21)
            public SizeF read(Parcel parcel) {
                return parcel.readSizeF();
            }

            @Override
            @TargetApi(21)
            public void write(SizeF value, Parcel parcel, int flags) {
                parcel.writeSizeF(value);
            }
        };

        new ParcelableSerializer<SparseBooleanArray>() {
            @Override
            public SparseBooleanArray read(Parcel parcel) {
                // Sparse boolean arrays keep their int keys alongside each boolean value.
                return parcel.readSparseBooleanArray();
            }

            @Override
            public void write(SparseBooleanArray value, Parcel parcel, int flags) {
                parcel.writeSparseBooleanArray(value);
            }
        };
    }
}
