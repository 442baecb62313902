package unnamed;

/**
 * The in-call dialpad as DtmfController drives it; DialpadFragment implements it.
 */
public interface DialpadView {
    void setListener(DialpadListener listener);

    void setActionIcon(int resId);
}
