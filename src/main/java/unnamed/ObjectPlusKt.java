package unnamed;

public final class ObjectPlusKt {
    /**
     * Builds a new ev3 from a block that adds the receiver first, then other.
     */
    public static final ev3 plus(ev3 $this$plus, ev3 other) {
        rj3.b($this$plus, "$this$plus");
        rj3.b(other, "other");
        // Builder block that includes both modules
        final class ModuleCombiner extends sj3 implements ej3 {
            public ModuleCombiner() {
                super(1);
            }

            public final void configure(jv3 $receiver) {
                rj3.b($receiver, "$receiver");
                // Order matters: the receiver's entries are added before other's.
                $receiver.a($this$plus);
                $receiver.a(other);
            }

            @Override
            public Object b(Object o) {
                configure((jv3) o);
                return wg3.a;
            }
        }
        return fv3.a(new ModuleCombiner());
    }
}
