/*
 * Supplies ConferenceActivity as the conference screen class that the base dialer fragment
 * launches.
 */
package unnamed;

import com.welsanor.frsipMobile.indosat.meet.me.ConferenceActivity;
import com.welsanor.meetMe.conference.FrsipConferenceActivity;

public class DialerFragmentImpl extends DialerFragment {

    @Override
    public Class<? extends FrsipConferenceActivity> getConferenceActivityClass() {
        return ConferenceActivity.class;
    }
}
