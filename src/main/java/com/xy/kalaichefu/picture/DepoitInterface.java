/*
 * Callbacks for starting a deposit payment and for its success.
 */
package com.xy.kalaichefu.picture;

public interface DepoitInterface {
    //缴纳意向金
    void depoit();

    void depoitSuccess();
}
