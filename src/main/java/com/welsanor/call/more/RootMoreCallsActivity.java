/*
 * Fills the pager's calls page with the default calls-list fragment for every subclass.
 */
package com.welsanor.call.more;

import unnamed.CallsListFragment;
import unnamed.DefaultCallsListFragment;

public abstract class RootMoreCallsActivity extends FrsipMoreCallsActivity {

    @Override
    public CallsListFragment createCallsFragment() {
        return new DefaultCallsListFragment();
    }
}
