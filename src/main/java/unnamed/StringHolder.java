/*
 * Holds three public, mutable strings on top of BaseEntry; only first has a getter, and all three
 * have setters.
 */
package unnamed;

public class StringHolder extends BaseEntry {


    public String first;
    public String second;
    public String third;

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
