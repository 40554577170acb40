/*
 * Extends the version-check library's service with an onResponses callback that ignores the
 * response it receives.
 */
package com.teldedor.hxapp.version;

import com.allenliu.versionchecklib.core.AVersionService;

public class VersionService extends AVersionService {
    @Override
    public void onResponses(AVersionService versionService, String response) {

    }

}
