// Stand-in for the com.obrinex SDK's GDPRManager (consent integration): gives the policy urls from the settings' privacy domain.
package com.obrinex.gdpr;

import com.obrinex.framework.Framework;
import com.obrinex.rxbase.Wrapper;

public class GDPRManager extends Wrapper {

    public String getPrivacyUrl() {
        return Framework.getSettings().optString("main_privacy_domain");
    }

    public String getTosUrl() {
        return getPrivacyUrl();
    }
}
