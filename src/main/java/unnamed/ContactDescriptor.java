/*
 * Collects element names, optional flags and per-element annotation lists through addElement,
 * keeping them as parallel lists indexed by element position. Name lookups use a HashMap built
 * lazily on first use, so every element must be added before the first name lookup or toString
 * call. Element descriptors come from the generated serializer when it supplies one and otherwise
 * from elementDescriptors. Equality and hashing combine the name with the value vr3.a returns.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlinx.serialization.SerializationException;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Lazy;
import kotlinx.serialization.KSerializer;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlinx.serialization.SerialDescriptor;
import kotlin.jvm.internal.PropertyReference1Impl;

/**
 * Describes a serializable class by its elements.
 *
 * [name] – a serial name for this descriptor.
 * [generatedSerializer] – generated serializer used to resolve element descriptors.
 */
public class ContactDescriptor implements SerialDescriptor {
    public static final KProperty[] $$delegatedProperties;
    public final String name;
    public final GeneratedSerializer<?> generatedSerializer;
    public final List<String> elementNames;
    public final List<List<Annotation>> elementAnnotations;
    /**
     * Grows by doubling in ensureElementCapacity, so its length can exceed the element count, and
     * slots past the last element stay false.
     */
    public boolean[] elementOptional;
    public final List<SerialDescriptor> elementDescriptors;
    /**
     * Caches the first computed map, so names added afterwards are absent from it.
     */
    public final Lazy indices;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl indicesProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ContactDescriptor.class), "indices", "getIndices()Ljava/util/Map;");
        Reflection.property1(indicesProperty);
        properties[0] = indicesProperty;
        $$delegatedProperties = properties;
    }

    public ContactDescriptor(String name, GeneratedSerializer<?> generatedSerializer) {
        this.name = name;
        this.generatedSerializer = generatedSerializer;
        elementNames = new ArrayList<>();
        elementAnnotations = new ArrayList<>();
        new ArrayList<>();
        elementOptional = new boolean[4];
        elementDescriptors = new ArrayList<>();
        // The name-to-index map is built on first access.
        indices = LazyKt.lazy(new Function0<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> invoke() {
                return buildIndices();
            }
        });
    }

    @Override
    public sr3 b() {
        return wr3.a.a;
    }

    @Override
    public int c() {
        return elementAnnotations.size();
    }

    public final Map<String, Integer> buildIndices() {
        Map<String, Integer> map = new HashMap<>();
        int size = elementNames.size();
        // For a duplicate name the later index overwrites the earlier one; names ["id", "email"]
        // give {id=0, email=1}.
        for (int i = 0; i < size; i++) {
            map.put(elementNames.get(i), i);
        }
        return map;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContactDescriptor)) {
            return false;
        }
        if (!Intrinsics.areEqual(getName(), ((ContactDescriptor) other).getName())) {
            return false;
        }
        // Descriptors with equal names still differ unless vr3.a yields equal values for both, and
        // hashCode uses the same two parts, which keeps it consistent with equals.
        return Intrinsics.areEqual(vr3.a(this), vr3.a((SerialDescriptor) other));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return getName().hashCode() * 31 + vr3.a(this).hashCode();
    }

    @Override
    public String toString() {
        // A limit of -1 prints every entry, and entry order follows the HashMap, so it isn't
        // fixed. Each element lookup through b can throw for an index without a descriptor. A
        // descriptor "Contact" with element "id" whose descriptor is named "Id" prints
        // "Contact(id: Id)".
        return CollectionsKt.joinToString(getIndices().entrySet(), ", ", getName() + "(", ")", -1, "...", new Function1() {
            @Override
            @SuppressWarnings("unchecked")
            public Object invoke(Object o) {
                Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) o;
                return entry.getKey() + ": "
                        + ContactDescriptor.this.b(entry.getValue().intValue()).getName();
            }
        });
    }

    @Override
    public boolean a() {
        return SerialDescriptor.a.b(this);
    }

    @Override
    public SerialDescriptor b(int index) {
        GeneratedSerializer<?> serializer = this.generatedSerializer;
        KSerializer[] serializers;
        KSerializer elementSerializer;
        SerialDescriptor descriptor;
        // Any null along the chain falls back to the list, including an index outside the
        // serializer array, because getOrNull returns null instead of throwing.
        if (serializer == null || (serializers = serializer.b()) == null
                || (elementSerializer = ArraysKt.getOrNull(serializers, index)) == null
                || (descriptor = elementSerializer.a()) == null) {
            descriptor = CollectionsKt.getOrNull(elementDescriptors, index);
        }
        if (descriptor == null) {
            throw new UnknownElementException(index, this);
        }
        return descriptor;
    }

    public final void ensureElementCapacity(int index) {
        boolean[] flags = this.elementOptional;
        // One doubling suffices because addElement asks for at most one index past the end: a
        // length of 4 with index 4 copies to length 8.
        if (flags.length <= index) {
            this.elementOptional = Arrays.copyOf(flags, flags.length * 2);
        }
    }

    public static void addElement$default(ContactDescriptor descriptor, String name, boolean isOptional,
                                          int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addElement");
        }
        // Bit 2 of the mask marks isOptional as omitted, which defaults it to false.
        descriptor.addElement(name, (mask & 2) != 0 ? false : isOptional);
    }

    public final void addElement(String name, boolean isOptional) {
        elementNames.add(name);
        int index = elementNames.size() - 1;
        ensureElementCapacity(index);
        // Name, flag and annotation list are written at the same index, keeping the three in step.
        elementOptional[index] = isOptional;
        elementAnnotations.add(new ArrayList<>());
    }

    public ContactDescriptor(String name, GeneratedSerializer generatedSerializer, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask drops the serializer, so element descriptors then come only from
        // elementDescriptors.
        this(name, (mask & 2) != 0 ? null : generatedSerializer);
    }

    @Override
    public String a(int index) {
        return elementNames.get(index);
    }

    @Override
    public int a(String name) {
        Integer index = getIndices().get(name);
        // An unknown name returns -3 rather than throwing.
        return index != null ? index.intValue() : -3;
    }

    @SuppressWarnings("unchecked")
    public final Map<String, Integer> getIndices() {
        Lazy lazyIndices = this.indices;
        KProperty property = $$delegatedProperties[0];
        return (Map<String, Integer>) lazyIndices.getValue();
    }

    public static final class UnknownElementException extends SerializationException {
        public UnknownElementException(int index, SerialDescriptor origin) {
            super("Element descriptor at index " + index + " has not been found in " + origin.getName(), null);
        }
    }
}
