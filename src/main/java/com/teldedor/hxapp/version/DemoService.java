package com.teldedor.hxapp.version;

import com.allenliu.versionchecklib.core.AVersionService;

/**
 * Offers the update once LoginActivity or MineFragment have found from the server that a newer
 * version exists. The request URL they set is only a placeholder, so its answer is ignored; the
 * download link offered is that URL, the only address the callers pass in the params.
 */
public class DemoService extends AVersionService {
    @Override
    public void onResponses(AVersionService service, String response) {
        service.showVersionDialog(service.getVersionParams().getRequestUrl(),
                "发现新版本", "检测到新版本，是否立即更新？");
    }
}
