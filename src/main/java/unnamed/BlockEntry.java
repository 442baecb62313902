package unnamed;

/**
 * One entry of the user's block list: who is blocked ("*" for everyone), from what, and by whom.
 */
public class BlockEntry {

    /**
     * What the entry blocks: messages, calls, or both.
     */
    public enum BlockType {
        IM, Call, All
    }

    /** The blocked user. */
    public String jid = "";
    /** Bare JID of the user who blocks. */
    public String bareJid = "";
    public String name = "";
    public String host = "";
    public BlockType type = BlockType.All;

    /**
     * The type as the server names it; an unknown or missing name blocks everything.
     */
    public static BlockType typeOf(String name) {
        for (BlockType type : BlockType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return BlockType.All;
    }
}
