/*
 * Immutable holder of a settings row's title and description, plus a flags value that the
 * constructor always sets to the same constant.
 */
package unnamed;

public final class SettingsEntry {

    public final String title;
    public final String description;

    public final int flags;

    public SettingsEntry(String title, String description, boolean isVisible, int keyResId) {
        this.title = title;
        this.description = description;
        flags = 129;
    }

    //region Public methods
    //region Getters

    public final String getTitle() {
        return this.title;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final String getDescription() {
        return this.description;
    }

    //endregion
    //endregion
}
