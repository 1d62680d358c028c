/*
 * Starts erp-common together with what it needs from stubs/: the embedded Artemis broker on
 * localhost:61616, the base-service stand-in on localhost:18081, the U8/XiaoKe stand-in on
 * localhost:18082, then the program itself.
 */
package cc.mirifen.stubs;

import cc.mirifen.ErpCommonApplication;

public class StartWithStubs {

    public static void main(String[] args) throws Exception {
        ArtemisBroker.start(61616);
        BaseServiceStub.start(18081);
        U8XiaoKeStub.start(18082);
        ErpCommonApplication.main(args);
    }
}
