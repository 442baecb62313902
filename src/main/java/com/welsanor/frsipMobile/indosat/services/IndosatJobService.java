/*
 * Tells the inherited job service that the service it works with is IndosatService.
 */
package com.welsanor.frsipMobile.indosat.services;

import org.linphone.RootJobService;
import org.linphone.RootService;

public final class IndosatJobService extends RootJobService {
    @Override
    public Class<? extends RootService> getServiceClass() {
        return IndosatService.class;
    }
}
