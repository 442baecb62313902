package unnamed;

/**
 * A pickup neighbour as the pickup group screen lists it: the name and extension the server gives, the
 * number that picks up its calls, and whether the user has it in the chosen group.
 */
public class ContactItem {

    public final String name;
    public final String number;
    public String pickupNumber = "";
    public boolean selected;

    public ContactItem(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
