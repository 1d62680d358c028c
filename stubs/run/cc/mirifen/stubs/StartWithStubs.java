/*
 * Starts erp-common together with what it needs from stubs/: the embedded Artemis broker on
 * localhost:61616, then the program itself.
 */
package cc.mirifen.stubs;

import cc.mirifen.ErpCommonApplication;

public class StartWithStubs {

    public static void main(String[] args) throws Exception {
        ArtemisBroker.start(61616);
        ErpCommonApplication.main(args);
    }
}
