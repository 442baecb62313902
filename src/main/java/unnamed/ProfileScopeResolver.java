/*
 * Parses a scope string into a ProfileScope; the four constants carry integer codes 0 to 3.
 */
package unnamed;

public interface ProfileScopeResolver {
    ProfileScopeResolver.ProfileScope parse(String scope);

    public static enum ProfileScope {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        /**
         * Each constant's code equals its declaration position.
         */
        public final int code;

        public int getCode() {
            return this.code;
        }

        private ProfileScope(int code) {
            this.code = code;
        }
    }
}
